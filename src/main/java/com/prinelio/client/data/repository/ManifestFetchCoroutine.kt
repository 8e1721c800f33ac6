/*
 * Runs one manifest fetch while holding the repository's dataDownloadMutex, setting the
 * repository's progress and status fields around the fetchManifest call. The caller passes the
 * scope whose cancellation is checked before the final status is stored.
 */
package com.prinelio.client.data.repository

import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.data.DownloadStatus
import com.prinelio.client.data.model.local.data.WorkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import timber.log.Timber

class ManifestFetchCoroutine(
    val repository: ManifestRepository,
    val name: String,
    val network: Network,
    val label: String,
    val limit: Int?,
    val reason: DownloadReason,
    val tag: String,
    val forceRefresh: Boolean,
    val skipCache: Boolean
){
    suspend operator fun invoke(coroutineScope: CoroutineScope): WorkResult {
        val mutexToUse = repository.dataDownloadMutex
        // Suspends until the mutex is free; passing a null owner here and on unlock means no owner
        // check is made.
        mutexToUse.lock(owner = null)
        try {
            Timber.d("Checking for new manifest")
            // Progress and status are reset only after the lock is held, so a waiting caller
            // cannot overwrite them while another fetch is running.
            repository.downloadProgress = 0.0f
            repository.downloadStatus = DownloadStatus.IN_PROGRESS
            val result = repository.fetchManifest(
                name,
                network,
                label,
                limit,
                reason,
                tag,
                forceRefresh,
                skipCache
            )
            // If the scope was cancelled during the fetch, this throws, so the status is left
            // IN_PROGRESS and the finally block still releases the lock.
            coroutineScope.ensureActive()
            repository.downloadStatus = DownloadStatus.fromWorkResult(result)
            return result
        } finally {
            mutexToUse.unlock(owner = null)
        }
    }
}
