package com.prinelio.client.data.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.model.api.pcap.PcapNotes
import com.prinelio.client.data.model.api.pcap.PcapState
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.worker.pcap.PcapRegistrationWorker
import com.prinelio.client.data.worker.pcap.PcapUploadWorker
import com.prinelio.ips.GZMLocation
import analytics.FileDownloader
import app.network.api.PcapApi
import ips.model.EndOfPcapFileEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.network.runCatchingSuspend
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

class PcapRepository(
    private val apiService: PcapApi,
    private val context: Context,
    private val environmentDataStash: EnvironmentDataStash,
    private val environmentRepository: EnvironmentRepository,
    private val locationRepository: LocationRepository,
    private val placesRepository: PlacesRepository,
    private val sharedPreferencesStash: SharedPreferencesStash,
    private val sharedPreferences: SharedPreferences
) {
    private val pcapsDirectoryName = "pcaps"
    private val capturedPcapsDirectory = File(context.filesDir, pcapsDirectoryName)
    /**
     * max-age=86400 lets responses be cached for 24 hours (86400 s).
     */
    private var cacheControl = "max-age=86400"
    /**
     * Marked volatile so that a write on one thread is seen by reads on others.
     */
    @Volatile
    private var recordingPcap: Pcap? = null
    private var replayPcap: Pcap? = null
    private var recording = false
    private var recordingStartTime: Date? = null
    private var lastActivePcap: Pcap? = null

    /**
     * Configures the repository.
     */
    init {
        // If the stored JSON cannot be parsed, readValue throws here, during construction.
        lastActivePcap = sharedPreferences.getString("lastActivePcap", null)?.let {
            val mapper = jacksonObjectMapper()
            return@let mapper.readValue(it, object : TypeReference<Pcap>() {})
        }

        // The parsed notes are rebuilt from the raw notes after loading, so the destination fields
        // are available.
        lastActivePcap?.pcapParsedNotes = PcapNotes.parse(lastActivePcap!!.notes)

        // Clearing replayPcap on end of file makes getReplayPcap return null even before
        // stopReplay is called.
        locationRepository.setPcapEofCallback {
            replayPcap = null
            EventBus.getDefault().post(EndOfPcapFileEvent())
        }
    }

    /**
     * Clears the active PCAP for the current network and the given site.
     */
    fun clearActivePcap(siteId: Int) {
        // This is a read-modify-write of the whole map. When nothing is stored yet, it starts from
        // an empty map.
        val activePcaps = sharedPreferences.getString("activePcapMap", null)?.let {
            val mapper = jacksonObjectMapper()
            mapper.readValue(
                it, object : TypeReference<MutableMap<String, Pcap?>>() {})
        } ?: mutableMapOf()
        // The key is the network name joined directly to the site ID, e.g. "PROD" and 12 give
        // "PROD12". The entry is set to null rather than removed, so getActivePcap returns null
        // for it.
        activePcaps[getNetworkName() + siteId] = null
        val mapper = jacksonObjectMapper()
        val json = mapper.writeValueAsString(activePcaps)
        sharedPreferences.edit {
            putString(
                "activePcapMap",
                json
            )
        }
    }

    /**
     * Saves the specified PCAP in the list of active pcaps.
     *
     * @param pcap The PCAP to save.
     */
    private fun saveActivePcap(pcap: Pcap) {
        val activePcaps = sharedPreferences.getString("activePcapMap", null)?.let {
            val mapper = jacksonObjectMapper()
            mapper.readValue(
                it, object : TypeReference<MutableMap<String, Pcap?>>() {})
        } ?: mutableMapOf()
        activePcaps[getNetworkName() + pcap.site] = pcap
        val mapper = jacksonObjectMapper()
        val json = mapper.writeValueAsString(activePcaps)
        sharedPreferences.edit {
            putString(
                "activePcapMap",
                json
            )
        }
    }

    /**
     * Sets the active PCAP (and adjacent PCAP). If the PCAP is null, the active PCAP is cleared.
     * Otherwise, the PCAP is saved as the active PCAP.
     *
     * @param pcap The PCAP to set as active.
     * @param mapSiteId The ID of the current map's site.
     */
    fun setActivePcap(pcap: Pcap?, mapSiteId: Int) {
        if (pcap == null) {
            clearActivePcap(mapSiteId)
        } else {
            saveActivePcap(pcap)
            pcap.state = PcapState.ACTIVE
            setLastActivePcap(pcap)
        }

        // For the current map, we need to make sure we have checked each active pcap and setting to downloaded if its
        // not the one we just CHANGED TO ACTIVE
        val downloadedPcaps = getDownloadedPcaps()

        for (downloadedPcap in downloadedPcaps) {
            // When pcap is null, no ID matches it, so every ACTIVE pcap on this site is demoted to
            // DOWNLOADED.
            if ((downloadedPcap.site == mapSiteId) && (downloadedPcap.id != pcap?.id)) {
                if (downloadedPcap.state?.equals(PcapState.ACTIVE) == true) {
                    downloadedPcap.state = PcapState.DOWNLOADED
                }
                saveDownloadedPcaps(downloadedPcaps)
            }
        }
    }

    fun appendNotes(newNotes: String) {
        recordingPcap?.let {
            // Text is appended as given, with no separator. Nothing happens when no recording pcap
            // is set.
            it.notes = it.notes + newNotes
        }
    }

    fun getLastActivePcap(): Pcap? {
        return lastActivePcap
    }

    fun setLastActivePcap(pcap: Pcap?) {
        this.lastActivePcap = pcap
    }

    fun getRecordingPcap(): Pcap? {
        return recordingPcap
    }

    fun getRecordingStartTime(): Date? {
        return recordingStartTime
    }

    /**
     * Starts the analytics replay based off the specified PCAP.
     */
    fun startReplay(coroutineScope: CoroutineScope, pcap: Pcap) {
        Logger.log("replayPathCapture")

        // Replay runs only while IPS is disabled in preferences. Otherwise the call does nothing.
        if (!sharedPreferencesStash.isIpsEnabled()) {
            val destinationDirectory = getPcapDirectory(pcap)

            val filePath = destinationDirectory.absolutePath

            val fullFilePath = pcap.getFullFilePath(filePath)

            // First, stop the IPS engine and set to OFF mode because we can't run the IPS engine on top of replay mode.
            locationRepository.stopIpsEngine()
            locationRepository.setOffMode()

            // Update the IPS with the site and building info.
            // True for replay mode
            locationRepository.setNormalMode(coroutineScope, true)

            // Start the replay.
            replayPcap = pcap
            locationRepository.startReplay(fullFilePath, true)

            // Now start the IPS engine again.
            locationRepository.startIpsEngine()
        }
    }

    fun isRecording(): Boolean {
        return recording
    }

    /**
     * Starts capturing data based off the specified PCAP.
     */
    fun startRecording(pcap: Pcap) {
        // A second call while already recording is ignored, and the first pcap keeps recording.
        if (!recording) {
            recording = true
            recordingStartTime = Date()
            val filePath = capturedPcapsDirectory.absolutePath
            val fullFilePath = pcap.getFullFilePath(filePath)
            val file = File(fullFilePath)
            // The directory must exist before capture starts writing the file into it.
            capturedPcapsDirectory.mkdirs()
            //Update the pcap captured.
            this.recordingPcap = pcap
            locationRepository.startPcapCapture(file.absolutePath, getCapturePort())
        }
    }

    /**
     * Stops the analytics replay and starts IPS back up and sets location to normal mode.
     */
    fun stopReplay(coroutineScope: CoroutineScope) {
        replayPcap = null
        locationRepository.stopReplay()
        locationRepository.setOffMode()
        // Update the IPS with the site and building info.
        // True for replay mode
        locationRepository.setNormalMode(coroutineScope, true)
        locationRepository.startIpsEngine()
    }

    /**
     * Stops analytics from capturing data.
     */
    fun stopRecording() {
        if (recording) {
            locationRepository.stopPcapCapture()
            // recordingPcap is kept after stopping, so scheduleUpload and deleteRecordingFile can
            // still use it.
            recording = false
            recordingStartTime = null
        }
    }

    /**
     * Saves a list of PCAPs to the shared preferences.
     *
     * @param downloadedPcaps The list of PCAPs to save.
     */
    private fun saveDownloadedPcaps(downloadedPcaps: MutableList<Pcap>) {
        val mapper = jacksonObjectMapper()
        sharedPreferences.edit {
            putString(
                "downloadedPcaps",
                mapper.writeValueAsString(downloadedPcaps)
            )
        }
        // lastActivePcap is written to storage only here, so every save of the downloaded list
        // also persists it. When it is null, the stored value is removed.
        lastActivePcap?.let {
            sharedPreferences.edit {
                putString(
                    "lastActivePcap",
                    mapper.writeValueAsString(it)
                )
            }
        } ?: sharedPreferences.edit { remove("lastActivePcap") }
    }

    /**
     * Updates the state of the specified PCAP in the list of downloaded PCAPs.
     *
     * @param pcap The PCAP with the updated state.
     */
    fun updatePcapState(pcap: Pcap) {
        val downloadedPcaps = getDownloadedPcaps()

        // If making this Pcap active...
        if (pcap.state == PcapState.ACTIVE) {
            // Parse the notes, just in case it wasn't done already... we need the destination when the PCAP is set to active
            pcap.pcapParsedNotes = PcapNotes.parse(pcap.notes)
            // Keep track of the last active pcap...
            saveActivePcap(pcap)
            setLastActivePcap(pcap)

            // This PCAP is now the new active one!
            // find the PCAP that is currently active and with the same site...
            // Reset its state to downloaded if found...
            val indexOfActivePcap = downloadedPcaps.indexOfFirst { it.state == PcapState.ACTIVE && it.site == pcap.site }
            // If we found an entry, update its state
            if (indexOfActivePcap >= 0) {
                downloadedPcaps[indexOfActivePcap].state = PcapState.DOWNLOADED
            }

        }
        // Or the PCAP was set to downloaded so clear active
        else if (pcap.state == PcapState.DOWNLOADED) {
            clearActivePcap(pcap.site)
            setLastActivePcap(null)
        }

        downloadedPcaps.forEach {
            if (it.id == pcap.id) {
                // This entry must be it be we are sitting on the ACTIVE state,
                // followed by clearing a pcap that is currently set to ACTIVE.
                if ((it.state == PcapState.ACTIVE) && (pcap.state != PcapState.ACTIVE)) {
                    // Get the active for this site if any
                    val activePcap = getActivePcap(it.site)
                    // This pcap is the active one?
                    if (activePcap?.id == it.id) {
                        // Clear it...
                        clearActivePcap(it.site)
                    }
                }
                it.state = pcap.state
            }
        }

        saveDownloadedPcaps(downloadedPcaps)

    }

    /**
     * Schedules the upload of the recording to the server.
     */
    fun scheduleUpload() {
        Logger.log("uploadRecentPcap")
        recordingPcap?.let {
            Logger.log("Valid current recording pcap.")
            val workData = jacksonObjectMapper().writeValueAsString(it)
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workManager = WorkManager.getInstance(context)

            // The upload worker starts only after the registration worker succeeds, and
            // WorkManager passes the registration worker's output data to it as input. Each call
            // enqueues a new, independent chain, so calling twice uploads twice.
            workManager.beginWith(
                OneTimeWorkRequestBuilder<PcapRegistrationWorker>()
                    .setInputData(workDataOf("pcapJson" to workData))
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        30000L,
                        TimeUnit.MILLISECONDS
                    )
                    .build()
            ).then(
                OneTimeWorkRequestBuilder<PcapUploadWorker>()
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        30000L,
                        TimeUnit.MILLISECONDS
                    )
                    .build()
            ).enqueue()
        }
    }

    fun deleteAllPcaps() {
        val downloadedPcaps = getDownloadedPcaps()
        downloadedPcaps.filter { it.network == getNetworkName() }.forEach {
            // We need to clear all pcaps from active maps
            if (it.state == PcapState.ACTIVE) {
                clearActivePcap(it.site)

            }
            // Make sure we have deleted the file
            File(it.getFullFilePath(capturedPcapsDirectory.absolutePath)).delete()
        }
        if (lastActivePcap != null) {
            // Default pcaps live in the manifest directory, and other networks' files are not
            // deleted above, so such a last-active pcap is kept.
            if (!isDefaultPcap(lastActivePcap) && lastActivePcap?.network == getNetworkName()) {
                lastActivePcap = null
            }
        }

        // After deleting this network's downloads, we can drop their entries; other networks' stay
        downloadedPcaps.removeAll { it.network == getNetworkName() }
        saveDownloadedPcaps(downloadedPcaps)
    }

    fun deleteRecordingFile() {
        recordingPcap?.let {
            // recordingPcap is cleared even when no pcap was set.
            File(it.getFullFilePath(capturedPcapsDirectory.absolutePath)).delete()
        }
        recordingPcap = null
    }

    fun getCapturedDirectory(): File {
        return capturedPcapsDirectory
    }

    /**
     * Creates a description for the specified [GZMLocation] and the [MapLocation] destination if set.
     *
     * @param location The GZM POI source for which to create a description.
     * @param destinationMapLocation The destination POI
     * @return The description for this PCAP.
     */
    suspend fun describeLocation(
        location: GZMLocation,
        destinationMapLocation: MapLocation?
    ): String {

        // For site 3, building 1, floor 2 and no destination, the first line is
        // "(3-1-2-x-y_0-0-0-0)", with the location's x and y in place. Each missing destination
        // part becomes 0. getDisplayNotes drops this first line when a destination exists.
        return "(${location.siteId}-${location.buildingId}-${location.floorId}-${location.x}-${location.y}" +
                "_${destinationMapLocation?.mapSiteId ?: 0}-" +
                "${destinationMapLocation?.mapBuildingId ?: 0}-" +
                "${destinationMapLocation?.mapFloorId ?: 0}-" +
                "${destinationMapLocation?.mapKey ?: 0}" +
                ")" +
                "\n" +
                (placesRepository.loadFloorLabel(
                    location.siteId,
                    location.buildingId,
                    location.floorId
                ) ?: "Unknown"
                        ) +
                " -> " +
                (destinationMapLocation?.let {
                    placesRepository.loadPoiNameByMapLocation(it)
                } ?: "Unknown") +
                "\n\nTester Notes: "
    }

    /**
     * Gets the active PCAP for the current network/map marker.
     *
     * @param mapSiteId The ID of the current map's site.
     * @return The active PCAP for the current network/map.
     */
    fun getActivePcap(mapSiteId: Int): Pcap? {
        val activePcaps = sharedPreferences.getString("activePcapMap", null)?.let {
            val mapper = jacksonObjectMapper()
            return@let mapper.readValue(it, object : TypeReference<MutableMap<String, Pcap>>() {})
        }
        return activePcaps?.get(getNetworkName() + mapSiteId)
    }

    /**
     * Gets the current replay PCAP.
     *
     * @return The current replay PCAP, or null if no replay is running.
     */
    fun getReplayPcap(): Pcap? {
        // The pcap is reported only while the location repository is actually replaying.
        return if (locationRepository.isReplaying()) {
            replayPcap
        } else {
            null
        }
    }

    fun getDefaultPcap(siteMapId: Int): Pcap? {
        // The file is expected at <manifest>/pcaps/<siteMapId>.pcap. Date() gives a new timestamp
        // on every call.
        val pcapFile = File("${environmentDataStash.getManifestPath()}/$pcapsDirectoryName/$siteMapId.pcap")
        return if (pcapFile.exists()) {
            Pcap(
                "DEFAULT",
                Date(),
                getNetworkName(),
                siteMapId,
                "(Default Manifest Pcap)",
                "DEFAULT",
                ArrayList(),
                false,
                siteMapId.toString(),
                if (getActivePcap(siteMapId)?.id == siteMapId.toString())
                    PcapState.ACTIVE
                else
                    PcapState.DOWNLOADED
            )
        } else {
            null
        }
    }

    /**
     * Gets an active PCAP for a specific site.
     *
     * @param siteId The ID of the site for which to get an active PCAP.
     * @return An active PCAP for the specified site, if any. Otherwise, null.
     */
    fun findActivePcapForSite(siteId: Int): Pcap? {
        val downloadedPcaps = getDownloadedPcaps()
        if (downloadedPcaps.isEmpty()) {
            return null
        }
        // Only the site and state are matched here. The network is not checked.
        return downloadedPcaps.firstOrNull { it.site == siteId && it.state == PcapState.ACTIVE }?.let { pcap ->
            val filePath = getPcapDirectory(pcap).absolutePath
            val fullFilePath = pcap.getFullFilePath(filePath)
            // An active entry whose file is missing from disk is treated as no active pcap.
            return if (File(fullFilePath).exists()) pcap else null
        }
    }

    /**
     * Get a list of all downloaded PCAPs irrespective of active status
     * For example we may have 10 files that exist on the local storage of the device path!
     *
     * @return A list of all downloaded PCAPs, including the active PCAPs.
     */
    private fun getDownloadedPcaps(): MutableList<Pcap> {
        // A missing key gives an empty list. Each call returns a fresh list, so changes persist
        // only through saveDownloadedPcaps.
        val downloadedPcapsString =
            sharedPreferences.getString("downloadedPcaps", null) ?: return mutableListOf()
        val mapper = jacksonObjectMapper()
        return mapper.readValue(downloadedPcapsString, object : TypeReference<MutableList<Pcap>>() {})
    }

    /**
     * Gets all downloaded PCAPs for a specific site.
     *
     * @param mapSiteId The ID of the map for which to get the downloaded PCAPs.
     * @return A list of downloaded PCAPs for the specified site on the current network.
     */
    fun getDownloadedPcapsForSite(mapSiteId: Int): List<Pcap> {
        return getDownloadedPcaps().filter { it.site == mapSiteId && it.network == getNetworkName() }
    }

    /**
     * Gets the name of the current network.
     *
     * @return The name of the current network.
     */
    fun getNetworkName(): String {
        return environmentDataStash.network.name
    }

    /**
     * Gets the site ID for the destination map, if any.
     *
     * @param pcap The PCAP from which to get the destination map.
     * @return The site ID of the destination map, if any. Otherwise, null.
     */
    suspend fun getDestinationMapSiteId(pcap: Pcap): Int? {
        if (pcap.pcapParsedNotes == null) {
            return null
        }
        return placesRepository.loadPoiIdByMapLocation(
            MapLocation(
                pcap.pcapParsedNotes!!.destinationSite.toInt(),
                pcap.pcapParsedNotes!!.destinationBuilding.toInt(),
                pcap.pcapParsedNotes!!.destinationFloor.toInt(),
                pcap.pcapParsedNotes!!.destinationMapKey
            )
        )
    }

    /**
     * Get the directory for the PCAP. Default PCAPs live in the manifest path, all others in the
     * captured PCAPs directory.
     *
     * @param pcap The pcap to use to get the directory.
     * @return The directory for the PCAP or manifest path of Pcaps if DEFAULT
     */
    private fun getPcapDirectory(pcap: Pcap): File {
        // Default pcaps are read from the manifest directory, and every other pcap from the
        // captured directory.
        return if (isDefaultPcap(pcap)) {
            File(environmentDataStash.getManifestPath(), pcapsDirectoryName)
        } else {
            getCapturedDirectory()
        }
    }

    /**
     * Gets the current port to use for packet capture.
     *
     * @return The current port to use for packet capture.
     */
    fun getCapturePort(): Int {
        return 17631
    }

    /**
     * Gets the displayable notes for a given PCAP.
     *
     * @param pcap The PCAP for which to get displayable notes.
     * @return The displayable notes for the specified PCAP.
     */
    fun getDisplayNotes(pcap: Pcap): String {
        return if (hasDestinationMap(pcap)) {
            // The first line holds the encoded location header written by describeLocation, so it
            // is hidden from display.
            pcap.notes.lines().drop(1).joinToString("\n")
        } else {
            pcap.notes
        }
    }

    /**
     * Gets the route description for a specific PCAP.
     *
     * @param pcap The PCAP for which to get the route description.
     * @return The route description for the specified PCAP.
     */
    suspend fun getRouteDescription(pcap: Pcap): String? {
        val pcapParsedNotes = pcap.pcapParsedNotes
        if (pcapParsedNotes != null) {
            if (pcapParsedNotes.destinationMapKey.isNullOrBlank()) {
                return null
            } else if (pcapParsedNotes.destinationMapKey.length > 1) {
                val start = placesRepository.loadFloorLabel(
                    pcapParsedNotes.sourceSite.toInt(),
                    pcapParsedNotes.sourceBuilding.toInt(),
                    pcapParsedNotes.sourceFloor.toInt()
                )

                val end = placesRepository.loadPoiNameByMapLocation(
                    MapLocation(
                        pcapParsedNotes.destinationSite.toInt(),
                        pcapParsedNotes.destinationBuilding.toInt(),
                        pcapParsedNotes.destinationFloor.toInt(),
                        pcapParsedNotes.destinationMapKey
                    )
                )
                return (start ?: "Unknown") + " -> " + (end ?: "Unknown")
            }
            return null
        } else {
            return null
        }
    }

    /**
     * Fetches a list of PCAPs for the given map site ID.
     *
     * @param mapSiteId The ID of the map site.
     * @param forceRefresh Whether to force a refresh of the data.
     * @return A list of Pcap objects.
     */
    suspend fun fetchPcapList(mapSiteId: Int, forceRefresh: Boolean): List<Pcap> {
        // Any failure, including a failed lookup or request, returns an empty list, so callers
        // cannot tell an error from a site with no pcaps.
        return try {
            if (forceRefresh) {
                // Once set, "no-cache" stays for every later call on this instance, because
                // nothing sets the field back to its default.
                cacheControl = "no-cache"
            }
            val environment =
                environmentRepository.findCurrentEnvironment()
            val url = "${environment?.pcapUrl}/${getNetworkName()}/$mapSiteId"
            return runCatchingSuspend(Dispatchers.IO) {
                apiService.getPcapList(url, cacheControl )
            }
                .getOrThrow()
        } catch (e: Exception) {
            Logger.logException(e)
            emptyList()
        }
    }

    /**
     * Gets a value indicating whether the given PCAP has a destination map.
     *
     * @param pcap The PCAP to check.
     * @return true if the PCAP has a destination map. Otherwise, false.
     */
    fun hasDestinationMap(pcap: Pcap): Boolean {
        // The notes are parsed again on every call, not taken from pcapParsedNotes.
        return !PcapNotes.parse(pcap.notes).destinationMapKey.isBlank()
    }

    fun isDefaultPcap(pcap: Pcap?): Boolean {
        return pcap != null && pcap.deviceInfo == "DEFAULT"
    }

    /**
     * Downloads a PCAP from the API and saves it in the Cached Storage. It also adds the PCAP to the DownloadedPcaps list if
     * a successful download was completed.
     *
     * @param pcap The PCAP to download.
     * @return True if the PCAP was downloaded successfully. Otherwise, false.
     */
    suspend fun downloadPcap(pcap: Pcap): Boolean {
        return withContext(Dispatchers.IO) {
            val downloadedFile = File(pcap.getFullFilePath(capturedPcapsDirectory.absolutePath))
            // A file already on disk counts as a successful download, and no request is made.
            var downloadSuccess = downloadedFile.exists()
            if (!downloadSuccess) {
                // A pcap without an ID cannot be fetched and reports failure.
                val pcapId = pcap.id ?: return@withContext false
                val environment =
                    environmentRepository.findCurrentEnvironment()
                val url = "${environment?.pcapUrl}/$pcapId/data"
                val pcapData = runCatchingSuspend(Dispatchers.IO) {
                    apiService.downloadFile(url)
                }
                    .getOrNull()

                pcapData?.let { responseBody ->
                    capturedPcapsDirectory.mkdirs()
                    downloadSuccess = FileDownloader.saveResponseBody(responseBody, downloadedFile)
                }
            }

            if (downloadSuccess) {
                val downloads = getDownloadedPcaps()

                // Only add the PCAP if it is not already in the downloaded list
                if (downloads.none { it.id == pcap.id }) {
                    pcap.state = PcapState.DOWNLOADED
                    downloads.add(pcap)
                    saveDownloadedPcaps(downloads)
                }
            }
            return@withContext downloadSuccess
        }
    }

    companion object
}
