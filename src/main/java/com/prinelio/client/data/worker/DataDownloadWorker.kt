/*
 * Runs one data update in the background. It reads the environment label, network JSON, manifest
 * location, version, reason and flags from the work input, then passes them to
 * ManifestRepository.updateManifest. The repository's SUCCESS, RETRY or FAILURE is mapped to the
 * matching WorkManager result. A missing required key or network JSON that cannot be parsed ends
 * the work with failure before the repository is called.
 */
package com.prinelio.client.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.data.WorkResult
import com.prinelio.client.data.repository.ManifestRepository
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

/** Downloads a data update. */
class DataDownloadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val manifestRepository: ManifestRepository
): CoroutineWorker(appContext, workerParams) {
    companion object

    /**
     * Gives Jackson the full Network type for readValue at runtime.
     */
    class NetworkTypeReference : TypeReference<Network>()

    override suspend fun doWork(): Result = coroutineScope {
        Timber.d("Starting data download worker")
        val environmentLabel = inputData.getString("environment_label") ?: return@coroutineScope Result.failure()

        val network = inputData.getString("network")
            ?.let {
                // Any parse exception becomes null here, so bad JSON goes to the failure return
                // below instead of throwing out of doWork.
                try {
                    jacksonObjectMapper().readValue(it, NetworkTypeReference())
                } catch (e: Exception) { null }
            } ?: return@coroutineScope Result.failure()

        val manifestUrl = inputData.getString("channel_id") ?: return@coroutineScope Result.failure()
        // Null unless a non-negative version is in input data
        val manifestVersion = inputData.getInt("data_version", -1)
            .let { if (it >= 0) it else null }
        val reason = inputData.getString("reason") ?: return@coroutineScope Result.failure()
        /**
         * A missing reason_id becomes an empty string instead of failing the work.
         */
        val customData = inputData.getString("reason_id") ?: ""
        val showUpdatePrompt = inputData.getBoolean("show_update_prompt", false)
        /**
         * Both flags default to false when the key is absent.
         */
        val useZst = inputData.getBoolean("use_zst", false)

        /**
         * DownloadReason.valueOf throws IllegalArgumentException when the reason string names no
         * constant, and nothing in doWork catches it.
         */
        when (manifestRepository.updateManifest(environmentLabel, network, manifestUrl, manifestVersion,
            DownloadReason.valueOf(reason), customData, showUpdatePrompt,
            useZst
        )) {
            WorkResult.SUCCESS -> {
                Timber.d("Data download worker returning success")
                Result.success()
            }

            // Retry makes WorkManager run this worker again later under its backoff policy.
            WorkResult.RETRY -> {
                Timber.d("Data download worker returning retry")
                Result.retry()
            }

            WorkResult.FAILURE -> {
                Timber.d("Data download worker returning failure")
                Result.failure()
            }
        }
    }
    }
