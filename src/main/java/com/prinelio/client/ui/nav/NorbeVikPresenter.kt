/*
 * Drives the indoor navigation screen on top of IndoorBasePresenter. It fixes a navigation origin
 * from the first valid indoor location, starts routes to a place or a saved parking spot, and
 * turns engine events, step changes and distance updates into on-screen directions and optional
 * speech. Step text comes from buildDirectionsText, which fills placeholders with the landmark
 * found for the last stored step info and with distances rounded to 5 m. Flags such as originSet,
 * parkingNavigating, stepAnnounced and approachingNextStep carry state between callbacks and
 * decide whether a line is spoken once or shown silently. When path capture is on, starting
 * navigation begins a recording, and stopping or ending navigation stops, keeps or deletes it.
 */
package com.prinelio.client.ui.nav

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import androidx.core.content.edit
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.navigation.NavState
import com.prinelio.client.data.model.local.navigation.SelfGuidedStep
import com.prinelio.client.data.model.local.parking.ParkingType
import com.prinelio.client.data.model.local.parking.SavedParking
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.RoutingRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.ui.indoor.IndoorBasePresenter
import com.prinelio.ips.GZMLocation
import com.prinelio.map.GZMNavStepInfo
import edu.miami.uhealth.R
import app.norbevik.NavigationView
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger
import java.util.Date
import kotlin.math.abs
import kotlin.math.round

