package com.prinelio.client.data.repository

import java.io.File

/** Makes the loaded manifest set the only one kept: the other set directories are deleted. */
internal class ManifestActivator(private val repository: ManifestRepository, private val activeDir: File) {
    fun startJobForResult() = repository.deleteOtherManifestDirs(activeDir)
}
