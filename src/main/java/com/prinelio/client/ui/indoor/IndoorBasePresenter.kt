/*
 * Keeps the indoor map's current site, building, floor and selected marker, and turns place
 * requests, map clicks, location updates and map-load callbacks into view calls. A place request
 * enters through onMapLocationSet or showPlace and is routed by type to resolveSite,
 * resolveBuildingFloor or resolvePoi. These fill in a missing building or floor from the place
 * repository, fire the empty subclass hooks in a set order and end in setSelection, which stores
 * the triple and shows the site. showMap then chooses between the marker's floor, the user's
 * position and the plain floor. loadMap checks a map the view reports as loaded against that
 * selection and reloads the selection when they differ.
 */
package com.prinelio.client.ui.indoor

import android.content.SharedPreferences
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Floor
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.place.IndoorMapClick
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.ParkingLocator
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlaceRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.ui.base.BasePresenter
import com.prinelio.ips.GZMLocation
import app.indoor.floor.BaseMapView
import app.indoor.floor.IndoorMapPresenter2
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger

/**
 * Base presenter for indoor map screens; subclasses must supply resetMapState and may override the
 * empty hooks.
 */
abstract class IndoorBasePresenter<T : BaseMapView>(
    val favoritesRepository: FavoritesRepository,
    val locationRepository: LocationRepository,
    private val manifestRepository: ManifestRepository,
    val parkingRepository: ParkingRepository,
    val pcapsRepository: PcapRepository,
    val placesRepository: PlaceRepository,
    val routingRepository: ParkingLocator,
    val sharedPreferencesStash: SharedPreferencesStash,
    val sharedPreferences: SharedPreferences
) : BasePresenter<T>(), IndoorMapPresenter2 {

    /**
     * Id of the selected place; falls back to the site's id when a marker selection is cleared.
     */
    var placeId: Int? = null
    /**
     * Written only by setSelection, together with building and floor.
     */
    var site: Site? = null
        private set

    /**
     * Marker location of the selected place; non-null means a marker is shown, which refreshMap
     * uses to favour the marker and onMapClick uses to ignore a repeat click on the same key.
     */
    var mapLocation: MapLocation? = null

    var building: Building? = null
        private set
    var floor: Floor? = null
        private set
    /**
     * Changed only through updateCenterMapOnUser, so it can only flip while userOnSite is true.
     */
    var centerMapOnUser: Boolean = false
    /**
     * Recomputed by onLocationUpdate and showPlace.
     */
    var userOnSite: Boolean = false

    /**
     * A click on the already selected map key does nothing. A marker click loads its place
     * asynchronously: a Poi or Building is selected, a Landmark goes to its hook, and any other
     * type is ignored. A click off a marker clears the current marker selection back to the site.
     */
    open fun onMapClick(mapClick: IndoorMapClick) {
        if (mapLocation?.mapKey != mapClick.mapKey) {
            if (mapClick.isMarker()) {
                onMarkerSelected()
                mapClick.mapLocation?.let {
                    uiScope.launch {
                        val place = placesRepository.loadPlaceByMapLocation(it)
                        when (place) {
                            is Poi, is Building -> {
                                selectPlace(place)
                            }

                            is Landmark -> {
                                onLandmarkSelected(place)
                            }
                        }
                    }
                }
            } else if (mapLocation != null) {
                placeId = site?.id
                view?.setSelectedSiteId(placeId)
                mapLocation = null
                onIndoorMapCleared()
            }
        }
    }

    /**
     * Turns off centring first (only possible while on site) so the chosen floor is not replaced
     * by the user's position; no marker is drawn.
     */
    open fun showBuildingFloor(building: Building, floor: Floor) {
        updateCenterMapOnUser(false)
        showMap(building, floor, false)
    }

    /**
     * userOnSite depends on whether the current site is mapped, not on the passed location, which
     * only feeds onValidLocation when its IPS fix is valid. The site hook and location button
     * update run only on a change, such as false to true.
     */
    open fun onLocationUpdate(location: GZMLocation) {
        val wasUserOnSite = userOnSite
        userOnSite = site?.let { locationRepository.isPlaceOnMappedSite(it) } ?: false
        if (userOnSite && location.validIPS) {
            onValidLocation(location)
        }
        if (wasUserOnSite != userOnSite) {
            site?.let {
                onSiteSelected(it)
            }
            view?.setLocationButtonEnabled(locationRepository.isOnMappedSite())
        }
    }

    protected open fun onValidLocation(location: GZMLocation) {}

    /**
     * A Site still stores its marker location and id but is never shown as a selected place.
     */
    protected open fun selectPlace(place: Place) {
        mapLocation = place.indoorMarkerLocation
        placeId = place.id

        if (place !is Site) {
            view?.showSelectedPlace(place)
        }
    }

    open fun refreshMapState() {
        resetMapState()
        view?.setCenterOnUser(centerMapOnUser)
    }

    /**
     * The only writer of site, building and floor; callers run their hooks before it.
     */
    open fun setSelection(site: Site, building: Building?, floor: Floor?) {
        this.site = site
        this.building = building
        this.floor = floor
        view?.showSite(site)
    }

    /**
     * Does nothing if the building has no containing site. An explicitly selected building
     * overrides the given one, and the floor is the selected one or that building's default floor,
     * while onPlaceSet always receives the original building.
     */
    private suspend fun resolveBuildingFloor(building: Building, selectedBuilding: Building?, selectedFloor: Floor?) {
        val containingSite = placesRepository.findSite(building)
        if (containingSite != null) {
            onSiteSelected(containingSite)
            onSiteChanged(containingSite)
            val defaultBuilding = selectedBuilding ?: building
            if (selectedFloor != null) {
                onPlaceSet(building)
                setSelection(containingSite, defaultBuilding, selectedFloor)
            } else {
                val floor = placesRepository.getDefaultFloor(defaultBuilding)
                onPlaceSet(building)
                setSelection(containingSite, defaultBuilding, floor)
            }
        }
    }

    /**
     * Blocks the calling thread until the place is loaded and shown; an unknown id does nothing,
     * and a null id only disables the location button.
     */
    override fun onMapLocationSet(placeId: Int?, buildingId: Int?, floorId: Int?) {
        if (placeId != null) {
            runBlocking {
                val place = placesRepository.loadPlace(placeId)
                if (place != null) {
                    showPlace(place, buildingId, floorId)
                }
            }
        } else {
            view?.setLocationButtonEnabled(false)
        }
    }

    /**
     * Blocks the calling thread for the whole lookup. userOnSite is also true when canShowIndoor
     * allows it, and the place is recorded as recent before it is resolved.
     */
    fun showPlace(place: Place, buildingId: Int?, floorId: Int?) {
        this.placeId = place.id

        runBlocking {
            userOnSite = locationRepository.isPlaceOnMappedSite(place) || canShowIndoor()
            view?.setLocationButtonEnabled(userOnSite || locationRepository.isOnMappedSite())
            favoritesRepository.addRecentPlace(place.id)

            val selectedBuilding = buildingId?.let { placesRepository.loadBuilding(it) }
            // A floor id is only used when the building id resolves to a building.
            val selectedFloor = if (selectedBuilding != null && floorId != null) {
                placesRepository.loadFloorByFloorId(selectedBuilding.id, floorId)
            } else {
                null
            }

            when (place) {
                is Site -> {
                    resolveSite(place, selectedBuilding, selectedFloor)
                }

                is Building -> {
                    resolveBuildingFloor(place, selectedBuilding, selectedFloor)
                }

                is Poi -> {
                    resolvePoi(place, selectedBuilding, selectedFloor)
                }

                else -> {
                    // Only Site, Building and Poi are handled; other subtypes are logged and not
                    // shown.
                    Logger.logSink.error("Place object is not the correct type. Should not happen. Place ID=${place.id}")
                }
            }
        }
    }

    /**
     * A POI with no map location, or whose map site is unknown, is ignored. The building is the
     * selected one or the one at the POI's map location. The floor is the selected one, then the
     * POI's mapped floor, then the building's default floor; without a building the site is shown
     * with neither.
     */
    private suspend fun resolvePoi(poi: Poi, selectedBuilding: Building?, selectedFloor: Floor?) {
        val mapLocation = poi.mapLocation
        if (mapLocation != null) {
            val containingSite = placesRepository.loadSiteByMapSiteId(mapLocation.mapSiteId)
            if (containingSite != null) {
                onSiteSelected(containingSite)
                onSiteChanged(containingSite)
                val containingBuilding = selectedBuilding ?: placesRepository.loadBuildingByMapLocation(
                    mapLocation.mapSiteId,
                    mapLocation.mapBuildingId
                )
                if (containingBuilding != null) {
                    val containingFloor = selectedFloor ?: placesRepository.loadFloorByMapFloorId(
                        containingBuilding.id,
                        mapLocation.mapFloorId
                    ) ?: placesRepository.getDefaultFloor(containingBuilding)
                    onPlaceSet(poi)
                    setSelection(containingSite, containingBuilding, containingFloor)
                } else {
                    onPlaceSet(poi)
                    setSelection(containingSite, null, null)
                }
            }
        }
    }

    /**
     * Stops any packet capture recording when the view goes away.
     */
    override fun detachView() {
        super.detachView()
        pcapsRepository.stopRecording()
    }

    /**
     * onSiteSelected fires before any lookup, onSiteChanged after the building and floor are
     * resolved, and onSiteBuildingChanged only when a building was found. Example: no selected
     * building and defaultDestinationPlaceId 5 gives place 5's building and floor; if place 5 has
     * no floor, that building's default floor is used.
     */
    private suspend fun resolveSite(site: Site, selectedBuilding: Building?, selectedFloor: Floor?) {
        onSiteSelected(site)
        val defaultBuilding: Building?
        val defaultFloor: Floor?
        if (selectedBuilding != null) {
            defaultBuilding = selectedBuilding
            defaultFloor = selectedFloor ?: placesRepository.getDefaultFloor(selectedBuilding)
        } else {
            val destinationPlace = site.defaultDestinationPlaceId?.let {
                placesRepository.loadPlace(it)
            }

            defaultBuilding = destinationPlace?.let { placesRepository.loadBuildingForPlace(it) }
            defaultFloor = destinationPlace?.let {
                placesRepository.loadFloorForPlace(it)
            } ?: if (defaultBuilding != null) {
                placesRepository.getDefaultFloor(defaultBuilding)
            } else {
                null
            }
        }

        onSiteChanged(site)
        setSelection(site, defaultBuilding, defaultFloor)
        if (defaultBuilding != null) {
            onSiteBuildingChanged(site, defaultBuilding)
        }
    }

    open fun onSiteChanged(mapSite: Site) {}

    open suspend fun onSiteBuildingChanged(site: Site, building: Building?) {}

    open protected fun onSiteSelected(site: Site) {}

    protected abstract fun resetMapState()

    open fun refreshMap() {
        // The user's position is used only with a valid IPS fix while centring is on, and a
        // selected marker still takes priority in showMap.
        val useUserPosition = locationRepository.currentLocationValue.validIPS && centerMapOnUser
        val showPoi = mapLocation != null
        showMap(building, floor, showPoi, shouldUseUserPosition = useUserPosition)
    }

    fun showMap(
        building: Building?,
        floor: Floor?,
        shouldShowPoi: Boolean,
        shouldAnimate: Boolean = true,
        shouldUseUserPosition: Boolean = false
    ) {
        if (shouldShowPoi) {
            updateMapMarker()
            // A missing building, detail or map location, or a missing floor, is passed as 0.
            val mapBuildingId = building?.detail?.mapLocation?.mapBuildingId ?: 0
            val mapFloorId = floor?.mapFloorId ?: 0
            view?.showFloorAnimated(
                mapBuildingId,
                mapFloorId,
                shouldAnimate
            )
        } else if (shouldUseUserPosition) {
            val location = locationRepository.currentLocationValue
            // Uses the building and floor from the location itself, not the current selection.
            view?.showUserPosition(location.buildingId, location.floorId, location.x, location.y)
        } else {
            val mapBuildingId = building?.detail?.mapLocation?.mapBuildingId ?: 0
            val mapFloorId = floor?.mapFloorId ?: 0
            view?.showFloor(mapBuildingId, mapFloorId, true)
        }
    }

    open fun updateMapMarker() {
        mapLocation?.let {
            view?.showMapLocation(it.mapBuildingId, it.mapFloorId, it.mapKey)
        }
    }

    open fun updateCenterMapOnUser(shouldCenter: Boolean) {
        // A no-op while off site or when the value is unchanged, so the view and field stay in
        // step.
        if (userOnSite && centerMapOnUser != shouldCenter) {
            Logger.logSink.log("Center map on user: $shouldCenter")
            view?.setCenterOnUser(shouldCenter)
            centerMapOnUser = shouldCenter
        }
    }

    open fun showParkingLocation() {
        if (userOnSite) {
            val parking = parkingRepository.getSavedParking()
            if (parking != null) {
                // Parking is shown only when its map site matches the current site's map site.
                val scheduledParkingMapSite = site?.mapLocation?.mapSiteId == parking.mapSiteId
                if (scheduledParkingMapSite) {
                    view?.showLocation(
                        parking.mapBuildingId,
                        parking.mapFloorId,
                        parking.x,
                        parking.y,
                        animate = false
                    )
                }
            }
        }
    }

    protected open fun onIndoorMapCleared() {}

    protected open fun onLandmarkSelected(landmark: Landmark) {}

    protected open fun onMarkerSelected() {}

    /**
     * Compares the reported map ids with the current selection, treating missing values as 0.
     * Example: current floor mapFloorId 3 and reported 4 makes badFloor true and reloads the site,
     * building and floor. When all match, only parking is shown and onMapLoaded is not called.
     */
    open fun loadMap(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
        uiScope.launch {
            Logger.logSink.log("handleMapLoaded: $mapSiteId-$mapBuildingId-$mapFloorId")
            // See if the map we're currently showing matches
            val resolvedBuilding = building // Just get the one we're currently showing
            val floor = floor
            val badSite = (site?.mapLocation?.mapSiteId ?: 0) != mapSiteId
            val badBuilding =
                (resolvedBuilding?.detail?.mapLocation?.mapBuildingId ?: 0) != mapBuildingId
            val badFloor = (floor?.mapFloorId ?: 0) != mapFloorId
            if (badSite || badBuilding || badFloor) {

                // If we have to refresh the thing currently shown, then go grab what we need.
                val mapSite = placesRepository.loadSiteByMapSiteId(mapSiteId)
                val mapBuilding =
                    placesRepository.loadBuildingByMapLocation(mapSiteId, mapBuildingId)
                val mapFloor = mapBuilding?.let {
                    placesRepository.loadFloorByMapFloorId(it.id, mapFloorId)
                }
                // If the site and building resolve but the floor does not, the selection is left
                // unchanged, yet onMapLoaded still runs below.
                if (mapSite != null) {
                    if (mapBuilding != null) {
                        if (mapFloor != null) {
                            setSelection(mapSite, mapBuilding, mapFloor)
                        }
                    } else
                    // If a default building is not found, then keep the site loaded with no floor/building
                        setSelection(mapSite, null, null)
                }
            } else {
                showParkingLocation()
                return@launch
            }
            view?.onMapLoaded(mapSiteId, mapBuildingId, mapFloorId)
            showParkingLocation()
        }
    }

    /**
     * True only when path capture and IPS are both off and the stash asks for a pcap restart.
     */
    fun canShowIndoor(): Boolean =
        !sharedPreferencesStash.isPathCaptureEnabled &&
                !sharedPreferencesStash.isIpsEnabled &&
                sharedPreferencesStash.shouldForcePcapRestart()

    /**
     * Called just before setSelection for Building and Poi requests, with the requested place.
     */
    open fun onPlaceSet(place: Place) {}
}
