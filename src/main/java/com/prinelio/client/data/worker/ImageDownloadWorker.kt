/*
 * Downloads one image URL into a directory that must already exist, naming the file after the last
 * path segment of the URL. Missing input or a missing directory fails at once. A false return from
 * downloadFile asks WorkManager to retry, and a thrown exception fails the work.
 */
package com.prinelio.client.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import analytics.downloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File

class ImageDownloadWorker(appContext: Context, workerParams: WorkerParameters):
    CoroutineWorker(appContext, workerParams) {

        companion object {}

    override suspend fun doWork(): Result = coroutineScope {
        val uri = inputData.getString("imageUrl")
            ?: return@coroutineScope Result.failure()

        Timber.v("Attempting to download image ${uri}")

        val directoryPath = inputData.getString("fileDirectory")
            ?: return@coroutineScope Result.failure()

        val directory = File(directoryPath)
        // The directory is never created here, so the caller must create it first.
        if (!directory.exists()) {
            Timber.v("Directory ${directoryPath} does not exist. Abort.")
            return@coroutineScope Result.failure()
        }

        // For example, "a/b/logo.png?v=2" gives "logo.png?v=2", since the query part is kept.
        val filename = uri.substringAfterLast("/")
        val file = File(directory, filename)

        try {
            // downloadFile blocks, so it runs on the IO dispatcher.
            val downloaded = withContext(Dispatchers.IO) {
                downloadFile(uri, file)
            }

            if (downloaded) {
                Timber.v("Successfully downloaded ${uri} to ${file.absolutePath}.")
                Result.success()
            } else {
                Timber.v("Failed to download ${uri}. Try again later.")
                Result.retry()
            }
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure()
        }
    }
}