class NorbeVikPresenter(
    private val context: Context,
    private val environmentDataStash: EnvironmentDataStash,
    favoritesRepository: FavoritesRepository,
    locationRepository: LocationRepository,
    manifestRepository: ManifestRepository,
    parkingRepository: ParkingRepository,
    pcapsRepository: PcapRepository,
    placesRepository: PlacesRepository,
    routingRepository: RoutingRepository,
    sharedPreferencesStash: SharedPreferencesStash,
    sharedPreferences: SharedPreferences
) :
    IndoorBasePresenter<NavigationView>(
        favoritesRepository,
        locationRepository,
        manifestRepository,
        parkingRepository,
        pcapsRepository,
        placesRepository,
        routingRepository,
        sharedPreferencesStash,
        sharedPreferences
    ) {
    private val navMode = 1

    /**
     * Reloads the voice flag from the stored setting and pushes it to the view; unlike
     * toggleVoiceEnabled it writes nothing back, does not disarm approachingNextStep and logs
     * nothing.
     */
    fun refreshVoiceEnabled() {
        voiceEnabled = sharedPreferencesStash.isVoiceNavEnabled
        view?.setSpeechEnabled(voiceEnabled)
    }

    /**
     * Routing target stored by setRoutingTarget and read by saveRoutingPlace and
     * startParkingRoute; a null id means no target.
     */
    private var routingPlaceId: Int? = null
    private var routingPlaceName: String = ""
    private var routingLatLng: LatLng? = null

    /**
     * Does nothing until setRoutingTarget has supplied a place id; otherwise shows the name and
     * stores the id together with the current epoch millis.
     */
    fun saveRoutingPlace() {
        val placeId = routingPlaceId ?: return
        view?.setRoutingPlace(routingPlaceName)
        sharedPreferences.edit {
            putInt("routingPlaceId", placeId)
            putLong("outdoorNavTimestamp", System.currentTimeMillis())
        }
    }

    /** Whether routing should continue to the next site. */
    private var continueToNextSite = false

    /** Set once navigation to a parking location has started. */
    var parkingNavigating = false

    /** Most recently reported nav step info; its start map key is used to look up the next landmark. */
    private var currentStepInfo: GZMNavStepInfo? = null

    /**
     * Step last passed to onNavStepChanged; its text is the template for buildDirectionsText and
     * its index seeds the NavState in startNavigation, with 0 when it is null.
     */
    private var upcomingStep: GZMNavStepInfo? = null
    /**
     * Start landmark of currentStepInfo, whose display name replaces the NEXT_* placeholders. It
     * changes only when a lookup runs, so a blank start key keeps the previous landmark, and a
     * failed lookup sets it to null.
     */
    private var nextLandmark: Landmark? = null
    /**
     * Step index of the last distance update; a new index always refreshes the distances without
     * the 20 m threshold.
     */
    var lastNavIndex: Int? = null
    /**
     * Both distances hold values rounded to a multiple of 5 m by updateDistances.
     */
    var distToNextStepMeters = 0
    var distToDestMeters = 0

    private var voiceEnabled = false
    /**
     * Arms the spoken distance update: it is set while voice is on and the next step is more than
     * 60 m away, and cleared after the one spoken update within 30 m or when voice is turned off.
     */
    private var approachingNextStep = false
    /**
     * stepAnnounced and secondaryStepAnnounced make events 1005 and 1013 speak only the first time
     * in a run of repeats.
     */
    private var stepAnnounced = false
    private var secondaryStepAnnounced = false
    /**
     * Set by setNavOrigin and never cleared here, so the origin is captured only once per
     * presenter.
     */
    private var originSet = false
    /**
     * Origin captured by setNavOrigin and used as the NavState pose in startNavigation; events
     * 1006 and 1014 clear it.
     */
    private var currentLocation: GZMLocation? = null
    /**
     * Holds the pending dialog dismissal posted by awaitValidLocation so setNavOrigin can cancel
     * it.
     */
    private var handler: Handler? = null

    /**
     * With path capture on, the navigation control is enabled as soon as a map location is set;
     * otherwise its state is left unchanged.
     */
    override fun onMapLocationSet(placeId: Int?, selectedBuildingId: Int?, selectedFloorId: Int?) {
        super.onMapLocationSet(placeId, selectedBuildingId, selectedFloorId)
        if (sharedPreferencesStash.isPathCaptureEnabled) {
            view?.setNavigationEnabled(true)
        }
    }

    /**
     * Only the first call records the current location as the origin. It cancels the pending
     * dismissal from awaitValidLocation, hides tracking and asks the view for an update in 15 s
     * (15 × 1000 ms).
     */
    fun setNavOrigin() {
        if (originSet) return

        handler?.removeCallbacksAndMessages(null)
        view?.setTrackingVisible(false)

        currentLocation = locationRepository.currentLocationValue
        Logger.info("set nav origin: building=${currentLocation?.buildingId} floor=${currentLocation?.floorId} x=${currentLocation?.x} y=${currentLocation?.y}")
        originSet = true

        view?.scheduleUpdate(DateUtils.SECOND_IN_MILLIS * 15)
    }

    fun enterNavigation() {
        centerMapOnUser = true
        view?.setNavInProgress(true)
    }

    /**
     * Picking a step in the self-guided list stops following the user so the map can show that
     * step; the text is spoken only with voice on.
     */
    fun onSelfGuidedStepSelected(step: SelfGuidedStep) {
        updateCenterMapOnUser(false)
        view?.highlightStep(step.navStep.index)
        if (voiceEnabled) {
            view?.speak(step.text)
        }
    }

    /**
     * Blocks the caller while closed landmarks load, then hands the route to the view. With a
     * parking spot, LEVEL parking routes to the POI map key and SPOT parking to the spot's x/y
     * point, showing nothing if that point is null; capture uses the POI location in both cases.
     * Without a spot the route goes to mapLocation, and nothing is shown when it is null. Finally
     * the selected building and floor are shown, using 0 for a missing id.
     */
    fun startNavigation(parkingSpot: SavedParking?) {
        updateMapMarker()
        runBlocking {
            // The pose is the stored origin plus the upcoming step index; with no stored origin it
            // is null.
            val navPose: NavState? = currentLocation?.let {
                NavState(it, upcomingStep?.index ?: 0)
            }
            // Closed landmarks become checkpoint map ids; landmarks without a map location are
            // dropped, and a missing site id gives an empty array.
            val checkpoints = site?.mapSiteId?.let { siteId ->
                placesRepository.loadClosedLandmarks(siteId)
                    .mapNotNull { it.mapLocation?.toPlaceMapId() }
                    .toTypedArray()
            } ?: arrayOf()

            if (parkingSpot != null) {
                when (site?.parkingType) {
                    ParkingType.LEVEL -> {
                        val location = parkingSpot.poiLocation
                        view?.showNavigation(
                            location.mapBuildingId,
                            location.mapFloorId,
                            location.mapKey,
                            navPose,
                            checkpoints
                        )
                    }

                    ParkingType.SPOT -> {
                        val point = parkingSpot.spot
                        if (point != null) {
                            view?.showMapLocation(
                                point.mapBuildingId,
                                point.mapFloorId,
                                point.x,
                                point.y,
                                navPose,
                                checkpoints
                            )
                        }
                    }

                    else -> Logger.warn("Something is wrong. This parking type is not handled.")
                }
                capturePath(parkingSpot.poiLocation)
            } else {
                mapLocation?.let {
                    view?.showNavigation(
                        it.mapBuildingId,
                        it.mapFloorId,
                        it.mapKey,
                        navPose,
                        checkpoints
                    )
                    // The capture destination copies only the site, building, floor and key of
                    // mapLocation.
                    capturePath(
                        MapLocation(
                            mapSiteId = it.mapSiteId,
                            mapBuildingId = it.mapBuildingId,
                            mapFloorId = it.mapFloorId,
                            mapKey = it.mapKey
                        )
                    )
                }
            }
        }

        val buildingId = building?.detail?.mapLocation?.mapBuildingId ?: 0
        val floorId = floor?.mapFloorId ?: 0
        view?.showMapFloor(buildingId, floorId, true, parkingNavigating)
    }

    /**
     * On arrival this goes through stopNavigation(true). Otherwise it advances only with a valid
     * indoor fix outside regions 4 and 11: the next step is currentNavStep + 1 (3 gives 4), or
     * null when no step is given, and the map follows the user again. Any other location resets
     * navigation.
     */
    fun advanceToNextStep(exitOnArrival: Boolean = false, currentNavStep: Int? = null) {
        if (exitOnArrival) {
            stopNavigation(true)
        } else {
            val location = locationRepository.currentLocationValue
            if (location.validIPS && !listOf(4, 11).contains(location.region)) {
                val nextStep: Int? = currentNavStep?.let { (it + 1) }
                view?.setNextStep(nextStep)
                updateCenterMapOnUser(true)
            } else {
                view?.resetNavigation()
            }
        }
    }

    /**
     * Stops map-follow only once an origin exists and no parking route is active.
     */
    fun resumeNavIfNeeded() {
        if (!originSet || parkingNavigating) return
        updateCenterMapOnUser(false)
    }

    /**
     * parkingNavigating is set before stopNavigation(false), so with path capture on that call
     * stops the recording. The log holds either the parking target coordinates or, without one,
     * the destination site (an empty string if unknown) and POI id.
     */
    fun startParkingRoute(navParkingLocation: SavedParking?, destPlaceId: Int) {
        parkingNavigating = true
        stopNavigation(false)
        view?.setNavInProgress(false)
        uiScope.launch {
            if (navParkingLocation != null) {
                view?.logNavEvent(
                    mapOf(
                        "site" to navParkingLocation.mapSiteId,
                        "building" to navParkingLocation.mapBuildingId,
                        "floor" to navParkingLocation.mapFloorId,
                        "x" to navParkingLocation.x,
                        "y" to navParkingLocation.y
                    )
                )
            } else {
                view?.logRouteEvent(
                    mapOf(
                        "destinationSiteId" to (site?.mapLocation?.mapSiteId ?: ""),
                        "destinationPoiId" to destPlaceId
                    )
                )
            }
            // Copied to a local so the null check can smart-cast the mutable property.
            val latLng = routingLatLng
            // The next site is handed to the view only when setRoutingTarget asked to continue and
            // supplied a place; the parking type defaults to SPOT.
            if (continueToNextSite && routingPlaceId != null && latLng != null) {
                val type = site?.parkingType ?: ParkingType.SPOT
                view?.setRoutingDestination(routingPlaceName, latLng, type)
            }
        }
    }

    /**
     * Selecting a site shows its parking location rather than selecting a place.
     */
    override fun onSiteSelected(site: Site) = showParkingLocation()

    /**
     * A building without a default destination, or an id that loads no place, leaves the selection
     * unchanged.
     */
    override suspend fun onSiteBuildingChanged(site: Site, building: Building?) {
        val destinationId = building?.defaultDestinationPlaceId ?: return
        placesRepository.loadPlace(destinationId)?.let { selectPlace(it) }
    }

    override fun onPlaceSet(place: Place) = selectPlace(place)

    override fun onLandmarkSelected(landmark: Landmark) {
        view?.showMediaView(landmark)
    }

    /**
     * Only turns map-follow back on.
     */
    fun setSelfGuidedStepsFromNav() = updateCenterMapOnUser(true)

    /**
     * With path capture on, recording stops when exactly one of parkingNavigating and stopPressed
     * is true: a parking route ending without the stop button, or a normal route stopped by the
     * user. That branch returns early without showing arrival. In every other case arrival is
     * shown only when stop was pressed.
     */
    fun stopNavigation(stopPressed: Boolean) {
        if (sharedPreferencesStash.isPathCaptureEnabled) {
            if ((parkingNavigating && !stopPressed) || (!parkingNavigating && stopPressed)) {
                pcapsRepository.stopRecording()
                view?.setNavigationEnabled(false)
                view?.setStopPressed(stopPressed)
                return
            }
        }

        if (stopPressed) {
            view?.showArrival()
        }
    }

    /**
     * After an issue, the recorded path is shown in a dialog (a null path string if no recording
     * exists), and closing it shows arrival unless a parking route is active. Without an issue the
     * recording file is deleted and arrival is shown only after a stop press.
     */
    fun handleNavEnd(thereWasAnIssue: Boolean, stopPressed: Boolean) {
        if (thereWasAnIssue) {
            view?.showPathDialog(pcapsRepository.getRecordingPcap()?.pathString) {
                stopIfNotDetour()
            }
        } else {
            pcapsRepository.deleteRecordingFile()
            if (stopPressed) {
                view?.showArrival()
            }
        }
    }

    fun onNavEvent(navEvent: Int, iconIndex: Int, text: String) {
        // Each announcement flag only holds while its event keeps being reported
        if (navEvent != 1005) stepAnnounced = false
        if (navEvent != 1013) {
            secondaryStepAnnounced = false
        }
        // Codes 1001, 1002, 1005, 1006, 1013 and 1014 have fixed handling; any other code shows
        // its directions unless a parking route is active, and they are spoken only for 1004 with
        // voice on.
        when (navEvent) {
            1001 -> view?.setNavInstructionVisible(voiceEnabled)
            1002 -> view?.showRecalculating()
            1005 -> announceEvent(iconIndex, text)
            // Clearing the origin makes a later startNavigation pass a null pose.
            1006, 1014 -> {
                currentLocation = null
                view?.hideDirections()
            }
            1013 -> announceSecondaryEvent(iconIndex, text)
            else -> if (!parkingNavigating) {
                view?.setNavDirections(iconIndex, text, voiceEnabled && navEvent == 1004)
            }
        }
    }

    /**
     * A new step index refreshes the distances silently. On the same index, the distances are
     * refreshed and the text is shown only when the raw distance differs from the stored rounded
     * one by at least 20 m: with 100 stored, 78 gives 22 and updates, while 85 does not. Speech
     * happens only if the gate was armed and the step is within 30 m, and speaking disarms it.
     */
    fun onDistanceUpdate(index: Int, distToNextStep: Long, distToDest: Long) {
        if (lastNavIndex == null || index != lastNavIndex) {
            lastNavIndex = index
            updateDistances(distToNextStep, distToDest)
        } else if (abs(distToNextStepMeters - distToNextStep) >= 20) {
            updateDistances(distToNextStep, distToDest)

            val text = buildDirectionsText()
            val gateOpen = voiceEnabled && approachingNextStep && distToNextStep <= 30
            if (gateOpen) {
                approachingNextStep = false
            }
            view?.showDirections(text, gateOpen)
        }

        // Re-arms after every update while voice is on and the step is over 60 m away, so each
        // approach speaks at most once until the user is again beyond 60 m.
        if (!approachingNextStep) {
            approachingNextStep = (voiceEnabled && distToNextStep > 60)
        }
    }

    /**
     * The step is always stored and the landmark refreshed, but with the self-guided list open the
     * UI is not touched. Types 36 and 37 build the shuttle list from this step onward. For other
     * types a new step index turns map-follow back on, and type 35 with a known landmark shows the
     * landmark's info instead of directions.
     */
    fun onNavStepChanged(
        navStep: GZMNavStepInfo,
        allNavSteps: Array<GZMNavStepInfo>,
        selfGuidedOpen: Boolean,
    ) {
        // Compared before updateUpcomingStep overwrites the previous step.
        val changingSteps = upcomingStep == null || (navStep.index != upcomingStep!!.index)
        updateUpcomingStep(navStep)
        if (selfGuidedOpen) {
            return
        }
        when (navStep.type) {
            37,
            36 -> buildShuttleSteps(navStep, allNavSteps)
            else -> {
                if (changingSteps && !centerMapOnUser) {
                    updateCenterMapOnUser(true)
                }
                if (navStep.type == 35 && nextLandmark != null) {
                    view?.showLandmarkInfo(nextLandmark!!)
                } else {
                    val text = buildDirectionsText()
                    view?.setNavDirections(navStep.iconIndex, text, voiceEnabled)
                }
            }
        }
    }

    /**
     * Only stores the info; the landmark lookup runs on the next onNavStepChanged.
     */
    fun setCurrentStepInfo(stepInfo: GZMNavStepInfo) {
        currentStepInfo = stepInfo
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        centerMapOnUser = true
    }

    /**
     * Follows the user only when a site is selected and the location repository reports it as
     * mapped.
     */
    override fun resetMapState() {
        centerMapOnUser = site != null && locationRepository.isPlaceOnMappedSite(site!!)
    }

    /**
     * Does nothing when the state is unchanged, so nothing is stored or logged twice. Turning
     * voice off disarms the distance announcement. The new state is stored, pushed to the view and
     * logged together with the accessibility voice setting.
     */
    fun toggleVoiceEnabled(enabled: Boolean) {
        if (voiceEnabled != enabled) {
            voiceEnabled = enabled
            if (!enabled) {
                approachingNextStep = false
            }

            sharedPreferencesStash.isVoiceNavEnabled = enabled
            view?.setSpeechEnabled(enabled)
            view?.setNavInstructionVisible(enabled)
            view?.logEvent(
                mapOf(
                    "newState" to if (enabled) "enabled" else "disabled",
                    "accessibilityVoiceEnabled" to sharedPreferencesStash.isAccessibilityVoiceEnabled
                )
            )
        }
    }

    /**
     * Every valid fix calls setNavOrigin, which acts only the first time. Region 5 while following
     * the user shows recalculating; otherwise tracking is hidden.
     */
    override fun onValidLocation(it: GZMLocation) {
        setNavOrigin()
        if ((it.region == 5) && centerMapOnUser) {
            view?.showRecalculating()
        } else {
            view?.setTrackingVisible(false)
        }
    }

    fun awaitValidLocation() {
        val location = locationRepository.currentLocationValue
        // A valid fix that is already present sets the origin at once.
        if (location.validIPS) {
            setNavOrigin()
        } else {
            // No origin is set here. The dialog closes after 3 s, and a later valid fix sets the
            // origin through onValidLocation; a fix within the 3 s also drops the pending close.
            handler = Handler(Looper.getMainLooper()).apply { postDelayed({ view?.dismissDialog() }, 3000) }
        }
    }

    /**
     * Fills the upcoming step's template. Every NEXT_* placeholder gets the same landmark display
     * name, then STEP_DIST and ROUTE_DIST get the rounded meters, so "Walk ${STEP_DIST} m" with 40
     * stored gives "Walk 40 m". Name placeholders remain when no landmark or display name is
     * known, and a missing step gives an empty string.
     */
    private fun buildDirectionsText(): String {
        var text = upcomingStep?.text
        nextLandmark?.displayName?.let { name ->
            text = text
                ?.replace("\${NEXT_ESCALATOR}", name)
                ?.replace("\${NEXT_ELEV}", name)
                ?.replace("\${NEXT_STAIRS}", name)
                ?.replace("\${NEXT_FLOOR}", name)
                ?.replace("\${NEXT_BLDG}", name)
        }
        text = text?.replace("\${STEP_DIST}", distToNextStepMeters.toString())
            ?.replace("\${ROUTE_DIST}", distToDestMeters.toString())

        Logger.info("Processed directions: $text")
        return text ?: ""
    }

    /**
     * The first call in a run speaks, hides the directions it just set and marks the step as
     * announced; repeats set the directions again without speech.
     */
    private fun announceEvent(iconIndex: Int, text: String) {
        view?.setNavDirections(iconIndex, text, voiceEnabled && !stepAnnounced)
        if (!stepAnnounced) {
            view?.hideDirections()
            stepAnnounced = true
        }
    }

    /**
     * Same pattern as announceEvent for code 1013, using its own flag.
     */
    private fun announceSecondaryEvent(
        iconIndex: Int,
        text: String
    ) {
        view?.setNavDirections(iconIndex, text, voiceEnabled && !secondaryStepAnnounced)
        if (!secondaryStepAnnounced) {
            view?.hideDirections()
            secondaryStepAnnounced = true
        }
    }

    /**
     * Only stores the target; saveRoutingPlace and startParkingRoute act on it later.
     */
    fun setRoutingTarget(
        shouldContinueToNextSite: Boolean,
        routingPlaceId: Int,
        routingPlaceName: String,
        routingLatLng: LatLng
    ) {
        continueToNextSite = shouldContinueToNextSite
        this.routingPlaceId = routingPlaceId
        this.routingPlaceName = routingPlaceName
        this.routingLatLng = routingLatLng
    }

    /**
     * Runs only when the stored path capture flag is on. The current location is read before
     * launching, so the recording starts from where the user was when navigation began. The
     * repository's description becomes the notes, and the recording starts on uiScope once it has
     * loaded, with an empty id and segment list.
     */
    private fun capturePath(destination: MapLocation) {
        if (sharedPreferences.getBoolean("isPathCaptureEnabled", false)) {
            val current = locationRepository.currentLocationValue
            uiScope.launch {
                val pathDescription = pcapsRepository.describeLocation(current, destination)
                val split = pathDescription.lines()
                val mode = split[1]
                val deviceDesc = sharedPreferencesStash.clientDescription

                val pcap = Pcap(
                    capturedBy = sharedPreferencesStash.uniqueUserId,
                    capturedAt = Date(),
                    network = environmentDataStash.network.name,
                    site = current.siteId,
                    notes = pathDescription,
                    deviceInfo = deviceDesc,
                    segments = arrayListOf<Any>(),
                    fileUploaded = false,
                    id = ""
                )
                view?.setNavigationEnabled(true)
                pcapsRepository.startRecording(pcap)
            }
        }
    }

    /**
     * Rounds to the nearest multiple of 5 m: 42 gives 40 and 43 gives 45. Since round goes to the
     * even value on ties, 12.5 gives 10 and 37.5 gives 40.
     */
    private fun updateDistances(distToNextStep: Long, distToDest: Long) {
        distToNextStepMeters = (round(distToNextStep / 5.0) * 5.0).toInt()
        distToDestMeters = (round(distToDest / 5.0) * 5.0).toInt()
    }

    /**
     * Updates upcomingStep, looking up the start landmark of the current step info.
     */
    private fun updateUpcomingStep(stepInfo: GZMNavStepInfo) {
        // Blocks the calling thread during the lookup, so nextLandmark is ready before
        // upcomingStep is set and text is built. A missing map location uses site id -1.
        runBlocking {
            val mapSiteId = mapLocation?.mapSiteId ?: -1
            currentStepInfo?.let { currentInfo ->
                currentInfo.startMapKey?.takeIf { it.isNotBlank() }?.let {
                    nextLandmark = fetchStartLandmark(currentInfo, mapSiteId)
                }
            }
        }
        upcomingStep = stepInfo
    }

    /**
     * The lookup key is the step's start point; a null map key becomes an empty string.
     */
    private suspend fun fetchStartLandmark(stepInfo: GZMNavStepInfo, mapSiteId: Int): Landmark? {
        val mapLocation = MapLocation(
            mapSiteId,
            stepInfo.startMapBuildingId,
            stepInfo.startMapFloorId,
            stepInfo.startMapKey ?: ""
        )
        return placesRepository.loadLandmark(mapLocation)
    }

    /**
     * Same lookup at the step's end point, which is what the shuttle list uses.
     */
    private suspend fun fetchEndLandmark(stepInfo: GZMNavStepInfo, mapSiteId: Int): Landmark? {
        val mapLocation = MapLocation(
            mapSiteId,
            stepInfo.endMapBuildingId,
            stepInfo.endMapFloorId,
            stepInfo.endMapKey ?: ""
        )
        return placesRepository.loadLandmark(mapLocation)
    }

    /**
     * Walks from this step to the end of the route, adding one entry for each step of types 36 to
     * 39 with text built from its end landmark; a step whose landmark is not found is skipped. The
     * first step of any other type ends the list and turns feedback off, so feedback is shown only
     * when the route ends on shuttle steps.
     */
    private fun buildShuttleSteps(stepInfo: GZMNavStepInfo, allSteps: Array<GZMNavStepInfo>) {
        runBlocking {
            val steps = ArrayList<SelfGuidedStep>()
            var showFeedback = true

            val mapSiteId = mapLocation?.mapSiteId ?: -1
            for (index in stepInfo.index until allSteps.size) {
                val i = allSteps[index]
                when (i.type) {
                    36 -> fetchEndLandmark(i, mapSiteId)?.let { landmark ->
                        steps.add(SelfGuidedStep(i, context.getString(R.string.shuttle_step_board, landmark.name, landmark.displayName), landmark))
                    }

                    37 -> fetchEndLandmark(i, mapSiteId)?.let {
                        steps.add(SelfGuidedStep(i, it.description, it))
                    }

                    38 -> fetchEndLandmark(i, mapSiteId)?.let { landmark ->
                        steps.add(SelfGuidedStep(i, context.getString(R.string.shuttle_step_exit, landmark.name, landmark.displayName), landmark))
                    }

                    39 -> fetchEndLandmark(i, mapSiteId)?.let { landmark ->
                        steps.add(SelfGuidedStep(i, context.getString(R.string.shuttle_step_arrive, landmark.displayName), landmark))
                    }

                    else -> {
                        showFeedback = false
                        break
                    }
                }
            }

            view?.setSelfGuidedSteps(steps, showFeedback)
        }
    }

    /**
     * Runs when the path dialog closes; no arrival is shown here during a parking route.
     */
    private fun stopIfNotDetour() {
        if (!parkingNavigating) {
            view?.showArrival()
        }
    }

    companion object
}
