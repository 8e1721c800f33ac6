/*
 * Runs the work behind a navigation screen: manual data downloads with progress polling, parking
 * reminders and saved parking, destination display, external navigation coordinates, and an indoor
 * navigation pipeline that waits for a usable IPS location. Public calls start the work, and
 * EventBus events (IPS validity, onsite status, parking reminders) continue or redirect it, but
 * only between onStart and onStop. Mutable fields link the two paths. startNavigation stores the
 * destination, the parking detail and a wait job, and onIpsStateEvent may cancel that job or
 * finish a deferred route. A routing place saved by saveRoutingPlace is read back by
 * checkSavedRouting when the user arrives onsite. All results go to the NavigationView through
 * view, which may be null.
 */
package com.prinelio.client.ui.base

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.NavigationInstruction
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.data.DataDownloadTrigger
import com.prinelio.client.data.model.local.data.DownloadStatus
import com.prinelio.client.data.model.local.parking.ParkingRouteDetail
import com.prinelio.client.data.model.local.parking.ParkingType
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.RoutingRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.ips.GZMLocation
import edu.miami.uhealth.R
import ips.model.DownloadCompleteEvent
import ips.model.IpsValidity
import ips.model.OnsiteStatus
import ips.model.ParkingReminderEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import analytics.DateFormats
import app.base.NavigationView
import kotlin.math.roundToInt

/**
 * All collaborators come in through the constructor; the presenter itself keeps only the in-memory
 * navigation and download flags below.
 */
