package com.prinelio.client.data.repository

import java.io.File

/**
 * Removes the directories under [ManifestRepository.manifestDir] whose name differs from
 * [activeDir]'s.
 */
internal fun ManifestRepository.deleteOtherManifestDirs(activeDir: File) {
    // listFiles gives null when manifestDir is unreadable, so nothing is deleted; plain files
    // stay.
    manifestDir.listFiles()
        ?.filter { it.isDirectory }
        ?.filter { it.name != activeDir.name }
        ?.forEach { staleDir -> staleDir.deleteRecursively() }
}
