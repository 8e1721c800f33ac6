/*
 * Runs one manifest update: it resolves the environment and token, asks discovery for the
 * channel's newest mobile manifest, and stops early when that source version matches the installed
 * one or is blacklisted. Otherwise it fetches the manifest, reports a CheckManifestVersion event,
 * and classifies the update as forced, soft or silent from version bounds and the trigger. It then
 * downloads either a zst bundle or individual files and posts the classification on the event bus
 * only on success. A missing environment or manifest gives FAILURE, while a missing token or any
 * thrown exception gives RETRY.
 */
package com.prinelio.client.data.repository

import analytics.AnalyticsManager
import com.prinelio.client.app.GZApplication
import com.prinelio.client.data.model.api.discovery.DataChannelMetadata
import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.data.ManifestSourceInfo
import com.prinelio.client.data.model.local.data.WorkResult
import edu.miami.uhealth.R
import ips.model.IpsMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import logging.Logger
import app.network.runCatchingSuspend
import java.io.File

internal suspend fun ManifestRepository.ManifestUpdateJob(
    downloadReason: DownloadReason,
    environmentLabel: String,
    network: Network,
    minManifestVersion: Int?,
    channelId: String,
    forceDownloadAttempt: Boolean,
    isZstCompressed: Boolean,
    pushId: String
): WorkResult = coroutineScope {
    var downloadAction: String = ""
    // Language changes post forceDownload before any network work or early return can happen.
    if (downloadReason == DownloadReason.LANGUAGE) {
        eventBus.get().post(IpsMessage("forceDownload"))
    }
    // An unknown label is a permanent FAILURE, whereas a missing token below is treated as
    // transient and retried.
    val environment = environmentRepository.get().findEnvironmentByLabel(environmentLabel)
        ?: return@coroutineScope WorkResult.FAILURE
    val token = environmentRepository.get().resolveToken(environment, network)
    if (token == null) {
        Logger.instance.warn("Unable to retrieve access token for ${environment.label} ${network.name}")
        return@coroutineScope WorkResult.RETRY
    }
    try {
        val tokenWithBearer = "Bearer $token"
        // A null minimum asks discovery for the latest publish; a minimum of 42 is sent as
        // publishVersion=42.
        val publishVersionString = minManifestVersion?.let { "$it" } ?: "latest"
        // When the discovery.url system property is set, it replaces the environment-based default
        // host.
        val discoveryUrl =
            "${System.getProperty("discovery.url") ?: "https://discovery-${environment.label}.data-service.example"}/mobile?channelId=$channelId&dataSpecVersion=8&publishVersion=$publishVersionString"
        Logger.instance.info("discoveryUrl = $discoveryUrl")
        // Failures rethrown by getOrThrow fall through to the catch at the end, which returns
        // RETRY.
        val discoverDataResult = runCatchingSuspend(Dispatchers.IO) {
            DiscoverDataFetch(tokenWithBearer, discoveryUrl)
        }.getOrThrow()
        // The job stops here if it was cancelled during the network call, before the result is
        // used.
        ensureActive()
        val dataChannel = discoverDataResult.channels.firstOrNull { dataChannel ->
             dataChannel.id == channelId
        }
        // Only mobile entries with dataSpecVersion 8 are kept, and the highest publishVersion
        // wins; a missing channel or no match gives null.
        val matchingManifest = dataChannel?.published?.filter { publishedData ->
             publishedData.clientType == "mobile" &&
                    publishedData.dataSpecVersion == 8
        }?.maxByOrNull { publishedData ->
            publishedData.publishVersion
        }
        if (matchingManifest == null) {
            Logger.instance.warn("No matching manifest")
            return@coroutineScope WorkResult.FAILURE
        }
        val currentPublishedVersion = this@ManifestUpdateJob.environmentDataStash.get().getManifestVersion()
        val currentManifestPath = this@ManifestUpdateJob.environmentDataStash.get().getManifestPath()
        // With no stored manifest path there is no current source version, so any newly built one
        // counts as different.
        val currentSourceVersionString = when {
            currentManifestPath != null -> getSourceInfo(File(currentManifestPath))?.sourceVersionString
            else -> null
        }

        val dataChannelMetadata = DataChannelMetadata(dataChannel)

        // The language is read from shared preferences, so the source info reflects the current
        // language setting.
        val sourceInfo = ManifestSourceInfo(
            environmentLabel,
            network,
            dataChannelMetadata,
            sharedPreferencesStash.getLanguage(),
            matchingManifest.publishVersion
        )
        val sourceVersionString = sourceInfo.sourceVersionString
        if (sourceVersionString == currentSourceVersionString) {
            Logger.instance.info("No new manifest version")
            return@coroutineScope WorkResult.SUCCESS
        }

        Logger.instance.info("Manifest URL: ${matchingManifest.manifestUrl}")
        val manifest = runCatchingSuspend(Dispatchers.IO) {
            CmManifestFetch(tokenWithBearer, matchingManifest)
        }.getOrThrow()
        ensureActive()
        // This runs only after the manifest fetch succeeded and the job is still active.
        sharedPreferencesStash.commit()

        val isForegrounded = (context as GZApplication).isInForeground
        val isBlacklisted = isDataVersionBlacklisted(sourceVersionString)
        val eventTracker = AnalyticsManager.eventTracker
        // The event is built before the blacklist check, so blacklisted versions are still
        // reported.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "appState" to (if (isForegrounded) "foreground" else "background"),
            "trigger" to downloadReason.text,
            "currentDataVersion" to currentPublishedVersion,
            "newDataVersion" to manifest.version,
            "blacklisted" to isBlacklisted
        )

        if (downloadReason == DownloadReason.PUSH) {
            params["push_id"] = pushId
        }

        matchingManifest.lastUrgentPublishVersion?.let {
            params["lastUrgentVersion"] = it
        }
        matchingManifest.minPublishVersion?.let {
            params["minVersion"] = it
        }
        eventTracker.trackEvent("CheckManifestVersion", params)

        if (isBlacklisted) {
            Logger.instance.info("$sourceVersionString is blacklisted. Download will not proceed.")
            return@coroutineScope WorkResult.FAILURE
        }
        // Installed data outside the published version range forces an update
        val isMaxVersionViolation = currentPublishedVersion > matchingManifest.publishVersion
        val isMinVersionViolation = currentPublishedVersion < (matchingManifest.minPublishVersion ?: 0)
        val isCurrentVersionBelowBaseline = currentPublishedVersion < (matchingManifest.lastUrgentPublishVersion ?: 0)
        val isExemptDownloadReason = downloadReason in listOf(DownloadReason.DEBUG, DownloadReason.MANUAL, DownloadReason.LANGUAGE)

        // Exempt triggers skip this extra forceDownload post; a LANGUAGE trigger already posted
        // one at the start.
        if ((isMaxVersionViolation || isMinVersionViolation) && !isExemptDownloadReason) {
            eventBus.get().post(IpsMessage("forceDownload"))
        }
        // A bounds violation or an exempt trigger gives forceUpdate. Otherwise, installed 6 below
        // lastUrgentPublishVersion 7, or a forced attempt, gives softUpdate, and anything else
        // gives silentUpdate.
        downloadAction = when {
            (isMaxVersionViolation || isMinVersionViolation) || isExemptDownloadReason ->
                "forceUpdate"
            isCurrentVersionBelowBaseline || forceDownloadAttempt -> "softUpdate"
            else -> "silentUpdate"
        }

        // Both paths get the same manifest and source info; the flag only chooses the zst bundle
        // over fetching files individually.
        val downloadResult = when {
            isZstCompressed -> fetchZstFromServer(manifest, sourceInfo)
            else -> fetchManifestFiles(manifest, sourceInfo)
        }

        ensureActive()

        // Only a successful download announces the action, and LANGUAGE triggers attach the
        // localized data-available text. Other results are returned without posting anything.
        if (downloadResult == WorkResult.SUCCESS) {
            val ipsMessage = IpsMessage(downloadAction)
            if (downloadReason == DownloadReason.LANGUAGE) {
                ipsMessage.message = context.getString(R.string.language_data_available)
            }
            eventBus.get().post(ipsMessage)
        }
        return@coroutineScope downloadResult
    } catch (e: Exception) {
        Logger.instance.error(e)
        return@coroutineScope WorkResult.RETRY
    }
}
