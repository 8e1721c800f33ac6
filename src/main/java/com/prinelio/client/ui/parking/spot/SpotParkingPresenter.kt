/*
 * Drives the parking screen, which lets a user find, pick and save a parking spot on a site and
 * then route from it. onMapLocationSet runs first: it groups the site's parking POIs by building
 * into buildingsParkingMap and restores any saved spot on that site. startParkingDetection then
 * either shows the saved spot, reads the parking region from a valid IPS fix, or waits up to 4
 * seconds for an IpsValidity event before falling back to the pickers. The selected location, its
 * offset, the selected building and parkingActive are shared state that the pickers, the pin and
 * saveParkingSpot all read.
 */
package com.prinelio.client.ui.parking.spot

import androidx.lifecycle.LifecycleOwner
import android.content.Context
import android.content.SharedPreferences
import app.parking.ParkingView
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Floor
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.parking.ParkingSpot
import com.prinelio.client.data.model.local.parking.SavedParking
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.ParkingLocator
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlaceRepository
import com.prinelio.client.ui.indoor.IndoorBasePresenter
import edu.miami.uhealth.R
import ips.model.IpsValidity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpotParkingPresenter(
    private val context: Context,
    favoritesRepository: FavoritesRepository,
    locationRepository: LocationRepository,
    manifestRepository: ManifestRepository,
    parkingRepository: ParkingRepository,
    pcapsRepository: PcapRepository,
    placesRepository: PlaceRepository,
    routingRepository: ParkingLocator,
    sharedPreferencesStash: AppPreferenceStore,
    sharedPreferences: SharedPreferences
) : IndoorBasePresenter<ParkingView>(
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

    /**
     * Holds only the 4-second IPS fallback started by startParkingDetection; onIpsRegionEvent
     * checks isActive so it reacts only while that wait is pending.
     */
    private var regionJob: Job? = null

    /**
     * Key into buildingsParkingMap for the pickers; null can mean either nothing chosen yet or the
     * null-key group of lots that don't belong to a building.
     */
    private var selectedBuilding: Building? = null

    var routingPlaceId: Int? = null

    /**
     * Location that showSelectedLocation and saveParkingSpot act on; saveParkingSpot does nothing
     * while it is null.
     */
    private var selectedLocation: MapLocation? = null

    /**
     * Pin offset paired with selectedLocation: it is reset to (0, 0) for a freshly picked POI and
     * copied from the saved x and y for a restored spot.
     */
    private var selectedOffset = 0f to 0f

    /**
     * True once a spot is saved or restored for the current site; it stops selectParkingPoi from
     * replacing the saved pin and controls centering on the user.
     */
    private var parkingActive = false

    // A null key holds the parking lots that don't belong to a building
    private var buildingsParkingMap = LinkedHashMap<Building?, List<Poi>>()

    /**
     * Follows a Site one step to its default destination place. If that id is missing or fails to
     * load, the Site itself is returned; a missing routingPlaceId or an unloadable place gives
     * null.
     */
    suspend fun resolveDestinationPlace(): Place? {
        val placeId = routingPlaceId ?: return null
        val destinationPlace = placesRepository.loadPlace(placeId) ?: return null

        if (destinationPlace !is Site) return destinationPlace
        val defaultDestinationPlaceId =
            destinationPlace.defaultDestinationPlaceId ?: return destinationPlace
        return placesRepository.loadPlace(defaultDestinationPlaceId)
            ?: destinationPlace
    }

    /**
     * The guard is needed because greenrobot EventBus throws when an object that is already
     * registered registers again, and startParkingDetection may run more than once.
     */
    fun registerEventBus() {
        EventBus.getDefault().apply {
            if (!isRegistered(this@SpotParkingPresenter)) {
                register(this@SpotParkingPresenter)
            }
        }
    }

    /**
     * The building is stored and the floor button updated even when the POI has no mapLocation and
     * the method returns early.
     */
    fun selectParkingPoi(building: Building?, parkingPlace: Poi) {
        selectedBuilding = building
        updateBuildingChoiceEnabled()

        val mapLocation = parkingPlace.mapLocation ?: return
        Logger.log("Parking POI selected: b=${mapLocation.mapBuildingId}, f=${mapLocation.mapFloorId}")

        // Stops the camera from tracking the user so it doesn't pull the map away from the chosen
        // lot.
        updateCenterMapOnUser(false)
        view?.apply {
            setMarkerFollowsCamera(false)
        }

        setSelectedLocation(mapLocation)
        uiScope.launch {
            // A lot without a building (null key) gets no floor, and showMap receives a null
            // floor.
            val floor = building?.let {
                placesRepository.loadFloorByMapFloorId(
                    it.id,
                    mapLocation.mapFloorId
                )
            }

            selectPlace(parkingPlace)
            showMap(building, floor, shouldShowPoi = true)
            showParkingTitle(building, floor, parkingPlace)

            // With a saved spot active, the saved pin stays; otherwise a camera-following pin is
            // placed, using 0 for any building or floor id that is missing.
            if (!parkingActive) {
                view?.apply {
                    placePin(building?.detail?.mapLocation?.mapBuildingId ?: 0, floor?.mapFloorId ?: 0, 0f, 0f, pinFollowCamera = true)
                }
            }
        }
    }


    /**
     * Clears the stored parking and the details panel; the selection fields are left unchanged.
     */
    fun resetParkingState() {
        parkingRepository.clearParking()
        view?.hideParkingDetails()
        parkingActive = false
    }

    fun setRoutingPlaceId(routingPlaceId: Int) {
        this.routingPlaceId = routingPlaceId
    }

    /**
     * Reuses selectedOffset, so a restored spot is shown at its saved x and y, while a freshly
     * picked POI is shown at (0, 0).
     */
    fun showSelectedLocation(shouldPinFollowCamera: Boolean) {
        selectedLocation?.let { mapLocation ->
            updateCenterMapOnUser(false)
            view?.apply {
                showFloor(mapLocation.mapBuildingId, mapLocation.mapFloorId, false)
                placePin(
                    mapLocation.mapBuildingId,
                    mapLocation.mapFloorId,
                    selectedOffset.first,
                    selectedOffset.second,
                    shouldPinFollowCamera,
                    centerOnPin = true
                )
            }
        }
    }

    fun startParkingDetection() {
        // Detection waits for IPS validity events (onIpsRegionEvent); updateSavedSpotPosition unregisters.
        registerEventBus()
        uiScope.launch {
            val place = site ?: return@launch

            // The saved spot is used here only when its mapSiteId matches the current site and it
            // has a spot.
            var parking = parkingRepository.getSavedParking()

            // First, see if we have already saved a spot on this site
            parking?.apply {
                if (place.mapLocation?.mapSiteId == mapSiteId && parking?.spot != null) {
                    placesRepository.loadPoiByMapLocation(poiLocation)
                        ?.also { poi ->
                            poi.mapLocation?.also {
                                val building = placesRepository.loadBuildingByMapLocation(
                                    it.mapSiteId,
                                    it.mapBuildingId
                                )
                                val floor = building?.let {
                                    placesRepository.loadFloorByMapFloorId(building.id, mapFloorId)
                                }
                                view?.apply {
                                    setSpotSaved(true)
                                }
                                showParkingTitle(building, floor, poi)
                                restoreSavedParking(this, building, floor)
                            }
                        }
                }
            }

            // If we don't have a saved park POI, try to fetch the most likely parking location
            // in the current region
            if (selectedLocation == null) {
                if (locationRepository.currentLocationValue.validIPS) {
                    loadParkingRegionState()
                } else {
                    view?.setLoadingVisible(true)

                    // If IPS doesn't become valid within 4 seconds, fall back to the campus parking
                    regionJob = uiScope.launch {
                        delay(4000)
                        view?.setLoadingVisible(false)
                        Logger.log("No valid IPS, can't determine if in parking.")
                        autoSelectParking()

                        // Show the site's default destination on the map
                        site?.let {
                            placesRepository.getDefaultDestination(it)?.let { mapLocation ->
                                view?.showMapLocation(
                                    mapLocation.mapBuildingId,
                                    mapLocation.mapFloorId,
                                    mapLocation.mapKey
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Call after any select or restore step, since those overwrite the offset.
     */
    fun setSelectedOffset(offsetX: Float, offsetY: Float) {
        selectedOffset = Pair(offsetX, offsetY)
    }

    /**
     * Saving needs a parking POI near (x, y) on the selected site, building and floor. With one,
     * the spot is stored, parkingActive is set and routing to resolveDestinationPlace is offered.
     * Without one, the user is told why.
     */
    fun saveParkingSpot(x: Float, y: Float) {
        val location = selectedLocation ?: return

        uiScope.launch {
            Logger.log("Save parking spot: s=${location.mapSiteId}, b=${location.mapBuildingId}, f=${location.mapFloorId} x=$x, y=$y")

            // See if we're close to a parking POI, save it if so
            routingRepository.findParkingPoi(
                location.mapSiteId,
                location.mapBuildingId,
                location.mapFloorId,
                x,
                y
            )?.also { parkingPoi ->

                parkingPoi.mapLocation?.also { parkingLocation ->
                    Logger.log("Found nearest parking POI")

                    val spot = ParkingSpot(parkingLocation, x, y)

                    // saveParking's returned SavedParking becomes the selection, so selectedOffset
                    // becomes the saved x and y.
                    setSelectedFromSavedSpot(parkingRepository.saveParking(parkingLocation, spot))
                    parkingActive = true

                    val building = placesRepository.loadBuildingByMapLocation(
                        parkingLocation.mapSiteId,
                        parkingLocation.mapBuildingId
                    )
                    val floor = placesRepository.loadFloorByMapLocation(
                        parkingLocation.mapSiteId,
                        parkingLocation.mapBuildingId,
                        parkingLocation.mapFloorId
                    )

                    showParkingTitle(building, floor, parkingPoi)
                    view?.showParkingSpot(spot)

                    val placePair = resolveDestinationPlace()?.let {
                        it.displayName to it
                    }
                    view?.showRoutingTo(placePair)
                    // Ends the coroutine so the no-POI messages below run only when no parking
                    // POI, or no POI location, was found.
                    return@launch
                }
            }

            // Positive building and floor ids are treated as a parking deck and the nearest POI's
            // name is shown; anything else falls back to the site name as campus parking, with ""
            // when a name is missing.
            if (location.mapBuildingId > 0 && location.mapFloorId > 0) {
                Logger.log("No parking POI found (parking deck)")
                val poiName = placesRepository.loadPoiNameByMapLocation(location)
                view?.showCampusParking(placeName = poiName ?: "", campusParking = false)
            } else {
                Logger.log("No parking POI found (campus level)")
                view?.showCampusParking(placeName = this@SpotParkingPresenter.site?.name ?: "", campusParking = true)
            }
        }
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued behind work already posted, so the view
     * calls below stay on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onIpsRegionEvent(ipsRegionEvent: IpsValidity) {
        // Events that arrive after the fallback finished, or that report invalid IPS, are ignored.
        if (regionJob?.isActive == true && ipsRegionEvent.isIpsValid) {
            regionJob?.cancel()

            view?.setLoadingVisible(false)
            loadParkingRegionState()
        }
    }

    fun loadParkingRegionState() {
        uiScope.launch {
            val location = locationRepository.currentLocationValue
            // Only regions 6, 8 or 9 on the current site are searched for a parking POI; any other
            // fix goes straight to the pickers.
            val isBoundedLocation =
                site?.mapSiteId == location.siteId && listOf(6, 8, 9).contains(location.region)


            val parkingPoi =
                if (isBoundedLocation) routingRepository.findParkingPoiForLocation(location) else null
            val mapLocation = parkingPoi?.mapLocation
            // A POI without a mapLocation is handled the same as no POI at all.
            if (parkingPoi == null || mapLocation == null) {
                // Not in a known parking spot, let the user pick a deck
                Logger.log("Not in parking region")

                // The marker follows the camera so the user can drag the map onto a spot.
                view?.setMarkerFollowsCamera(true)
                autoSelectParking()
                return@launch
            }


            Logger.log("In parking region")
            view?.showParkingPoi(location, parkingPoi)
            setSelectedLocation(mapLocation)

            selectedBuilding = placesRepository.loadBuildingByMapLocation(mapLocation.mapSiteId, mapLocation.mapBuildingId)
            updateBuildingChoiceEnabled()
            val floor = placesRepository.loadFloorByMapLocation(
                mapLocation.mapSiteId, mapLocation.mapBuildingId, mapLocation.mapFloorId
            )

            showParkingTitle(selectedBuilding, floor, parkingPoi)
        }
    }

    /**
     * An empty map does nothing. Exactly one building group holding exactly one lot is selected
     * directly. Anything else, for example one building with 2 lots or 2 buildings, opens the
     * building picker.
     */
    private fun autoSelectParking() {
        if (buildingsParkingMap.isNotEmpty()) {
            if (buildingsParkingMap.size == 1 && buildingsParkingMap.values.first().size == 1) {
                val firstBuilding = buildingsParkingMap.keys.first()
                selectParkingPoi(
                    firstBuilding,
                    buildingsParkingMap.values.first()[0]
                )
            } else {
                showBuildingPicker(true)
            }
        }
    }

    /**
     * With no building selected the floor button is shown. For a selected building it is shown
     * only when that building has more than one lot, so 3 lots show it and 1 lot hides it.
     */
    private fun updateBuildingChoiceEnabled() {
        val canChangeBuildings = selectedBuilding?.let {
            val parkingPois = buildingsParkingMap[it]
            return@let (parkingPois?.size ?: 0) > 1
        } ?: true

        view?.setFloorButtonVisible(canChangeBuildings)
    }

    fun showParkingTitle(building: Building?, floor: Floor?, parkingPlace: Poi) {
        // The floor name is preferred as the second line, falling back to the POI's name, for
        // example for a lot without a building.
        view?.showParkingInfo(building?.name, floor?.name ?: parkingPlace.name)
    }

    private fun setSelectedLocation(mapLocation: MapLocation) {
        Logger.log("Setting selected parking POI from mapLocation: s=${mapLocation.mapSiteId} b=${mapLocation.mapBuildingId}, f=${mapLocation.mapFloorId}")
        selectedLocation = mapLocation
        selectedOffset = 0f to 0f
    }

    private fun setSelectedFromSavedSpot(savedParking: SavedParking) {
        Logger.log("Setting selected parking POI from saved spot: s=${savedParking.mapSiteId} b=${savedParking.mapBuildingId}, f=${savedParking.mapFloorId}")
        selectedLocation = savedParking.poiLocation
        selectedOffset = savedParking.x to savedParking.y
    }

    /**
     * The null key is labelled with the parking_lots string. On the first pick no row is
     * preselected (-1), and choosing a building with more than one lot opens the POI picker next.
     */
    fun showBuildingPicker(initialSelection: Boolean = false) {
        val buildingsWithParking = buildingsParkingMap.keys.toList()
        view?.apply {
            showItemPicker(
                buildingsWithParking.map {
                    it?.displayName ?: this@SpotParkingPresenter.context.getString(R.string.parking_lots)
                },
                selectedPosition = if (initialSelection) -1 else buildingsWithParking.indexOf(
                    selectedBuilding
                ),
                initialSelection = initialSelection
            ) { i ->
                if (buildingsWithParking.size > i) {
                    val building = buildingsWithParking[i]
                    val buildingPois = buildingsParkingMap[building]
                    // The building's first lot is selected at once, so the map moves even if the
                    // POI picker is dismissed.
                    buildingPois?.get(0)?.also {
                        selectParkingPoi(building, it)
                    }

                    if (initialSelection && (buildingPois?.size ?: 0) > 1) {
                        showPoiPicker(true)
                    } else {
                        this@SpotParkingPresenter.view?.hideFloorSelector()
                        this@SpotParkingPresenter.view?.setSpotSaved(parkingActive)
                    }
                }
            }
        }
    }

    /**
     * The current row is found by matching POI ids against placeId; an index of -1 means no row is
     * highlighted.
     */
    fun showPoiPicker(initialSelection: Boolean = false) {
        val building = selectedBuilding
        val buildingPois = buildingsParkingMap[building] ?: return
        view?.apply {
            showItemPicker(buildingPois.map { it.displayName }, selectedPosition = if (initialSelection) -1 else buildingPois.indexOfFirst {
                it.id == placeId
            }, initialSelection = initialSelection) { idx ->
                if (buildingPois.size > idx) {
                    selectParkingPoi(building, buildingPois[idx])
                }

                this@SpotParkingPresenter.view?.hideFloorSelector()
                this@SpotParkingPresenter.view?.setSpotSaved(parkingActive)
            }
        }

    }

    /**
     * Nothing happens when the saved parking has no spot. The map is redrawn only if the saved
     * building or floor differs from the one shown, and the pin is then fixed at the spot's x and
     * y and centred.
     */
    fun restoreSavedParking(
        savedParking: SavedParking,
        building: Building?,
        floor: Floor?
    ) {
        val spot = savedParking.spot ?: return

        Logger.log("Showing saved parking spot")
        selectedBuilding = building
        updateBuildingChoiceEnabled()
        setSelectedFromSavedSpot(savedParking)

        updateCenterMapOnUser(false)

        if (building != this.building || floor != this.floor) {
            showMap(building, floor, shouldShowPoi = true)
        }

        view?.placePin(
            spot.mapBuildingId,
            spot.mapFloorId,
            spot.x,
            spot.y,
            pinFollowCamera = false,
            centerOnPin = true
        )
    }

    /**
     * The saved spot is shown first; resetParkingState then clears the stored parking, hides the
     * details and sets parkingActive to false. Missing data or a missing spot goes straight to the
     * reset.
     */
    fun restoreSavedParkingState() {
        uiScope.launch {
            val savedParking = parkingRepository.getSavedParking() ?: return@launch resetParkingState()
            if (savedParking.spot == null) return@launch resetParkingState()

            val building = placesRepository.loadBuildingByMapLocation(
                savedParking.mapSiteId,
                savedParking.mapBuildingId
            )
            val floor = building?.let {
                placesRepository.loadFloorByMapFloorId(
                    it.id,
                    savedParking.mapFloorId
                )
            }

            restoreSavedParking(savedParking, building, floor)
            resetParkingState()
        }
    }

    /**
     * Redraws the saved pin only while parkingActive is true, using the stored x and y and a pin
     * that doesn't follow the camera.
     */
    fun refreshSavedParking() {
        if (parkingActive) {
            parkingRepository.getSavedParking()?.also { savedParking ->
                view?.placePin(
                    savedParking.mapBuildingId,
                    savedParking.mapFloorId,
                    savedParking.x,
                    savedParking.y,
                    false
                )
            }

        }
    }

    override fun onMapLocationSet(placeId: Int?, buildingId: Int?, floorId: Int?) {
        this.placeId = placeId
        // runBlocking holds the caller until the site data and saved spot are loaded, so
        // parkingActive is final when updateCenterMapOnUser runs below.
        runBlocking {
            // A null placeId counts as off site and skips the rest of the loading.
            val onSite = when (placeId) {
                null -> false
                else -> locationRepository.isPlaceOnSiteIfMapped(placeId)
            }

            userOnSite = onSite
            view?.setOnSite(userOnSite)

            placeId ?: return@runBlocking

            placesRepository.loadPlace(placeId)?.also { place ->
                this@SpotParkingPresenter.placesRepository.findSite(place)?.also { site ->
                    buildingsParkingMap = this@SpotParkingPresenter.placesRepository.loadPoisBySite(
                        site,
                        true
                    )
                    // The building button appears only with at least two groups, counting the
                    // null-key lots as one group.
                    view?.setBuildingButtonVisible(buildingsParkingMap.size > 1)

                    // See if we can pull the default Building from this site
                    site.defaultDestinationPlaceId?.let { destPlaceId ->
                        this@SpotParkingPresenter.placesRepository.loadPlace(
                            destPlaceId
                        )
                    }?.let {
                        // The default destination's building and floor become the initial
                        // selection through setSelection.
                        this@SpotParkingPresenter.placesRepository.loadBuildingForPlace(it) to this@SpotParkingPresenter.placesRepository.loadFloorForPlace(
                            it
                        )
                    }?.let { (buildingId, floorId) ->
                        setSelection(site, buildingId, floorId)
                    }

                    // We show an existing parking spot if we're on the same site the saved spot is using
                    parkingRepository.getSavedParking()?.also {
                        // A saved spot from another site is left stored but is not shown.
                        if (it.mapSiteId == site.mapSiteId) {
                            setSelectedFromSavedSpot(it)
                            parkingActive = true
                        }
                    }
                }
            }
        }

        // The map follows the user only when no saved spot is active on this site.
        updateCenterMapOnUser(!parkingActive)
    }

    fun hideParkingOverlay() {
        updateCenterMapOnUser(false)
    }

    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Pausing stops camera tracking of the user.
     */
    override fun onPause(owner: LifecycleOwner) {
        updateCenterMapOnUser(false)
    }

    override fun resetMapState() {
        // Intentionally empty so the base class's map reset doesn't run here
    }

}
