/*
 * Registers a captured pcap with the server as a WorkManager step. doWork reads the "pcapJson"
 * input and parses it with Jackson. It then checks that the capture file exists under the
 * repository's captured directory, and createPcapEntry uploads the pcap to the current
 * environment's pcap URL on the IO dispatcher. Bad input, parse errors and a missing file end in
 * failure, while a null id from createPcapEntry ends in retry.
 */
package com.prinelio.client.data.worker.pcap

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.network.api.PcapApi
import app.network.runCatchingSuspend
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.repository.EnvironmentRepository
import com.prinelio.client.data.repository.PcapRepository
import kotlinx.coroutines.Dispatchers
import java.io.File
import kotlinx.coroutines.coroutineScope
import logging.Logger

class PcapRegistrationWorker(
  appContext: Context,
  workerParams: WorkerParameters,
  private val apiService: PcapApi,
  private val environmentRepository: EnvironmentRepository,
  private val pcapsRepository: PcapRepository,
  ) : CoroutineWorker(appContext, workerParams) {

  companion object {}

  override suspend fun doWork(): Result = coroutineScope {
    Logger.info("Attempting to create pcap entry via workManager")
    // Missing input cannot improve on a later attempt, so this fails instead of retrying.
    val pcapJson = inputData.getString("pcapJson") ?: return@coroutineScope Result.failure()

    val (pcap, fullFilePath) = try {
      val pcap = jacksonObjectMapper().readValue(pcapJson, PcapTypeRef())
      val fullFilePath = pcap.getFullFilePath(pcapsRepository.getCapturedDirectory().absolutePath)
      // Checked before any network call, so no entry is created for a capture with no file behind
      // it.
      if (!File(fullFilePath).exists()) {
        Logger.warn("$fullFilePath not found!")
        return@coroutineScope Result.failure()
      }

      pcap to fullFilePath
    } catch (ex: Exception) {
      Logger.exception(ex)
      return@coroutineScope Result.failure()
    }

    try {
      // No id means no environment, no pcap URL or a failed upload; try again later
      val pcapId = createPcapEntry(pcap) ?: return@coroutineScope Result.retry()
      // Passes the returned id, the resolved absolute path and the unchanged input JSON on as this
      // work's output.
      val outputData: Data = Data.Builder()
        .put("pcapId",  pcapId)
        .put("pcapFilePath",  fullFilePath)
        .put("pcapJson", pcapJson)
        .build()

      Result.success(outputData)
    } catch (ex: Exception) {
      Logger.exception(ex)
      return@coroutineScope Result.failure()
    }
  }

  /**
   * Every failure, including exceptions from the upload, comes back as null, so doWork turns them
   * all into a retry.
   */
  private suspend fun createPcapEntry(pcap: Pcap): String? {
    try {
      Logger.info("Creating Pcap entry - " + pcap.capturedBy)
      val currentEnvironment = environmentRepository.findCurrentEnvironment() ?: return null
      val pcapUrl = currentEnvironment.pcapUrl ?: return null

      // Set on the object sent, so the uploaded body carries uploading as true.
      pcap.uploading = true
      val response = runCatchingSuspend(Dispatchers.IO) {
        apiService.uploadPcap(pcapUrl, pcap)
      }.getOrThrow()

      Logger.info("Pcap creation completed")
      return response.id
    }
    catch (ex: Exception) {
      Logger.error("Failed to create pcap entry. $ex")
      return null
    }
  }
}
