/*
 * Drives a debug screen that shows location, environment and PCAP state, and switches the location
 * engine among three modes kept as flags in sharedPreferencesStash: capture with IPS on, IPS on
 * without capture, and both off for replay. Mode handlers write those flags, restart the IPS
 * engine through locationRepository and then refresh the PCAP status area. Recording and replay go
 * through pcapsRepository. pollPcapStatus updates a capture timer once a second while a recording
 * runs. pendingStart links a start request that interrupts a running recording to the upload
 * dialog callback, which then closes the screen.
 */
package com.prinelio.client.ui.debug

import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.EnvironmentRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.ui.base.BasePresenter
import ips.model.LocationUpdateEvent
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.debug.ui.DebugView

/**
 * Every view call uses a safe call, so it does nothing while no view is attached, and coroutines
 * run on the base class's uiScope.
 */
class DebugPresenter(
    private val environmentDataStash: EnvironmentDataStash,
    private val environmentRepository: EnvironmentRepository,
    private val locationRepository: LocationRepository,
    private val sharedPreferencesStash: SharedPreferencesStash,
    private val pcapsRepository: PcapRepository,
    private val placesRepository: PlacesRepository
) : BasePresenter<DebugView>() {

    companion object

    /**
     * Set to true only by onPcapStartRequested, and read by onPcapStartComplete when the upload
     * dialog reports back.
     */
    private var pendingStart = false

    /**
     * The engine is stopped and set to off mode before replay mode is chosen, and only then
     * restarted; startPcapCapture calls this just before recording begins.
     */
    fun resetLocationServices() {
        locationRepository.stopIpsEngine()
        locationRepository.setOffMode()
        locationRepository.setReplayMode()
        locationRepository.startIpsEngine()
    }

    fun updatePlaybackUi(isPlaying: Boolean, activePcap: Pcap?) {
        if (isPlaying) view?.showPlaybackStarted() else view?.showPlaybackStopped()
        if (activePcap != null) view?.showChangeLabel()
    }


    /**
     * While recording, the screen stays open until stopPcapAndReset's upload dialog calls
     * onPcapStartComplete, which sees pendingStart; otherwise it closes at once.
     */
    fun onPcapStartRequested() {
        if (pcapsRepository.isRecording()) {
            pendingStart = true
            stopPcapAndReset()
        } else {
            view?.closeScreen()
        }
    }

    fun refreshView() {
        updateLocation()
        view?.setDebugMode(sharedPreferencesStash.isDebugMode)

        // Capture takes precedence. If capture is off, the IPS flag picks between playback (IPS
        // off) and the off radio (IPS on). For example, capture false and IPS false checks only
        // playback.
        if (sharedPreferencesStash.isPathCaptureEnabled) {
            view?.setCaptureModeChecked(true)
            view?.setPcapModeOffChecked(false)
            view?.setPlaybackModeChecked(false)
        } else if (!sharedPreferencesStash.isIpsEnabled) {
            view?.setCaptureModeChecked(false)
            view?.setPcapModeOffChecked(false)
            view?.setPlaybackModeChecked(true)
        } else {
            view?.setCaptureModeChecked(false)
            view?.setPcapModeOffChecked(true)
            view?.setPlaybackModeChecked(false)
        }

        val envLabel = environmentDataStash.environmentLabel
        val networkName = environmentDataStash.network.name
        // The suffix is added only when the network name matches this exact string.
        val dVersion = if (networkName == "UHealth") " [d]" else ""
        val channel = environmentDataStash.channel.label
        val engineVersion = "${environmentDataStash.manifestVersion}"
        val autoUpdate = if (environmentDataStash.isAutoUpdatesEnabled) " [auto-update]" else ""
        // Four lines: label, network with suffix, channel, and manifest version with the
        // auto-update suffix.
        view?.setEnvironmentText("$envLabel\n$networkName$dVersion\n$channel\n$engineVersion$autoUpdate")
        view?.setPcapUserName(getDisplayUserName())
        view?.setForcePcapRestartChecked(sharedPreferencesStash.shouldForcePcapRestart())
        updateDebugPcapStatusUi()
        // Resumes the timer if a recording was already running when the screen refreshed.
        if (pcapsRepository.isRecording()) {
            pollPcapStatus()
        }
        view?.setAppVersion("5.1.0.17665")
        // Launches the environment lookup without blocking the calling thread. The view is read once
        // beforehand, so a detached view skips the lookup. PCAP controls show only for a non-null,
        // non-empty availability URL.
        uiScope.launch {
            val v = view ?: return@launch
            val env = environmentRepository.findCurrentEnvironment()
            val availabilityUrl = env?.availabilityUrl
            val hasAvailabilityUrl = !availabilityUrl.isNullOrEmpty()
            v.setAvailabilityDebugVisible(hasAvailabilityUrl)
        }
    }

    fun getDisplayUserName(): String {
        // A user id equal to the device fingerprint is shown as empty
        val uniqueUserId = sharedPreferencesStash.uniqueUserId
        val displayUserName = if (uniqueUserId == sharedPreferencesStash.deviceFingerprint) {
            ""
        } else {
            uniqueUserId
        }
        return displayUserName
    }

    fun saveUserName(userName: String) {
        // Blank input is ignored, so this path never stores a blank id.
        if (userName.isNotBlank()) {
            view?.setPcapUserName(userName)
            sharedPreferencesStash.setUniqueUserId(userName)
        }
    }

    fun selectEngineModeOne() {
        // Only a change of mode writes the flags and restarts the engine; if capture with IPS is
        // already on, the radio is just re-checked.
        if (!(sharedPreferencesStash.isPathCaptureAndIpsOn)) {
            view?.setPcapModeOffChecked(false)
            view?.setPlaybackModeChecked(false)
            sharedPreferencesStash.setPathCaptureEnabled(true)
            sharedPreferencesStash.setIpsEnabled(true)

            resetIpsEngine()
            updateDebugPcapStatusUi()
        }
        view?.setCaptureModeChecked(true)
    }

    fun selectEngineModeTwo() {
        // The engine is reset when coming from the capture or both-off state; if IPS-only is
        // already active, only the radio is checked.
        if (sharedPreferencesStash.isPathCaptureAndIpsOn || sharedPreferencesStash.isPathCaptureAndIpsOff) {
            view?.setCaptureModeChecked(false)
            view?.setPlaybackModeChecked(false)
            sharedPreferencesStash.setPathCaptureEnabled(false)
            sharedPreferencesStash.setIpsEnabled(true)

            resetIpsEngine()
            updateDebugPcapStatusUi()
        }
        view?.setPcapModeOffChecked(true)
    }

    fun selectPcapMode() {
        // Entering both-off stops a running recording through stopPcapEngine, and does not restart
        // the engine otherwise.
        if (!(sharedPreferencesStash.isPathCaptureAndIpsOff)) {
            view?.setPcapModeOffChecked(false)
            view?.setCaptureModeChecked(false)
            sharedPreferencesStash.setPathCaptureEnabled(false)
            sharedPreferencesStash.setIpsEnabled(false)

            stopPcapEngine()
            updateDebugPcapStatusUi()
        }
        view?.setPlaybackModeChecked(true)
    }

    fun onPcapStartComplete() {
        if (pendingStart) view?.closeScreen()
    }

    /**
     * The location is read before the coroutine starts, so the recording describes where the
     * device was when capture was requested.
     */
    fun startPcapCapture(continueWithPcapCapture: Boolean) {
        if (continueWithPcapCapture) {
            val location = locationRepository.currentLocationValue
            uiScope.launch {
                val notes = pcapsRepository.describeLocation(location, null)
                val model = sharedPreferencesStash.deviceDescription
                val userName = sharedPreferencesStash.uniqueUserId
                val network = environmentDataStash.network.name
                // Off-site captures store -1, the same value used elsewhere as the off-site site
                // id.
                val siteId = if (location.isOffSite) -1 else location.siteId
                val pcap = Pcap(
                    userName,
                    Date(),
                    network,
                    siteId,
                    notes,
                    model,
                    ArrayList(),
                    false,
                    null
                )
                // Services are reset before recording starts, and polling begins after it starts,
                // because the poll loop exits at once when isRecording is false.
                resetLocationServices()
                pcapsRepository.startRecording(pcap)

                pollPcapStatus()
                view?.togglePcapStatusForCapture(true)
            }
        }
    }

    fun onPcapStatusButtonClicked() {
        Logger.instance.log("pcapStatusButtonClicked")
        // In capture mode the button toggles recording and refuses to start while off-site. In
        // both-off mode a non-null replay PCAP means a replay is running, so it is stopped;
        // otherwise the last active PCAP is replayed.
        if (sharedPreferencesStash.isPathCaptureAndIpsOn) {
            if (pcapsRepository.isRecording()) {
                stopPcapAndReset()
            } else {
                if (locationRepository.currentLocationValue.isOffSite) {
                    view?.showNotOnSiteWarning()
                    view?.togglePcapStatusForCapture(false)
                } else {
                    startPcapCapture(true)
                }
            }
        } else if (sharedPreferencesStash.isPathCaptureAndIpsOff) {
            val activePcap = pcapsRepository.getLastActivePcap()
            if (pcapsRepository.getReplayPcap() != null) {
                pcapsRepository.stopReplay(uiScope)
                updatePlaybackUi(false, activePcap)
            } else {
                // The playing state is shown before startReplay, even when there is no last active
                // PCAP to replay.
                updatePlaybackUi(true, activePcap)
                pcapsRepository.getLastActivePcap()?.let { pcapsRepository.startReplay(uiScope, it) }
            }
        }
    }

    fun stopPcapEngine() {
        if (pcapsRepository.isRecording()) {
            stopPcapAndReset()
        }
    }

    /**
     * Both branches end with the engine restarted in normal mode. The recording branch also shows
     * the upload dialog through stopPcapAndReset.
     */
    fun resetIpsEngine() {
        Logger.instance.log("resetIPSEngine")
        if (pcapsRepository.isRecording()) {
            stopPcapAndReset()
        } else {
            locationRepository.stopIpsEngine()
            locationRepository.setOffMode()
            locationRepository.setNormalMode(uiScope, true)
            locationRepository.startIpsEngine()
        }
    }

    fun updateLocation() {
        val location = locationRepository.currentLocationValue
        // The region name is resolved at once, and the site name comes from the coroutine. For
        // siteId 12 with a site named "Main", the text reads "12, Main"; an unknown site shows
        // "-1,OFF-SITE".
        val regionName = locationRepository.getRegionName(location.region)
        uiScope.launch {
            val site = placesRepository.loadSiteByMapSiteId(location.siteId)
            val formattedSiteFields = site?.let {
                "${location.siteId}, ${it.name}"
            } ?: "-1,OFF-SITE"
            view?.showCoreLocation(
                location.coreLatitude,
                location.coreLongitude,
                location.coreAccuracy,
                regionName,
                formattedSiteFields
            )
            view?.showIndoorLocation(
                location.x,
                location.y,
                location.buildingId,
                location.floorId,
                location.accuracy
            )
        }
    }

    /**
     * Recording stops before the engine is restarted in normal mode; the upload dialog's callback
     * continues with onPcapStartComplete.
     */
    fun stopPcapAndReset() {
        pcapsRepository.stopRecording()
        locationRepository.stopIpsEngine()
        locationRepository.setOffMode()
        locationRepository.setNormalMode(uiScope, true)
        locationRepository.startIpsEngine()
        view?.togglePcapStatusForCapture(false)
        view?.showPcapUploadDialog { onPcapStartComplete() }
    }

    fun toggleDebugMode() {
        val isDebugMode = !sharedPreferencesStash.isDebugMode
        sharedPreferencesStash.setDebugMode(isDebugMode)
        view?.setDebugMode(isDebugMode)
    }

    fun toggleAutoUpdate() {
        // This flips and persists the force-PCAP-restart flag, then mirrors it on its checkbox.
        val autoUpdate = !sharedPreferencesStash.shouldForcePcapRestart()
        sharedPreferencesStash.setForcePcapRestart(autoUpdate)
        view?.setForcePcapRestartChecked(autoUpdate)
    }

    /**
     * Shows milliseconds since recording began. A start at t and a current time of t+65000 show
     * 65000. It does nothing when no start time is returned.
     */
    fun updateElapsedTime() {
        val captureTime = pcapsRepository.getRecordingStartTime()
        captureTime?.let {
            val currentDate = Date()
            val diff = currentDate.time - it.time
            view?.showCaptureTimer(diff)
        }
    }

    fun updateDebugPcapStatusUi() {
        Logger.instance.log("updateDebugPcapStatusUi")
        val activePcap = pcapsRepository.getLastActivePcap()
        val replayPcap = pcapsRepository.getReplayPcap()
        val isRecording = pcapsRepository.isRecording()

        // In both-off mode with no replay running, the last active PCAP's details are shown, or
        // "Unknown" and empty notes when there is none (looked up as site -1). Parsed user notes
        // are preferred over raw notes.
        if (sharedPreferencesStash.isPathCaptureAndIpsOff) {
            uiScope.launch {
                if (replayPcap == null) {
                    val hasLastPlayedPcapDetails = activePcap != null
                    val place = placesRepository.loadSiteByMapSiteId(activePcap?.site ?: -1)
                    val placeName = place?.name ?: "Unknown"
                    val userNotes = activePcap?.pcapParsedNotes?.userNotes ?: activePcap?.notes ?: ""
                    view?.showPcapPlaybackStatus(placeName, userNotes, hasLastPlayedPcapDetails)
                    if (hasLastPlayedPcapDetails) updatePlaybackUi(false, activePcap)
                } else {
                    val place = placesRepository.loadSiteByMapSiteId(replayPcap.site)
                    val placeName = place?.name ?: "Unknown"
                    val userNotes = replayPcap.pcapParsedNotes?.userNotes ?: replayPcap.notes
                    view?.showPcapPlaybackStatus(placeName, userNotes, true)
                    updatePlaybackUi(true, replayPcap)
                }
            }
        } else if (sharedPreferencesStash.isPathCaptureAndIpsOn) {
            // In capture mode the capture controls show, toggled to match whether a recording is
            // running.
            view?.showPcapStatusForCapture()
            view?.togglePcapStatusForCapture(isRecording)
        } else {
            view?.showPcapStatusOff()
        }
    }

    fun onHelpClicked() {
        view?.showLogUploadDialog()
    }

    fun dismissLoading() {
        view?.openDebugSettings()
    }

    fun openLogViewer() {
      view?.showCrashReportDialog()
    }

    fun showCrashNotes(crashNotes: String) {
        view?.triggerTestCrash(crashNotes)
    }

    fun updateUserNameUi() {
        view?.promptPcapUserName(getDisplayUserName())
    }

    /**
     * Each call launches its own loop. It waits one second before each timer update and ends when
     * the view detaches or recording stops.
     */
    fun pollPcapStatus() {
        uiScope.launch {
            while (view != null && pcapsRepository.isRecording()) {
                delay(1000)
                updateElapsedTime()
            }
        }
    }

    fun updateMappedSiteId() {
        // Acts only in the both-off state. The list is filtered to a site only when exactly one
        // place exists; singleOrNull gives null if the mapped sites are not exactly one.
        if (!sharedPreferencesStash.isPathCaptureEnabled && !sharedPreferencesStash.isIpsEnabled) {
            uiScope.launch {
                val v = view ?: return@launch
                val numPlaces = placesRepository.getPlaceCount()
                if (numPlaces != 1) {
                    v.showPcapListForSite(null)
                    return@launch
                }
                val mappedSites = placesRepository.loadMappedSites()
                val site = mappedSites.singleOrNull()
                v.showPcapListForSite(site?.mapSiteId)
            }
        }
    }

    /**
     * Redraws from the repository's current location, not from the event's fields.
     */
    fun onLocationUpdate(locationUpdateEvent: LocationUpdateEvent) {
        updateLocation()
    }

}
