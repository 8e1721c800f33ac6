package com.prinelio.client.data.repository

import com.prinelio.client.data.model.local.data.DownloadReason

/**
 * Checks for a new manifest because the local manifest data is bad.
 */
internal fun ManifestRepository.retryBadDataManifestCheck() {
    // Uses BAD_DATA with forceDownload set, since the current local data is bad.
    checkForNewManifest(
        reason = DownloadReason.BAD_DATA, forced = true
    )
}
