/*
 * A WorkManager worker uploads a captured pcap file's contents to the current environment's pcap
 * endpoint and then writes the pcap's metadata to a file log. doWork reads three input strings,
 * parses the JSON into a Pcap and calls uploadPcapData, which posts the file and deletes it on
 * success. Missing input or a parse error ends in failure, while an upload error ends in retry.
 */
package com.prinelio.client.data.worker.pcap

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import analytics.FileLogTree
import app.network.api.PcapApi
import app.network.runCatchingSuspend
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.repository.EnvironmentRepository
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.coroutineScope
import logging.Logger

class PcapUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val apiService: PcapApi,
    private val environmentRepository: EnvironmentRepository,
    private val logTree: FileLogTree
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Rebuilds the Pcap with segments emptied, fileUploaded set to true and the given id, so the
     * logged JSON leaves out segment data.
     */
    private fun logPcapJson(pcap: Pcap, pcapId: String) {
        logTree.log(
            Log.INFO, "Pcap\n" + jacksonObjectMapper().writerWithDefaultPrettyPrinter()
                .writeValueAsString(
                    Pcap(
                        capturedBy = pcap.capturedBy,
                        capturedAt = pcap.capturedAt,
                        network = pcap.network,
                        site = pcap.site,
                        notes = pcap.notes,
                        deviceInfo = pcap.deviceInfo,
                        segments = arrayListOf(),
                        fileUploaded = true,
                        id = pcapId
                    )
                )
        )
    }

    private suspend fun uploadPcapData(pcapId: String, file: File): Boolean {
        return try {
            val currentEnvironment = environmentRepository.findCurrentEnvironment()
            val pcapUrl = "${currentEnvironment?.pcapUrl}/${pcapId}/data"
            // Reads the whole file into memory with the platform default charset and appends '#'
            // and the id; for id "abc" the body ends in "#abc".
            val fileStr = String(file.readBytes(), Charset.defaultCharset()) + '#' + pcapId
            runCatchingSuspend(Dispatchers.IO) {
                apiService.uploadFile(pcapUrl, fileStr)
            }.getOrThrow()
            Logger.info("Upload PCAP data completed")
            file.delete()
            true
        } catch (e: Exception) {
            Logger.error("Failed to upload pcap data. $e")
            false
        }
    }

    override suspend fun doWork(): Result = coroutineScope {
        Logger.info("Attempting to upload pcap via workManager")
        val pcapJson = inputData.getString("pcapJson")
        val pcapId = inputData.getString("pcapId")
        val pcapFilePath = inputData.getString("pcapFilePath")
        // A missing key cannot be fixed by rerunning, so the worker fails instead of retrying.
        if (pcapJson == null || pcapId == null || pcapFilePath == null) {
            return@coroutineScope Result.failure()
        }
        try {
            val pcap: Pcap = jacksonObjectMapper().readValue(pcapJson, PcapTypeReference())
            val file = File(pcapFilePath)
            val success = uploadPcapData(pcapId, file)
            if (success) {
                logPcapJson(pcap, pcapId)
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: Exception) {
            Logger.error(e)
            Result.failure()
        }
    }

    companion object

}
