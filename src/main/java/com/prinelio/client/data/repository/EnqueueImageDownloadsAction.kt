/*
 * Schedules a background image download for each landmark that has media. It makes sure an assets
 * folder exists under the given directory and cancels any earlier jobs with the shared tag. It
 * then queues one WorkManager request per image URL, passing the URL and the folder path as input
 * data.
 */
package com.prinelio.client.data.repository

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.prinelio.client.data.model.cm.place.CMLandmark
import com.prinelio.client.data.model.cm.place.CMPlace
import com.prinelio.client.data.worker.ImageDownloadWorker
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class EnqueueImageDownloadsAction(
    private val directory: File,
    private val placesRepository: PlacesRepository,
    private val places: Array<CMPlace>
) {

    operator fun invoke(coroutineScope: CoroutineScope) {
        val fileDirectory = File(directory, "assets")
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs()
        }
        val workManager = WorkManager.getInstance(placesRepository.context)
        // Cancelling by tag first means that calling this again replaces the pending downloads
        // rather than adding duplicates.
        workManager.cancelAllWorkByTag(PLACE_IMAGE_DOWNLOAD_TAG)
        places.filterIsInstance<CMLandmark>()
            .mapNotNull {
                // Only the first media entry is used, and a landmark with no media or a null URL
                // is skipped.
                it.media.firstOrNull()?.imageUrl
            }.forEach {
                val downloadData = workDataOf(
                    "imageUrl" to it,
                    "fileDirectory" to fileDirectory.absolutePath
                )
                // Each job waits for a network connection and a battery that is not low. Retries
                // back off exponentially from 30 seconds, so the waits run 30 s, 60 s, 120 s and
                // so on.
                val workerRequest =
                    OneTimeWorkRequestBuilder<ImageDownloadWorker>().addTag(PLACE_IMAGE_DOWNLOAD_TAG)
                        .setInputData(downloadData)
                        .setConstraints(
                            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                                .setRequiresBatteryNotLow(true).build()
                        ).setBackoffCriteria(
                            BackoffPolicy.EXPONENTIAL,
                            30000L, TimeUnit.MILLISECONDS
                        )
                        .build()
                workManager.enqueue(workerRequest)
            }
    }

    companion object {
        /**
         * The same tag is used to label new requests and to cancel old ones in bulk.
         */
        const val PLACE_IMAGE_DOWNLOAD_TAG = "placeImageDownload"
    }
}
