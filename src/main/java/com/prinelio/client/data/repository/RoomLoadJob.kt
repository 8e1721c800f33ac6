package com.prinelio.client.data.repository

import com.prinelio.client.data.model.cm.manifest.CMManifest
import com.prinelio.client.data.model.local.data.ManifestSourceInfo
import java.io.File

/** Loads one manifest set into Room (see loadManifestData); the result tells whether every file loaded. */
internal class RoomLoadJob(
    private val dataDir: File,
    private val repository: ManifestRepository,
    private val manifest: CMManifest,
    private val info: ManifestSourceInfo
) {
    suspend fun startJobForResult(): Boolean = repository.loadManifestData(dataDir, manifest, info)
}
