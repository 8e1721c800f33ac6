/*
 * Fetches a CMManifest from the published entry's manifestUrl through the repository's API
 * service, passing the authorization along.
 */
package com.prinelio.client.data.repository

import com.prinelio.client.data.model.api.discovery.PublishedData
import com.prinelio.client.data.model.cm.manifest.CMManifest

internal suspend fun ManifestRepository.CmManifestFetch(
    authorization: String,
    data: PublishedData
): CMManifest {
    return apiService.get().fetchManifest(authorization, data.manifestUrl)
}