class BaseActivityPresenter(
    private val eventBus: EventBus,
    private val locationRepository: LocationRepository,
    private val sharedPreferences: SharedPreferences,
    private val sharedPreferencesStash: SharedPreferencesStash,
    private val parkingRepository: ParkingRepository,
    private val routingRepository: RoutingRepository,
    private val manifestRepository: ManifestRepository,
    private val placesRepository: PlacesRepository
) : BasePresenter<NavigationView>() {

    /**
     * Set true once checkSavedRouting shows a parking choice, or through setNavigationStarted;
     * together with parkingStrictArrival it makes onIpsStateEvent call onIpsReady.
     */
    private var navigationStarted: Boolean = false
    /**
     * Cached from the last site passed to isParkingUnavailable; a null site setting counts as
     * false.
     */
    private var parkingStrictArrival: Boolean = false
    /**
     * Set true at the end of checkSavedRouting and passed to showNavigation when there is no
     * parking route detail.
     */
    private var onsiteOnly = false
    /**
     * Holds the six-second wait started by startNavigation; when onIpsStateEvent cancels it,
     * startNavigation returns instead of finishing its own wait.
     */
    private var downloadJob: Deferred<Unit>? = null
    /**
     * Destination and parking detail of the latest startNavigation, reused when an IPS event
     * resumes navigation.
     */
    private var currentPlace: Place? = null
    private var parkingRoute: ParkingRouteDetail? = null
    /**
     * Set when startNavigation stops waiting and fallback is disabled; the next valid IPS event
     * routes and clears it.
     */
    private var awaitingIpsRegion = false
    /**
     * Zero means the waiting state was never shown, which turns off the one-second spacing in
     * onIpsStateEvent.
     */
    private var lastRegionChangeMillis = 0L
    /**
     * Guards startDataDownload against re-entry; it stays true until finishDataDownload or the end
     * of the polling loop.
     */
    private var downloading: Boolean = false

    // region Public interface

    /**
     * Resumes polling if a download is running, or restarts a saved manual download.
     */
    fun resumePendingDownload() {
        // A fresh presenter starts with this flag false, so after recreation only the persisted
        // trigger can restart a download.
        if (downloading) {
            uiScope.launch { pollDownloadStatus() }
        } else if (sharedPreferencesStash.hasManualDownloadInProgress()) {
            val trigger = sharedPreferencesStash.getManualDownloadTrigger()
            if (trigger != null) startDataDownload(trigger)
        }
    }

    fun startDataDownload(dataDownloadTrigger: DataDownloadTrigger) {
        // A second call while downloading is ignored, so the trigger saved first stays in place.
        if (downloading) return
        downloading = true
        // Persisted before any work so resumePendingDownload can restart it; pollDownloadStatus
        // clears it when the download ends.
        sharedPreferencesStash.saveManualDownloadTrigger(dataDownloadTrigger)
        manifestRepository.resetDownloadStatus()
        uiScope.launch {
            // The UI call switches to Main explicitly because the launch runs on whatever
            // dispatcher uiScope uses.
            withContext(Dispatchers.Main) {
                view?.hideProgress()
            }
            // Manual triggers always force the check; every other argument is passed through from
            // the trigger unchanged.
            manifestRepository.checkForNewManifest(
                reason = dataDownloadTrigger.reason,
                forced = true,
                environmentLabel = dataDownloadTrigger.environmentLabel,
                network = dataDownloadTrigger.network,
                channelId = dataDownloadTrigger.channelId,
                dataVersion = dataDownloadTrigger.dataVersion,
                useZst = dataDownloadTrigger.useZst
            )
            // Setting the flag to false marks push registration as not yet run for any code that
            // reads this key.
            if (dataDownloadTrigger.requireNewPushRegistration) {
                sharedPreferences.edit {
                    putBoolean("pushRegistrationHasRun", false)
                }
            }
        }
    }

    fun finishDataDownload() {
        // Does not clear the saved manual trigger; only pollDownloadStatus does that.
        downloading = false
        eventBus.post(DownloadCompleteEvent())
    }

    fun isInTargetRegion(): Boolean {
        val location = locationRepository.getCurrentLocationValue()
        // Example: valid IPS in region 7 returns false, and region 6 with invalid IPS also returns
        // false.
        return location.validIPS && (location.region == 5 || location.region == 6 || location.region == 8)
    }

    private fun isParkingUnavailable(site: Site): Boolean {
        // Side effect: updates the parkingStrictArrival field that onIpsStateEvent reads later.
        parkingStrictArrival = site.parkingStrictArrival ?: false
        // NONE is always unavailable; any other type is unavailable only with strict arrival while
        // the user is outside regions 5, 6 and 8.
        return site.parkingType == ParkingType.NONE ||
            parkingStrictArrival && !isInTargetRegion()
    }

    fun saveRoutingPlace(placeId: Int) {
        // Id and timestamp are written together; checkSavedRouting discards the id when the
        // timestamp is missing or has expired.
        sharedPreferences.edit {
            putInt("routingPlaceId", placeId)
            putLong("outdoorNavTimestamp", System.currentTimeMillis())
        }
    }

    private fun clearRoutingPrefs() {
        sharedPreferences.edit {
            remove("routingPlaceId")
            remove("outdoorNavTimestamp")
        }
    }

    private fun isRoutableLocation(location: GZMLocation): Boolean {
        val region = location.region
        // Regions 4 and 11 are rejected even with valid IPS, so startNavigation waits instead of
        // routing.
        return location.validIPS && region !in listOf(4, 11)
    }

    private fun showRouteOrFallback(parkingRouteDetail: ParkingRouteDetail?, destinationPlaceId: Int) {
        // A parking route detail gives the parking route; without one, plain navigation is shown
        // with the onsiteOnly flag.
        if (parkingRouteDetail != null) {
            view?.showRoute(destinationPlaceId, parkingRouteDetail)
        } else {
            view?.showNavigation(destinationPlaceId, onsiteOnly)
        }
    }

    fun resetNavigationStarted() {
        navigationStarted = false
    }

    fun setNavigationStarted(started: Boolean) {
        navigationStarted = started
    }

    // endregion

    // region Lifecycle

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Unregistering here balances the register in onStart, so subscribers receive events only
        // while the owner is started.
        eventBus.unregister(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        eventBus.register(this)
    }

    // endregion

    // region EventBus

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onIpsStateEvent(ipsRegionEvent: IpsValidity) {
        // With strict arrival, notify the view once the user is in a target region
        if (navigationStarted && parkingStrictArrival) {
            // Reads the current location rather than the event, so the event only triggers the
            // region check.
            if (isInTargetRegion()) {
                view?.onIpsReady()
            }
        }
        // Resume navigation early while still waiting for IPS data
        downloadJob?.takeIf { it.isActive }?.let {
            // A valid event during the wait cancels it; startNavigation then sees isCancelled and
            // returns, and navigation continues here instead.
            if (ipsRegionEvent.isIpsValid) {
                it.cancel()
                uiScope.launch {
                    currentPlace?.let { place ->
                        navigateToDestination(locationRepository.getCurrentLocationValue(), place, parkingRoute)
                    }
                }
            }
        }
        // Resume deferred navigation once a valid IPS region is reported
        if (awaitingIpsRegion && ipsRegionEvent.isIpsValid) {
            uiScope.launch {
                awaitingIpsRegion = false
                // Example: a valid event 300 ms after the waiting screen gives elapsed 300 < 1000,
                // so routing waits another second; at 1500 ms it routes at once.
                val elapsed = System.currentTimeMillis() - lastRegionChangeMillis
                if (lastRegionChangeMillis > 0L && elapsed < 1000L) {
                    delay(1000L)
                }
                currentPlace?.let { place -> routeToDestination(place, parkingRoute) }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onOffsiteOnsiteEvent(siteChangeEvent: OnsiteStatus) {
        // Only arrival onsite triggers the saved-routing check; offsite events are ignored.
        if (siteChangeEvent.isOnsite) {
            checkSavedRouting()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParkingReminderEvent(parkingReminderEvent: ParkingReminderEvent) {
        // Offsite users get the "offsite" message without any repository lookups.
        if (locationRepository.isOnMappedSite()) {
            uiScope.launch {
                val site = locationRepository.getSite()
                var poi: Poi? = null
                val parkingRoute = parkingRepository.getSavedParking()
                // Saved parking counts only when it belongs to the current site; a spot saved at
                // another site falls through to the site's parking type.
                if (parkingRoute != null && site != null && site.mapSiteId == parkingRoute.mapSiteId) {
                    poi = placesRepository.loadPoiByMapLocation(parkingRoute.poiLocation)
                }
                if (poi != null) {
                    view?.showParkingReminder(site, poi, poi.name)
                } else {
                    when (site?.parkingType) {
                        // SPOT shows spot parking for the site id and LEVEL shows level parking; a
                        // null site or any other type gives the "unavailable" message.
                        ParkingType.SPOT -> view?.showSpotParking(site!!.id)
                        ParkingType.LEVEL -> view?.showLevelParking()
                        else -> view?.showParkingMessage(
                            R.string.parking_unavailable_title,
                            R.string.parking_unavailable_message,
                            "unavailable"
                        )
                    }
                }
            }
        } else {
            view?.showParkingMessage(
                R.string.parking_available_onsite,
                R.string.parking_unavailable_message,
                "offsite"
            )
        }
    }

    // endregion

    // region Places and parking

    fun restoreSavedParking() {
        // Nothing happens without saved parking, and the coroutine stops if its POI cannot be
        // loaded.
        val parkingRoute = parkingRepository.getSavedParking()
        if (parkingRoute != null) {
            uiScope.launch {
                val poi = placesRepository.loadPoiByMapLocation(parkingRoute.poiLocation) ?: return@launch
                val site = placesRepository.findSite(poi)
                // An empty name is sent when no site or parking type is found.
                val parkingTypeName = site?.parkingType?.name ?: ""
                view?.showSavedParking(poi.id, parkingRoute, parkingTypeName, false, null, "", null)
            }
        }
    }

    fun clearParking() {
        parkingRepository.clearParking()
    }

    /**
     * Shows the message or redirect of a navigation instruction.
     * Returns true if the instruction was handled.
     */
    private suspend fun handleNavigationInstruction(instruction: NavigationInstruction, place: Place): Boolean {
        // With no redirect, only an accept-only instruction with a non-blank message is handled.
        // With a redirect, an instruction that is not accept-only is always handled. Example:
        // redirect to 12, not accept-only, blank message gives showPlaceDestination for place 12
        // and returns true.
        val redirectPlaceId = instruction.redirectPlaceId
        if (redirectPlaceId == null) {
            if (instruction.acceptOnly) {
                val instructionMessage = instruction.message
                if (!instructionMessage.isNullOrBlank()) {
                    view?.showInstructionMessage(place.name, place.id, instructionMessage, instruction.imageUrl)
                    return true
                }
            }
            return false
        }
        // If the redirect place cannot be loaded, the method returns false and the caller shows
        // the original place.
        val redirectPoi = placesRepository.loadPlace(redirectPlaceId)
        if (redirectPoi != null) {
            if (instruction.acceptOnly) {
                val instructionMessage = instruction.message
                if (!instructionMessage.isNullOrBlank()) {
                    view?.showInstructionMessage(redirectPoi.name, redirectPoi.id, instructionMessage, instruction.imageUrl)
                    return true
                }
            } else {
                val instructionMessage = instruction.message
                if (!instructionMessage.isNullOrBlank()) {
                    view?.showRedirectMessage(place.name, place.id, redirectPoi.name, redirectPoi.id, instructionMessage, instruction.imageUrl)
                } else {
                    // showPlaceDestination launches its own coroutine, so the destination appears
                    // after this method has returned true.
                    showPlaceDestination(redirectPoi.name, redirectPoi.id)
                }
                return true
            }
        }
        return false
    }

    fun clearAwaitingIpsRegion() {
        awaitingIpsRegion = false
    }

    fun handleNavigationForPlace(place: Place) {
        uiScope.launch {
            // A building uses the instruction of its default destination POI, not its own; other
            // place types have no instruction.
            val instruction = when (place) {
                is Building -> {
                    val defaultDestinationPlaceId = place.defaultDestinationPlaceId
                    if (defaultDestinationPlaceId != null) {
                        placesRepository.loadPoi(defaultDestinationPlaceId.toInt())?.navigationInstruction
                    } else null
                }
                is Poi -> place.navigationInstruction
                else -> null
            }
            // A null instruction counts as unhandled, which leads to the plain destination view.
            val handled = instruction?.let { handleNavigationInstruction(it, place) } ?: false
            if (!handled) {
                showPlaceDestination(place.name, place.id)
            }
        }
    }

    /**
     * Loads the place and shows it via [NavigationView.showDestination],
     * together with whether it can be routed to.
     */
    fun showPlaceDestination(placeName: String, placeId: Int, detail: ParkingRouteDetail? = null) {
        uiScope.launch {
            val place = placesRepository.loadPlace(placeId) ?: return@launch
            // Example: a Site viewed while the user is not on a mapped site gives canRoute false;
            // a POI with a map location is always routable.
            val canRoute = (place is Poi && place.mapLocation != null) ||
                (place is Building && place.defaultDestinationPlaceId != null) ||
                locationRepository.isOnMappedSite()
            view?.showDestination(canRoute, placeName, place, detail)
        }
    }

    /**
     * Resolves the coordinates of a destination for external navigation
     * and passes them to [NavigationView.showExternalNav].
     */
    fun launchExternalNav(destName: String, destPlace: Place) {
        uiScope.launch {
            val coords = when (destPlace) {
                is Site -> destPlace.externalNavCoordinates
                is Building -> {
                    val defaultDestinationPlaceId = destPlace.defaultDestinationPlaceId
                    defaultDestinationPlaceId?.let {
                        placesRepository.loadPoi(it.toInt())
                    }?.let { toPoiLatLng(it) }
                    ?: destPlace.externalNavCoordinates
                }
                is Poi -> toPoiLatLng(destPlace)
                else -> null
            }
            // Without coordinates, nothing is shown.
            if (coords == null) return@launch
            val site = placesRepository.findSite(destPlace)
            // The place's own name is used when no enclosing site is found.
            val siteName = site?.name ?: destPlace.name
            view?.showExternalNav(coords, destName, destPlace.id, siteName)
        }
    }

    private fun toPoiLatLng(poi: Poi): LatLng? {
        val mapLocation = poi.mapLocation
        // A POI without a map location, or one the routing repository cannot locate, yields null.
        val geoLocation = mapLocation?.let {
            routingRepository.getRouteGeoLocation(
                it.mapSiteId,
                it.mapBuildingId,
                it.mapFloorId,
                it.mapKey
            )
        }
        return geoLocation?.location?.let { loc ->
            LatLng(loc.coreLatitude, loc.coreLongitude)
        }
    }

    fun refreshLocation() {
        locationRepository.startNativeLocationService()
    }

    // endregion

    // region Navigation pipeline

    /**
     * Starts navigation to a destination. If the current location is not yet usable,
     * shows a waiting state, waits for IPS data and then navigates or falls back.
     */
    suspend fun startNavigation(destName: String, place: Place, routeDetail: ParkingRouteDetail?, bluetoothEnabled: Boolean) {
        // Navigation needs Bluetooth on and a mapped site; otherwise the route is reported
        // unavailable and no field is updated.
        val navigationPlace = if (bluetoothEnabled && locationRepository.isOnMappedSite()) {
            val building = place as? Building
            val defaultDestinationPlaceId = building?.defaultDestinationPlaceId
            val poi = defaultDestinationPlaceId?.let { placesRepository.loadPoi(it.toInt()) }
            // A building is replaced by its default destination POI when that POI loads; otherwise
            // the original place is used.
            poi ?: place
        } else {
            view?.showRouteUnavailable(destName, place.id)
            return
        }
        // Stored before the checks so onIpsStateEvent can resume with the same destination and
        // detail.
        currentPlace = navigationPlace
        parkingRoute = routeDetail
        val location = locationRepository.getCurrentLocationValue()
        val mapSiteId = navigationPlace.mapSiteId
        // A place without a map site, or one on another site than the user, is unavailable.
        if (mapSiteId == null || location.siteId != mapSiteId) {
            view?.showRouteUnavailable(destName, place.id)
            return
        }
        if (isRoutableLocation(location)) {
            navigateToDestination(location, navigationPlace, routeDetail)
            return
        }
        val site = locationRepository.getSite()
        val navigationFallbackEnabled = site?.navigationFallbackEnabled ?: false
        // The fallback flag chooses both the waiting screen and what happens when the wait times
        // out.
        if (navigationFallbackEnabled) {
            view?.showPreparing()
        } else {
            view?.showDestinationUnavailable()
        }
        // Wait up to six seconds; an IPS event may resume navigation earlier
        downloadJob = uiScope.async {
            delay(6000L)
        }
        // join returns normally even when the job is cancelled, so cancellation has to be checked
        // on the next line.
        downloadJob?.join()
        // A cancelled wait means onIpsStateEvent has already launched navigation.
        if (downloadJob?.isCancelled == true) return
        val locationAfterWait = locationRepository.getCurrentLocationValue()
        if (isRoutableLocation(locationAfterWait)) {
            navigateToDestination(locationRepository.getCurrentLocationValue(), navigationPlace, routeDetail)
            return
        }
        if (navigationFallbackEnabled) {
            // With fallback enabled, a route for the place is shown even though no routable indoor
            // location arrived.
            view?.showRouteForPlace(navigationPlace.displayName, navigationPlace.id, routeDetail)
        } else {
            // Recorded so onIpsStateEvent can keep routing at least a second after the location
            // screen appears.
            lastRegionChangeMillis = System.currentTimeMillis()
            val fullLocationName = placesRepository.getFullLocationName(navigationPlace)
            view?.showFullLocation(fullLocationName)
            // Set after the screen is shown; a later valid IPS event calls routeToDestination
            // directly, skipping the four-second preparation.
            awaitingIpsRegion = true
        }
    }

    private suspend fun navigateToDestination(location: GZMLocation, destinationPlace: Place, parkingRouteDetail: ParkingRouteDetail?) {
        // Building and floor both 0 mean the user's position is not yet placed, so preparation is
        // shown and routeToDestination reads the location only after 4 s.
        if (location.buildingId == 0 && location.floorId == 0) {
            view?.showPreparing()
            delay(4000L)
        }
        routeToDestination(destinationPlace, parkingRouteDetail)
    }

    private fun routeToDestination(destinationPlace: Place, parkingRouteDetail: ParkingRouteDetail?) {
        // Reads a fresh location rather than the caller's, so the state after any delay is what
        // gets used.
        val location = locationRepository.getCurrentLocationValue()
        val buildingId = location.buildingId
        val mapBuildingId = destinationPlace.mapBuildingId
        // Example: user in building 3 and destination mapBuildingId 3 are shown directly, without
        // a route check.
        val onSameBuilding = mapBuildingId != null && buildingId == mapBuildingId
        if (onSameBuilding) {
            showRouteOrFallback(parkingRouteDetail, destinationPlace.id)
            return
        }
        val mapLocation = destinationPlace.mapLocation
        if (mapLocation != null) {
            // For another building, a route to the POI must exist; a place without a map location
            // shows nothing here.
            val hasRouteToPoi = routingRepository.hasRouteToPoi(location, mapLocation)
            if (hasRouteToPoi) {
                showRouteOrFallback(parkingRouteDetail, destinationPlace.id)
            } else {
                view?.showRouteUnavailable(destinationPlace.name, destinationPlace.id)
            }
        }
    }

    // endregion

    // region Private pipeline helpers

    fun pollDownloadStatus() {
        // Set before the launch so resumePendingDownload and startDataDownload see the download as
        // running.
        downloading = true
        uiScope.launch {
            var status = manifestRepository.downloadStatus
            // Polls every 100 ms while the status is NONE or IN_PROGRESS; example: progress 0.437
            // is sent as 44.
            while (status in listOf(DownloadStatus.NONE, DownloadStatus.IN_PROGRESS)) {
                val progress = (manifestRepository.downloadProgress * 100).roundToInt()
                withContext(Dispatchers.Main) {
                    view?.updateProgress(progress)
                }
                delay(100L)
                status = manifestRepository.downloadStatus
            }
            // Cleared when the loop ends, before the view is told the download finished.
            downloading = false
            view?.onDownloadFinished()
            // The trigger is cleared and failure reported only for a manual download; a FAILURE
            // without a saved trigger shows no failure message.
            if (sharedPreferencesStash.hasManualDownloadInProgress()) {
                sharedPreferencesStash.clearManualDownloadTrigger()
                withContext(Dispatchers.Main) {
                    if (status == DownloadStatus.FAILURE) {
                        view?.showDownloadFailure()
                    }
                }
            }
        }
    }

    private fun checkSavedRouting() {
        uiScope.launch {
            // Zero is the default for a missing key, so any non-positive id clears both keys and
            // stops.
            val routingPlaceId = sharedPreferences.getInt("routingPlaceId", 0)
            if (routingPlaceId <= 0) {
                clearRoutingPrefs()
                return@launch
            }
            val timestamp = sharedPreferences.getLong("outdoorNavTimestamp", 0L)
            // A missing timestamp, or one older than 300 minutes according to
            // DateFormats.isExpired, discards the saved place.
            if (timestamp <= 0L || DateFormats.isExpired(timestamp, 300L, TimeUnit.MINUTES)) {
                clearRoutingPrefs()
                return@launch
            }
            val locationValue = locationRepository.isPlaceOnSite(routingPlaceId)
            // Returns without clearing the preferences, so a later onsite event checks the same
            // place again.
            if (!locationValue) {
                return@launch
            }
            // Off a mapped site, only site parking is shown, but the flags below are still
            // updated.
            if (!locationRepository.isOnMappedSite()) {
                view?.showSiteParking(routingPlaceId)
            } else {
                val poi = placesRepository.loadPlace(routingPlaceId)
                // A site needs navigation enabled and a loadable default destination, whose name
                // is offered in the parking choice.
                if (poi is Site) {
                    val defaultDestinationPlaceId = poi.defaultDestinationPlaceId
                    if (poi.navigationEnabled && defaultDestinationPlaceId != null) {
                        val destinationPlace = placesRepository.loadPlace(defaultDestinationPlaceId.toInt())
                        if (destinationPlace != null) {
                            view?.showParkingChoice(
                                routingPlaceId, poi.name, poi.parkingType,
                                destinationPlace.displayName, isParkingUnavailable(poi)
                            )
                            // With strict arrival, later IPS events now notify the view once the
                            // user is in a target region.
                            navigationStarted = true
                        }
                    }
                } else if (poi != null) {
                    // Any other place is offered through its enclosing site; with no site, no
                    // choice is shown.
                    val site = placesRepository.findSite(poi)
                    if (site != null) {
                        view?.showParkingChoice(
                            routingPlaceId, site.name, site.parkingType,
                            poi.displayName, isParkingUnavailable(site)
                        )
                        navigationStarted = true
                    }
                }
            }
            // Reached in every case past the on-site check, even when no choice was shown;
            // clearing the preferences makes the saved routing one-shot.
            onsiteOnly = true
            clearRoutingPrefs()
        }
    }

    // endregion
}
