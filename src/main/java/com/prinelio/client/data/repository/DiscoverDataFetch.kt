/*
 * Fetches discovery data from the given URL through the repository's API service, passing the
 * authorization header along.
 */
package com.prinelio.client.data.repository

import com.prinelio.client.data.model.api.discovery.DiscoverDataResult

internal suspend fun ManifestRepository.DiscoverDataFetch(authorization: String, url: String): DiscoverDataResult {
    return apiService.get().fetchDiscoveryData(authorization, url)
}
