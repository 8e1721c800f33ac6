/*
 * Packages the current file log and the user's notes into a two-entry error report and hands it to
 * WorkManager for upload. uploadLogs builds the payload, stores it through AppPreferenceStore, and
 * enqueues a LogUploadWorker that receives only the stored id. A flag blocks a second request
 * while one is still being prepared. The dialog is dismissed once the work is enqueued, and again
 * when notifyUploadFinished is called.
 */
package com.prinelio.client.ui.debug.logs

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Base64
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.prinelio.client.data.model.api.appcenter.AppCenterException
import com.prinelio.client.data.model.api.appcenter.AttachmentLog
import com.prinelio.client.data.model.api.appcenter.Device
import com.prinelio.client.data.model.api.appcenter.ManagedLog
import com.prinelio.client.data.model.api.appcenter.Payload
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.worker.LogUploadWorker
import com.prinelio.client.ui.base.BasePresenter
import analytics.FileLogTree
import logs.PcapUploadView
import javax.inject.Inject
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class LogUploadPresenter @Inject constructor(
    private val context: Context,
    private val logTree: FileLogTree,
    private val sharedPreferencesStash: AppPreferenceStore,
) : BasePresenter<PcapUploadView>() {

    /**
     * True only while uploadLogs' coroutine runs, from the guard until its finally block.
     */
    private var uploadInProgress = false

    private fun buildPayload(notes: String): Payload {
        // Formats both the report timestamp and the log start time; Locale.US keeps digits and
        // offsets such as +0100 the same whatever the device language.
        val dateConverter = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ",
            Locale.US
        )
        val logTimestamp =
            dateConverter.format(Date())

        // Application.getProcessName() needs API 28; older versions are asked through ActivityThread
        val packageName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                try {
                    val activityThread = Class.forName("android.app.ActivityThread")
                    activityThread.getDeclaredMethod("currentProcessName").invoke(
                        null
                    )
                } catch (e: Exception) {
                    ""
                }
            }

        val fileContents = logTree.readCurrentLines()
            .joinToString("\n")
            .toByteArray()
        // Base64.DEFAULT wraps the encoded text with line breaks; an empty log yields an empty
        // string.
        val base64Log = Base64.encodeToString(
            fileContents,
            Base64.DEFAULT
        )

        // Shared by the error log and its attachment so the two are linked
        val correlationId = UUID.randomUUID()
        // invoke returns Any?, so packageName is typed Any? and turned into text with toString();
        // a null result becomes the text "null".
        val device =
            Device(
                "5.1.0",
                "17665",
                "appcenter.custom",
                "1.0.0",
                "Android",
                Build.VERSION.SDK_INT.toString(),
                Build.DEVICE,
                "en-US",
                packageName.toString()
            )
        // The error entry carries the notes in its exception message and the log tree's start
        // time, formatted with the same pattern.
        val managedLog =
            ManagedLog(
                "managedError",
                logTimestamp,
                correlationId.toString(),
                device,
                dateConverter.format(
                    logTree.getStartTime()
                ),
                packageName.toString(),
                "$packageName / 17665",
                AppCenterException(
                    "DebugLogs",
                    "Debug Logs\n $notes"
                )

            )

        // The attachment gets its own random id and points back to the error entry through the
        // shared correlation id.
        val fileLog =
            AttachmentLog(
                "errorAttachment",
                logTimestamp,
                UUID.randomUUID().toString(),
                device,
                "text/plain",
                base64Log,
                correlationId.toString()
            )

        val payload =
            Payload(
                listOf(
                    managedLog,
                    fileLog
                )
            )

        return payload
    }

    fun uploadLogs(notes: String) {
        // A call made while a previous request is still being prepared is ignored.
        if(uploadInProgress) return

        uploadInProgress = true

        uiScope.launch {
            try {
            val logPayload =
                buildPayload(notes)
            // The payload is stored first and only its returned id goes into the work input, since
            // WorkManager input Data is limited in size.
            val dbPayloadId =
                sharedPreferencesStash.saveUploadLog(logPayload)

            val taskData =
                Data.Builder().put("logPayloadId", dbPayloadId).build()

            val uploadConstraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            // The work runs only with a network connection. On retry it waits 30 seconds at first,
            // then the wait doubles, e.g. about 30 s, 60 s, 120 s.
            val uploadWorkRequest =
                OneTimeWorkRequest.Builder(LogUploadWorker::class.java)
                    .setInputData(taskData)
                    .setConstraints(uploadConstraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        30000,
                        TimeUnit.MILLISECONDS
                    ).build()

            WorkManager.getInstance(context).enqueue(uploadWorkRequest)

            view?.dismissDialog()
            } finally {
                // Reset even if building or storing the payload throws, so a later request can
                // upload again.
                uploadInProgress = false
            }
        }
    }

    fun notifyUploadFinished() {
        view?.dismissDialog()
    }
}
