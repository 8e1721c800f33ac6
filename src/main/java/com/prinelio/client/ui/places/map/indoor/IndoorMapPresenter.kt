/*
 * Presenter for a SiteMapView that shows indoor maps of a site. It keeps the floors of each
 * building on the current site, fills the building and floor pickers from that list, and shows
 * saved parking and nearest-parking places. It also decides whether the map follows the user.
 * onSiteChanged must run before the pickers or setSelection can find any buildings, since all
 * three read buildingFloorsMap. Location fixes reach showPoiAt through onValidLocation and
 * refreshIndoorLocation, and showPoiAt sets locationHandled, which stops onValidLocation from
 * repeating the lookup.
 */
package com.prinelio.client.ui.places.map.indoor

import android.content.SharedPreferences

import androidx.lifecycle.LifecycleOwner

import app.indoor.SiteMapView

import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Floor
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.parking.ParkingType
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlaceRepository
import com.prinelio.client.data.repository.RoutingRepository
import com.prinelio.client.ui.indoor.IndoorBasePresenter
import com.prinelio.ips.GZMLocation

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class IndoorMapPresenter(
    favoritesRepository: FavoritesRepository,
    locationRepository: LocationRepository,
    manifestRepository: ManifestRepository,
    parkingRepository: ParkingRepository,
    pcapsRepository: PcapRepository,
    placesRepository: PlaceRepository,
    routingRepository: RoutingRepository,
    sharedPreferencesStash: AppPreferenceStore,
    sharedPreferences: SharedPreferences
) : IndoorBasePresenter<SiteMapView>(favoritesRepository,
    locationRepository,
    manifestRepository,
    parkingRepository, pcapsRepository,
    placesRepository,
    routingRepository,
    sharedPreferencesStash,
    sharedPreferences) {
    /**
     * Floors of each building on the current site, replaced on every site change. LinkedHashMap
     * keeps the loading order, so the building picker lists buildings in that order. It stays
     * empty until onSiteChanged runs.
     */
    private var buildingFloorsMap = LinkedHashMap<Building, List<Floor>>()
    /**
     * Becomes true once showPoiAt has shown a place. This class never sets it back to false.
     */
    private var locationHandled = false

    override fun onSiteChanged(mapSite: Site) {
        // Blocks until the floors are loaded, so setBuildingButtonVisible below counts the new buildings
        // rather than the previous map.
        runBlocking {
            buildingFloorsMap = placesRepository.loadBuildingFloors(mapSite.buildingsOnSite)
        }
        // The button shows only for two or more buildings, so a site with one building hides it.
        view?.setBuildingButtonVisible(buildingFloorsMap.keys.size > 1)
    }

    override fun refreshMap() {
        super.refreshMap()
        // Runs after the base refresh on every refresh, so a saved parking marker on the current
        // site is shown again.
        showSavedParking()
    }

    /**
     * If the saved parking lies on the current site and its place can be loaded, that place is
     * shown. Otherwise the site's parkingType decides: LEVEL opens level parking, SPOT selects the
     * site, and any other type does nothing. Nothing happens when no site is set.
     */
    fun showParkingSpot() {
        site?.let {
            uiScope.launch {
                val savedParking = parkingRepository.getSavedParking()
                if (null != savedParking) {
                    val parkingMapSiteId = savedParking.mapSiteId
                    val siteId = site?.mapLocation?.mapSiteId
                    // A null map site id on the current site never matches, so the code falls
                    // through to the parkingType branch.
                    if (siteId != null && parkingMapSiteId == siteId) {
                        val poi = placesRepository.loadPoiByMapLocation(savedParking.poiLocation)
                        if (poi != null) {
                            view?.showSiteInfo(it, poi, poi.displayName)
                            // Returning here skips the parkingType fallback below.
                            return@launch
                        }
                    }
                }
                when (site?.parkingType) {
                    ParkingType.LEVEL -> view?.openLevelParking(it.id)
                    ParkingType.SPOT -> view?.selectSite(it.id)
                    else -> {
                    }
                }
            }
        }
    }

    override fun onSiteSelected(site: Site) {
        showParkingLocation()
        // The button shows only when the user is on the site and the site's parking type is not
        // NONE.
        view?.setParkingButtonVisible(userOnSite && site.parkingType != ParkingType.NONE)
    }

    private fun Place.isPlaceShownOnMap(): Boolean {
        // Because && binds tighter than ||, ONSITE places count only while the user is on site,
        // and ALWAYS places count regardless. Either way the place needs an indoor marker
        // location.
        return indoorMarkerLocation != null && (visibleOnMap == PlacePresence.ALWAYS || visibleOnMap == PlacePresence.ONSITE && userOnSite)
    }

    fun showBuildingPicker() {
        val buildings = buildingFloorsMap.keys.toList()
        // The preselected index is -1 when no building is set or the building is not in the map.
        view?.showItemList(
            buildings.map { it.displayName },
            buildings.indexOf(building)) { selectedBuildingPosition ->
            if (buildings.size > selectedBuildingPosition) {
                uiScope.launch {
                    val selected = buildings[selectedBuildingPosition]
                    val floor = placesRepository.getDefaultFloor(selected)
                    if (null != floor) {
                        showBuildingFloor(selected, floor)
                    }
                }
            }
        }
    }

    fun showFloorPicker() {
        building?.let { currentBuilding ->
            buildingFloorsMap[currentBuilding]?.run {
                view?.showItemList(
                    this.map {it.displayName},
                    this.indexOf(floor)
                ) {
                    if (this.size > it) {
                        showBuildingFloor(currentBuilding, this[it])
                    }
                }
            }
        }
    }

    private fun showPoiAt(location: GZMLocation) {
        // Nothing happens when routing finds no parking location. locationHandled is set only when
        // a place loads for it.
        routingRepository.findNearestParkingLocation(location)?.let { poiLocation ->
            uiScope.launch {
                placesRepository.loadPoiByMapLocation(poiLocation)?.let {
                    view?.showFloorImage(it.displayName, it.arrivalImageUrl)
                    locationHandled = true
                }
            }
        }
    }

    fun updateForPlace(place: Place) {
        selectPlace(place)
        if (place is Site) {
            val siteId = place.id
            if (site != null && siteId == site?.id) {
                view?.showExplorePanel()
            }
        } else {
            // Reads the presenter's mapLocation after selectPlace has run for the new place.
            val mapLocation = this.mapLocation
            if (mapLocation != null) {
                val mapBuildingId = mapLocation.mapBuildingId
                // The floor is switched only when the building or floor differs from the one
                // shown. The location itself is shown in either case.
                if (mapBuildingId != building?.mapBuildingId || mapLocation.mapFloorId != floor?.mapFloorId) {
                    view?.showFloor(mapLocation.mapBuildingId, mapLocation.mapFloorId, false)
                }
                view?.showMapLocation(mapLocation.mapBuildingId, mapLocation.mapFloorId, mapLocation.mapKey)
            }
        }
    }

    override fun onPlaceSet(place: Place) {
        updateForPlace(place)
        view?.setOnMapVisible(place.isPlaceShownOnMap())
    }

    fun showMapLocation(mapLocation: MapLocation) {
        updateCenterMapOnUser(false)
        view?.focusMapKey(mapLocation.mapBuildingId, mapLocation.mapFloorId, mapLocation.mapKey, false)
    }

    fun resetSelection() {
        mapLocation = null
    }

    /**
     * A fix with no site id leaves isSameSite true, so the map only recenters on the user. A new
     * site id reloads the map at the user's building and floor, and either of those may be null.
     */
    fun refreshIndoorLocation() {
        if (mapLocation != null) {
            view?.clearMap()
        }
        uiScope.launch {
            var userBuilding: Building? = null
            var userFloor: Floor? = null
            var isSameSite = true
            var newSiteId = -1
            val location = locationRepository.currentLocationValue
            // This branch ignores locationHandled, unlike onValidLocation.
            if (location.region == 5) {
                showPoiAt(location)
            }
            locationRepository.getSiteIdOrNull()?.let {
                // Having no current site also counts as a change of site.
                if (this@IndoorMapPresenter.site == null || it != site!!.id) {
                    isSameSite = false
                    newSiteId = it
                }
                userBuilding = placesRepository.loadBuildingByMapLocation(it, location.buildingId)
                if (userBuilding != null) {
                    // The floor is looked up only after the building is found, using the
                    // building's id and the floor id from the fix.
                    userFloor =  placesRepository.loadFloorByMapFloorId(userBuilding!!.id, location.floorId)
                }
            }
            if (isSameSite) {
                updateCenterMapOnUser(true)
            } else {
                // placeId is read after onMapLocationSet, so the view gets the value as it stands
                // after that call.
                onMapLocationSet(newSiteId, null, null)
                view?.setSelectedSiteId(placeId)
                showMap(userBuilding, userFloor, false, false, true)
                view?.hideSiteDetails()
                updateCenterMapOnUser(true)
            }
        }
    }

    fun showSavedParking() {
        val savedParking = parkingRepository.getSavedParking()
        // Both the user's presence on site and a matching map site id are needed. For example,
        // saved parking on another site is not drawn.
        if (savedParking != null && userOnSite) {
            val mapSiteId = savedParking.mapSiteId
            val mapSite = site
            if (mapSite != null && mapSiteId == mapSite.mapLocation?.mapSiteId) {
                view?.showLocation(savedParking.mapBuildingId, savedParking.mapFloorId, savedParking.x, savedParking.y, false)
            }
        }
    }

    override fun resetMapState() {
        // Follows the user only when no map location is selected and either the site is mapped for
        // the current location or the replay pcap's site equals this site's mapSiteId.
        centerMapOnUser = (mapLocation == null
                && (site?.let {
                locationRepository.isPlaceOnMappedSite(it) } == true
                || pcapsRepository.getReplayPcap()?.let { it.site == site?.mapSiteId } == true))
    }

    override fun selectPlace(place: Place) {
        super.selectPlace(place)
        // Sites never take this branch. Other places that would not show on the map enable the
        // panels.
        if (place !is Site && !place.isPlaceShownOnMap()) {
            view?.setPanelsEnabled(true)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // On start, the map follows the user only when no map location is selected and the user is
        // on site.
        centerMapOnUser = mapLocation == null && userOnSite
    }

    override fun onValidLocation(location: GZMLocation) {
        // Looks up the nearest parking place only for region 5, while following the user, and only
        // until a place has been handled.
        if (location.region == 5 && centerMapOnUser && !locationHandled) {
            showPoiAt(location)
        }
    }

    fun hideLocation() {
        updateCenterMapOnUser(false)
    }

    override fun setSelection(site: Site, building: Building?, floor: Floor?) {
        super.setSelection(site, building, floor)
        view?.showBuildingFloor(site, building, floor)
        // A null building or a missing entry counts as zero floors, which hides the button, as
        // does a single floor.
        view?.setFloorButtonVisible((building?.let { buildingFloorsMap[it] }?.size ?: 0) > 1)
    }

    fun clearSavedParking() {
        // Clears the saved parking in the repository only. Markers already drawn are not removed
        // here.
        parkingRepository.clearParking()
    }

    override fun onIndoorMapCleared() {
        // Forwards the map-cleared event to the view as a map click.
        view?.onMapClicked()
    }

    fun onMapDetached() {
        // Stops following the user when the map is detached.
        updateCenterMapOnUser(false)
    }
}
