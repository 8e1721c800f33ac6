/*
 * Uploads one stored log payload to App Center as a WorkManager job. doWork reads a payload id
 * from the input data, loads the payload from SharedPreferencesStash and passes it to sendPayload,
 * which posts it on the IO dispatcher. The stored copy is removed only after a successful upload,
 * so a retried run can still load it.
 */
package com.prinelio.client.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.prinelio.client.data.model.api.appcenter.Payload
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.microsoft.appcenter.AppCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import logging.Logger
import app.appcenter.AppCenterApi as AppCenterService
import java.util.UUID

class LogUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val appCenterService: AppCenterService,
    private val sharedPreferencesStash: SharedPreferencesStash
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = coroutineScope {
        Logger.sink.info("Attempting to upload logs via workManager")

        // A missing key gives -1. If the stash returns null for the id, the work ends as a failure
        // and is not retried.
        val payloadId = inputData.getInt("logPayloadId", -1)
        val payload = (sharedPreferencesStash.getUploadLog(payloadId)
            ?: return@coroutineScope Result.failure())

        try {
            Logger.sink.debug("found payload")

            // A false result, including a network error caught inside sendPayload, asks
            // WorkManager to retry. Exceptions that reach the outer catch, such as one from
            // reading the install id, end the work as a failure.
            if (sendPayload(payload)) {
                sharedPreferencesStash.removeUploadLog(payloadId)
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: Exception) {
            Logger.sink.error(e)
            Result.failure()
        }
    }

    // Falls back to a random id when App Center has no install id yet
    private suspend fun sendPayload(payload: Payload): Boolean =
        withContext(Dispatchers.IO) {
            val installId =
                AppCenter.getInstallId().get()?.toString() ?: UUID.randomUUID()
                    .toString()
            try {
                // Success means an HTTP 2xx response from the executed Retrofit call.
                appCenterService.uploadLogs("<APP_CENTER_APP_SECRET>", installId, payload)
                    .execute().isSuccessful
            } catch (e: Exception) {
                Logger.sink.error(e)
                false
            }
        }

    companion object
}
