/*
 * Drives a parking screen that lists parking levels per building and remembers where the user
 * parked. loadSite fills buildingsParkingMap from the places repository, then either reopens the
 * saved parking spot or falls back to location-based selection. Without a valid indoor position it
 * waits four seconds, or until an IpsValidity event reports a valid position, before choosing the
 * nearest level or the first building's levels. currentParkingList, currentBuilding and
 * parkingMapLocation are shared state, and every position passed to the view is an index into
 * currentParkingList. Event bus subscriptions exist only between attachView and detachView.
 */
package com.prinelio.client.ui.parking.level

import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.RoutingRepository
import com.prinelio.client.ui.base.BasePresenter
import ips.model.LocationUpdateEvent
import ips.model.IpsValidity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import parking.ParkingCallbacks

class LevelParkingPresenter(
    private val locationRepository: LocationRepository,
    private val routingRepository: RoutingRepository,
    private val parkingRepository: ParkingRepository,
    private val placesRepository: PlacesRepository
) : BasePresenter<ParkingCallbacks>() {

    /**
     * Levels of the building on screen; positions given to selectLevel, showParkingLevels or
     * setLevelVisible index into this list.
     */
    var currentParkingList: List<Poi>
    /**
     * Iteration order is HashMap's, so the "first" building used below is whichever key the map
     * yields first, not a sorted choice.
     */
    var buildingsParkingMap: HashMap<Building, List<Poi>>
    var currentBuilding: Building? = null
    var site: Site? = null
    /**
     * Index in currentParkingList currently marked with setLevelVisible(true), or null when the
     * user is at no listed level; kept so the mark can be removed when the position changes.
     */
    private var highlightedIndex: Int? = null
    /**
     * Saved parking spot; a level whose mapLocation equals it gets the progress indicator turned
     * on.
     */
    var parkingMapLocation: MapLocation? = null
    /**
     * Delayed refresh started when no valid IPS position is known; onIpsRegionEvent can cancel it
     * and refresh early.
     */
    private var pendingJob: Job? = null

    init {
        currentParkingList = listOf()
        buildingsParkingMap = hashMapOf()
    }

    /**
     * If siteId is null the previously loaded site is kept; if site is still null, the location
     * repository's site is used, and if that is null too nothing is shown.
     */
    fun loadSite(siteId: Int?) {
        uiScope.launch {
            if (siteId != null) {
                site = placesRepository.loadSite(siteId)
            }

            if (site == null) {
                site = locationRepository.getSite()
            }

            val curSite = site ?: return@launch
            view?.showSite(curSite)
            // Surface lots (the repository's null key) are not asked for, so every key is a building.
            @Suppress("UNCHECKED_CAST")
            buildingsParkingMap = placesRepository.loadPoisBySite(curSite, false) as HashMap<Building, List<Poi>>

            // Does this site already have selected parking location?
            val savedParking = parkingRepository.getSavedParking()
            // The saved spot is reused only when its mapSiteId equals this site's; a null on
            // either side skips straight to location refresh.
            val mapLocation = savedParking?.poiLocation
            val mapSiteId = curSite.mapSiteId
            if (mapLocation != null && mapSiteId != null
                && mapSiteId == mapLocation.mapSiteId
            ) {
                parkingMapLocation = mapLocation
                // Finds the first building list holding a level at the saved location. For
                // example, a saved location matching building B's second level shows B's levels
                // with position 1 selected and returns before any location-based selection.
                for ((building, parkingList) in buildingsParkingMap) {
                    for (parkingItem in parkingList.withIndex()) {
                        val location = parkingItem.value.mapLocation
                        if (mapLocation == location) {
                            currentParkingList = parkingList
                            showParkingForBuilding(building, parkingItem.index)
                            return@launch
                        }
                    }
                }
            }
            // Reached when nothing is saved for this site or the saved location matches no level.
            startLocationRefresh()
        }
    }

    private fun startLocationRefresh() {
        // A valid IPS reading selects at once; otherwise the parking indicator stays shown while
        // the job below waits.
        if (locationRepository.getCurrentLocationValue().validIPS) {
            selectNearestParking()
        } else {
            // We don't have reliable IPS location. Wait for a while and then refresh
            // with whatever location we have.
            view?.setParkingVisible(true)

            pendingJob = uiScope.launch {
                // If onIpsRegionEvent cancels the job first, the refresh below never runs from
                // here.
                delay(4000) // 4 sec
                refreshLocationState()
            }
        }
    }

    /**
     * Saves the POI's map location as the parking spot, then hands off to level navigation when
     * both destination id and name are given, or otherwise shows the level image alone. A POI
     * without a map location is only logged and nothing is saved.
     */
    fun startNavigation(
        parkingPoi: Poi,
        destinationPlaceId: Int?,
        destinationPlaceName: String?
    ) {
        val mapLocation = parkingPoi.mapLocation
        mapLocation?.let {
            parkingRepository.saveParking(it, null)
            parkingMapLocation = parkingPoi.mapLocation

            view?.showParkingLocation(it)

            val levelImageName = parkingPoi.displayName
            if (destinationPlaceId != null && destinationPlaceName != null) {
                view?.navigateToLevel(levelImageName, destinationPlaceName, destinationPlaceId)
            } else {
                val levelImageUrl = parkingPoi.imageUrl
                view?.showLevelImage(levelImageName, levelImageUrl)
            }

            view?.highlightParkingLocation(it)
        } ?: run {
            Logger.d("No parking place map location available")
        }
    }

    /**
     * Moves only within bounds: with three levels, position 1 selects 2 and position 2 does
     * nothing.
     */
    fun nextLevel(currentLevelPosition: Int) {
        if (currentLevelPosition < currentParkingList.size - 1) {
            val nextImageIndex = currentLevelPosition + 1
            view?.selectLevel(nextImageIndex)
        }
    }

    fun previousLevel(currentLevelPosition: Int) {
        if (currentLevelPosition > 0) {
            val prevImageIndex = currentLevelPosition - 1
            view?.selectLevel(prevImageIndex)
        }
    }

    private fun showDefaultParking() {
        if (buildingsParkingMap.isEmpty()) return
        // Keys and values of the same unmodified HashMap iterate in matching order, so this list
        // belongs to the key taken on the next line.
        currentParkingList = ArrayList(buildingsParkingMap.values)[0] // 1st building

        currentBuilding = buildingsParkingMap.keys.first()
        currentBuilding?.let {
            showParkingForBuilding(it, 0)
        }
        if (buildingsParkingMap.size > 1) {
            view?.onClosePanel()
        }
    }

    /**
     * Assumes currentParkingList already holds this building's levels; each caller sets it first.
     */
    private fun showParkingForBuilding(building: Building, selectedParkingPosition: Int) {
        view?.showParkingLevels(building.displayName, currentParkingList, selectedParkingPosition, parkingMapLocation)
        updateLevelArrows()
        updateSelectedState(selectedParkingPosition)

        // With a single building there is nothing to pick between, so the building selection is
        // cleared instead.
        if (buildingsParkingMap.size > 1) {
            showBuildingPosition(building, selectedParkingPosition)
        } else {
            view?.clearSelection()
        }
    }

    fun updateSelectedState(position: Int) {
        // getOrNull makes an out-of-range position a no-op; for example, position 2 in a two-level
        // list leaves the progress state as it was. A level without a map location is likewise
        // skipped.
        val parkingPoi = currentParkingList.getOrNull(position)
        parkingPoi?.mapLocation?.let { mapLocation ->
            if (mapLocation == parkingMapLocation) {
                view?.setProgressVisible(true)
            } else {
                view?.setProgressVisible(false)
            }
        }
    }

    private fun updateLevelArrows() {
        // Passes true only when there is more than one level to step through.
        if (currentParkingList.size > 1) {
            view?.setPanelLoading(true)
        } else {
            view?.setPanelLoading(false)
        }
    }

    fun showCurrentBuilding() {
        val building = currentBuilding ?: return
        view?.showBuilding(building)
    }

    override fun attachView(view: ParkingCallbacks) {
        super.attachView(view)
        // Registration follows super, and detachView unregisters before super, so subscriber
        // methods run only while a view is attached.
        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        EventBus.getDefault().unregister(this)
        super.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onIpsRegionEvent(ipsRegionEvent: IpsValidity) {
        // Acts only while the delayed refresh is still pending; once it has run, or if it was
        // never started, validity events are ignored.
        if (pendingJob != null && pendingJob!!.isActive && ipsRegionEvent.isIpsValid) {
            pendingJob?.cancel()
            refreshLocationState()
        }
    }

    private fun refreshLocationState() {
        // Hides the indicator shown by startLocationRefresh before choosing what to show.
        view?.setParkingVisible(false)
        if (locationRepository.getCurrentLocationValue().validIPS) {
            selectNearestParking()
        } else {
            showDefaultParking()
        }
    }

    private fun selectNearestParking() {
        val currentLocationValue = locationRepository.getCurrentLocationValue()
        // Nearest-level matching is tried only for region value 5; any other region shows the
        // first building's levels.
        if (currentLocationValue.region == 5) {
            if (buildingsParkingMap.size > 1) {
                // With several buildings the first one is shown up front, so currentBuilding is
                // set even if no level matches below.
                currentBuilding = buildingsParkingMap.keys.first().also { view?.showBuilding(it) }
            } else {
                view?.clearSelection()
            }

            // Find nearest location on the floor plan
            var selectedIndex = 0
            // The label lets a match exit both loops. For example, lists A=[a0,a1] and B=[b0] with
            // the nearest location equal to b0's give currentParkingList B, index 0 and building
            // B. Without a match, selectedIndex stays 0 and currentParkingList keeps its previous
            // value.
            search@ for ((building, parkingList) in buildingsParkingMap) {
                for (parkingItem in parkingList.withIndex()) {
                    // A null result skips to the next level rather than ending the search.
                    val nearestLocation = routingRepository.findNearestParkingLocation(
                        currentLocationValue
                    ) ?: continue
                    val location = parkingItem.value.mapLocation
                    if (location == nearestLocation) {
                        currentParkingList = parkingList
                        selectedIndex = parkingItem.index
                        currentBuilding = building
                        break@search
                    }
                }
            }
            // The label is the building detail's short name, or empty when there is no building.
            view?.showParkingLevels(
                currentBuilding?.detail?.shortName ?: "",
                currentParkingList,
                selectedIndex,
                parkingMapLocation
            )
            updateLevelArrows()
            updateSelectedState(selectedIndex)

            // With one building and no match, currentBuilding can still be null, so only the level
            // panel is updated.
            if (currentBuilding == null) {
                return
            }
            showBuildingPosition(
                currentBuilding!!,
                selectedIndex
            )
        } else {
            showDefaultParking()
        }
    }

    private fun showBuildingPosition(
        currentBuilding: Building,
        selectedParkingPosition: Int
    ) {
        view?.showParkingBuilding(currentBuilding, selectedParkingPosition, parkingMapLocation)
    }

    /**
     * Forgets the saved spot both here and in the repository, and removes the highlight from the
     * map.
     */
    fun clearParkingLocation() {
        parkingMapLocation = null
        parkingRepository.clearParking()
        view?.highlightParkingLocation(null)
    }

    /**
     * Get updates with current location.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onLocationUpdateEvent(locationUpdateEvent: LocationUpdateEvent) {
        uiScope.launch {
            val nearestLocation = locationUpdateEvent.location

            // Is this location on the list?
            var selectedIndex: Int? = null
            var currentPoi: Poi? = null
            // Without a valid IPS position no POI is looked up, so showParkingPoi receives null
            // and any highlight is removed.
            if (nearestLocation.validIPS) {
                val parkingLocation = routingRepository.findNearestParkingLocation(nearestLocation)

                parkingLocation?.let {
                    val poi = placesRepository.loadPoiByMapLocation(it)
                    if (poi != null) {
                        currentPoi = poi
                        // Keeps the last matching index; currentPoi is set even when the POI is
                        // not in currentParkingList.
                        for (parkingItem in currentParkingList.withIndex()) {
                            if (parkingItem.value == poi) {
                                selectedIndex = parkingItem.index
                            }
                        }
                    }
                }
            }

            if (selectedIndex != null) {
                Logger.d("At parking location. Place index: $selectedIndex")
                // Un-marks the previous level before marking the new one, so at most one level is
                // marked at a time.
                highlightedIndex?.let { view?.setLevelVisible(it, false) }
                highlightedIndex = selectedIndex

                highlightedIndex?.let {
                    view?.setLevelVisible(it, true)
                }
            } else {
                // We were at parking location before.
                if (highlightedIndex != null) {
                    Logger.d("Exiting parking location. Previous Place index: $highlightedIndex")
                    highlightedIndex?.let {
                        view?.setLevelVisible(it, false)
                    }
                    highlightedIndex = null
                }
            }
            // Runs on every update, passing null when no parking POI was found.
            view?.showParkingPoi(currentPoi)
        }
    }

    fun selectParkingPoi(building: Building?, parkingPoi: Poi) {
        // A null building equals a null currentBuilding and takes the same-building path.
        if (building == currentBuilding) {
            // Switch level for the same building
            val index = currentParkingList.indexOf(parkingPoi)
            if (index >= 0) {
                view?.selectLevel(index)
            }
        } else {
            // Different building
            currentBuilding = building
            // currentBuilding has already changed even if the POI is missing from this building's
            // list, while currentParkingList changes only on a match.
            val buildingsParkingList: List<Poi>? = buildingsParkingMap[currentBuilding]
            buildingsParkingList?.let {
                val index = buildingsParkingList.indexOf(parkingPoi)
                if (index >= 0) {
                    currentParkingList = buildingsParkingList
                    view?.showLevels(currentBuilding?.displayName ?: "", buildingsParkingList, index)
                    updateLevelArrows()
                    // Turns progress on when this level is the saved parking spot, the same test
                    // updateSelectedState uses.
                    view?.setProgressVisible(parkingPoi.mapLocation == parkingMapLocation)
                }
            }
        }
    }
}
