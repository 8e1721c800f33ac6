/*
 * Presents care locations as map markers and decides where the camera starts, which marker is
 * highlighted and when a "search this area" refresh button appears. The view reports camera moves,
 * marker taps and map load through this class, and it answers by drawing markers, moving the
 * camera and toggling buttons. The shown location list, the selection, the last camera position
 * and the last search centre are shared state. Several methods read that state, so
 * displayLocations and onCameraChanged must have run for marker lookups and padding to have data.
 * Searches, place lookups and booking links are handed to the repositories and helpers.
 */
package com.prinelio.client.ui.availability.network

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.data.repository.AvailabilityRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import edu.miami.uhealth.R
import analytics.DistanceFormatter
import app.availability.LocationHelper
import dagger.Lazy
import kotlinx.coroutines.launch
import logging.Logger
import com.google.android.gms.maps.model.Marker
import app.availability.map.AvailabilityMapView

class AvailabilityMapPresenter(
    val locationRepository: LocationRepository,
    val availabilityRepository: AvailabilityRepository,
    val placesRepository: Lazy<PlacesRepository>
) : BasePresenter<AvailabilityMapView>() {

    /**
     * The list the markers were drawn from, replaced in place by displayLocations. Marker taps and
     * booking lookups search only this list.
     */
    val locations = ArrayList<Location>()
    /**
     * The tapped location, if any. While it is set, onCameraChanged keeps the refresh button
     * hidden and getMarkerIcon gives its marker the clicked variant.
     */
    var selectedLocation: Location? = null
    var isFromMarkerTap: Boolean = false
    /**
     * This class never sets mapLoaded, so onMapLoaded fires mapLoadedCallback on every call while
     * it stays false.
     */
    var mapLoaded: Boolean = false
    /**
     * Centre of the last custom search. It is null when the last search ran from the user's own
     * position, and distance checks then measure from the current location instead.
     */
    var lastSearchPosition: LatLng? = null
    /**
     * Last non-null camera reported by onCameraChanged. It stays null until the first report,
     * which disables the refresh check in clearSelectedLocation and makes onSearchAreaClicked do
     * nothing.
     */
    var cameraPosition: CameraPosition? = null
    var mapHeight: Int = 0
    /**
     * Stored with each camera change. mapWidth feeds the search padding; mapHeight is not read in
     * this class.
     */
    var mapWidth: Int = 0
    var mapLoadedCallback: (() -> Unit)? = null

    /**
     * Only turns the loading indicator on while the repository is loading; it never hides it,
     * which is left to displayLocations.
     */
    fun showSearchButtonIfAvailable() {
        Logger.instance.log("setupButtonClickListeners")
        if (availabilityRepository.isLoading) {
            view?.setLoadingVisible(true)
        }
    }

    /**
     * Chooses among sixteen drawables on three axes: whether the location's id matches the
     * selection, whether waitTime is positive (solid style), and its type. Any type other than
     * QUICKCARE, URGENT or ER uses primary care. For example, a selected URGENT location with
     * waitTime 12 gets the urgent care solid clicked marker.
     */
    fun getMarkerIcon(location: Location): Int {
        val thisSelectedLocation = selectedLocation
        val locationType = location.type

        return if (thisSelectedLocation != null && thisSelectedLocation.id == location.id) {
            if (location.waitTime > 0) {
                when (locationType) {
                    LocationTypeEnum.QUICKCARE -> R.drawable.ic_map_marker_quick_care_solid_clicked
                    LocationTypeEnum.URGENT -> R.drawable.ic_map_marker_urgent_care_solid_clicked
                    LocationTypeEnum.ER -> R.drawable.ic_map_marker_er_solid_clicked
                    else -> R.drawable.ic_map_marker_primary_care_solid_clicked
                }
            } else {
                when (locationType) {
                    LocationTypeEnum.QUICKCARE -> R.drawable.ic_map_marker_quick_clicked
                    LocationTypeEnum.URGENT -> R.drawable.ic_map_marker_urgent_clicked
                    LocationTypeEnum.ER -> R.drawable.ic_map_marker_er_clicked
                    else -> R.drawable.ic_map_marker_primary_care_clicked
                }
            }
        } else {
            if (location.waitTime > 0) {
                when (locationType) {
                    LocationTypeEnum.QUICKCARE -> R.drawable.ic_map_marker_quick_care_solid
                    LocationTypeEnum.URGENT -> R.drawable.ic_map_marker_urgent_care_solid
                    LocationTypeEnum.ER -> R.drawable.ic_map_marker_er_solid
                    else -> R.drawable.ic_map_marker_primary_care_solid
                }
            } else {
                when (locationType) {
                    LocationTypeEnum.QUICKCARE -> R.drawable.ic_map_marker_quickcare
                    LocationTypeEnum.URGENT -> R.drawable.ic_map_marker_urgent_care
                    LocationTypeEnum.ER -> R.drawable.ic_map_marker_emergency
                    else -> R.drawable.ic_map_marker_primary_care
                }
            }
        }
    }

    /**
     * Falls back to the raw URL when the location or its type is null.
     */
    fun resolveBookingUrl(thisSelectedLocation: Location?, bookingUrl: String): String =
        thisSelectedLocation?.type?.let {
            // A null result from buildActionLink also falls back to the raw URL.
            LocationHelper.buildActionLink(it, bookingUrl, 1) ?: bookingUrl
        } ?: bookingUrl

    /**
     * Recomputes refresh-button visibility first, then deselects. The refresh check compares the
     * camera target against the last search centre, or against the current location if there is
     * none. The button shows only beyond 5 miles and stays hidden when no camera has been
     * reported.
     */
    fun clearSelectedLocation() {
        val mapTarget = cameraPosition?.target
        val searchStart = if (cameraPosition == null || mapTarget == null) {
            false
        } else {
            lastSearchPosition?.let {
                DistanceFormatter.distanceMiles(mapTarget, it) > 5.0f
            } ?: run {
                DistanceFormatter.distanceMiles(locationRepository.getCurrentLatLng(), mapTarget) > 5.0f
            }
        }

        view?.setRefreshButtonVisible(searchStart)

        val newSelectedLocation = locations.find { selectedLocation?.id == it.id }
        if (newSelectedLocation != null) {
            // Clearing the selection before getMarkerIcon is what makes the redrawn marker use the
            // unselected icon.
            selectedLocation = null
            view?.addMarker(
                latLng = LatLng(newSelectedLocation.lat, newSelectedLocation.lng),
                locationId = newSelectedLocation.id,
                iconId = getMarkerIcon(newSelectedLocation),
                waitTime = newSelectedLocation.waitTime,
                highlighted = false)
        }
    }

    fun onMapLoaded(lastKnownMapLocation: CameraPosition?) {
        Logger.instance.log("onMapLoaded")
        // With no saved camera, zoom is derived from the largest distance among the first location
        // of each type, in list order. For example, first distances of 2.0 and 7.5 give 7.5. An
        // empty list passes null to distanceToZoom.
        if (lastKnownMapLocation == null) {
            // distance of the first location of each location type
            val distances = locations.groupBy { it.type }.map { entry ->
                entry.value.first().distance
            }.toMutableList()

            // Multiplying by 1.0 turns the distance into a Double for distanceToZoom.
            val maxDistance = distances.maxOrNull()?.times(1.0)
            val zoom = LocationHelper.distanceToZoom(maxDistance).toFloat()
            val currentLatLng = locationRepository.getCurrentLatLng()
            // Users outside the service area are centred on a fixed coordinate with the find-me
            // button hidden, because their own position would show no locations.
            if (LocationHelper.isOutsideServiceArea(currentLatLng.latitude, currentLatLng.longitude)) {
                view?.moveCameraTo(LatLng(33.749, -84.388), zoom, animate = false)
                view?.setFindMeVisible(false)
            } else {
                view?.moveCameraTo(LatLng(currentLatLng.latitude, currentLatLng.longitude), zoom, animate = false)
                view?.setFindMeVisible(true)
            }
        } else {
            // A saved camera is restored as-is, so the position and zoom survive recreation.
            with(lastKnownMapLocation) {
                view?.moveCameraTo(target, zoom, animate = false)
            }
        }

        if (mapLoaded == false) {
            mapLoadedCallback?.invoke()
        }
    }

    /**
     * A null camera is ignored entirely, so the stored camera, size and button state all keep
     * their previous values.
     */
    fun onCameraChanged(cameraPosition: CameraPosition?, mapHeight: Int, mapWidth: Int) {
        if (cameraPosition != null) {
            this.cameraPosition = cameraPosition
            this.mapHeight = mapHeight
            this.mapWidth = mapWidth
            val searchStart: Boolean
            // While a location is selected the refresh button stays hidden, because the camera
            // moved to that marker.
            if (this.selectedLocation != null) {
                searchStart = false
            } else {
                // Without a prior search the reference point is the current location, or the fixed
                // fallback coordinate when the user is outside the service area. A target exactly
                // 5.0 miles away keeps the button hidden; 5.1 shows it.
                if (lastSearchPosition == null) {
                    val currentLatLng = locationRepository.getCurrentLatLng()
                    if (LocationHelper.isOutsideServiceArea(currentLatLng.latitude, currentLatLng.longitude)
                    ) {
                        searchStart = DistanceFormatter.distanceMiles(cameraPosition.target, LatLng(33.749, -84.388)) > 5.0f
                    } else {
                        searchStart = DistanceFormatter.distanceMiles(cameraPosition.target, currentLatLng) > 5.0f
                    }
                } else {
                    searchStart = DistanceFormatter.distanceMiles(
                        cameraPosition.target,
                        lastSearchPosition as LatLng
                    ) > 5.0f
                }
            }
            view?.setRefreshButtonVisible(searchStart)
        }
    }

    fun onMarkerClicked(locationMarker: Marker) {
        Logger.instance.log("locationClickedOnMap")
        // Markers carry the location id as an Int tag; a tag of any other type matches nothing.
        val newSelectedLocation = this.locations.find { locationMarker.getTag() is Int && it.id == locationMarker.getTag() }
        if (newSelectedLocation != null) {
            // The selection is set before getMarkerIcon so the redrawn marker gets the clicked
            // icon. isFromMarkerTap is passed through unchanged.
            selectedLocation = newSelectedLocation
            view?.addMarker(LatLng(newSelectedLocation.lat, newSelectedLocation.lng),
                newSelectedLocation.id,
                getMarkerIcon(newSelectedLocation),
                newSelectedLocation.waitTime,
                highlighted = true)
            view?.moveCameraTo(LatLng(newSelectedLocation.lat, newSelectedLocation.lng))
            view?.showSelectedLocation(newSelectedLocation, isFromMarkerTap)
        }
    }

    fun onSearchAreaClicked() {
        Logger.instance.log("newSearchButtonPressed")
        uiScope.launch {
            // Removes the previous search-area overlay before a new one may be drawn.
            lastSearchPosition?.let {
                view?.clearSearchArea()
            }

            cameraPosition?.let {
                var mapTarget: LatLng? = it.target
                // A target within 5 miles of the user counts as a search from their own position.
                // It draws no overlay, leaves lastSearchPosition null and sends a null target to
                // searchAt.
                lastSearchPosition = if (DistanceFormatter.distanceMiles(it.target, locationRepository.getCurrentLatLng()) > 5.0f) {
                    view?.showSearchArea(it.target)
                    it.target
                } else {
                    mapTarget = null
                    null
                }
                view?.setLoadingVisible(true)
                view?.setRefreshButtonVisible(false)
                // Padding depends on the current zoom and the width stored by onCameraChanged.
                val mapPadding = LocationHelper.calculateMapPadding(it.zoom.toDouble(), mapWidth)
                view?.searchAt(mapTarget, mapPadding)
            }
        }
    }

    /**
     * Replaces the shown locations and redraws every marker, keeping the current selection
     * highlighted. With no selection, -1 is compared, so only a location with id -1 would be
     * highlighted.
     */
    fun displayLocations(locations: List<Location>, customSearchPos: LatLng?) {
        view?.clearMap()
        this.locations.clear()
        this.locations.addAll(locations)

        this.locations.forEach {
            view?.addMarker(LatLng(it.lat, it.lng),
                it.id,
                getMarkerIcon(it),
                it.waitTime,
                this.selectedLocation?.id ?: -1 == it.id)
        }

        // A non-null search position draws the search overlay and becomes the reference for later
        // refresh checks; null leaves lastSearchPosition as it was.
        customSearchPos?.let {
            view?.showSearchArea(customSearchPos)
            lastSearchPosition = customSearchPos
        }

        view?.setLoadingVisible(false)
    }

    fun onSoonestAppointmentClicked(location: Location) {
        // Nothing is saved when the location has no soonest provider.
        location.soonestProvider?.let { expressProvider ->
            val bookingUrl = resolveBookingUrl(location, expressProvider.bookingUrl)
            view?.saveAppointment(bookingUrl, LocationAppointment(location.soonestAvailability,
                expressProvider.id, false, location.id))
        }
    }

    fun navigateToLocation(location: Location) {
        uiScope.launch {
            // placeId takes priority over siteId. If neither yields a place, the navigation
            // position opens directions instead, and with no position nothing opens.
            val place = (location.navigation?.placeId ?: location.navigation?.siteId)
                ?.let {
                    placesRepository.get().loadPlace(it.toInt())
                }

            if (place != null) {
                view?.openPlace(location.name, place.id)
            } else {
                location.navigation?.position?.let {
                    view?.openDirections(location.name, LatLng(it.lat, it.lng))
                }
            }
        }
    }

    fun centerOnCurrentLocation() {
        view?.moveCameraTo(locationRepository.getCurrentLatLng())
    }

    fun openAppointmentBooking(locationAppointment: LocationAppointment) {
        // Only locations currently in the list can be booked. The URL comes from the provider
        // whose id matches, and nothing opens unless both the URL and the location name are found.
        val location = this.locations.find { it.id == locationAppointment.locationID }
        val bookingUrl = location?.providers?.find { it.id == locationAppointment.providerID }?.bookingUrl?.let {
            resolveBookingUrl(location, it)
        }
        val name = location?.name
        if (bookingUrl != null && name != null) {
            view?.openAppointmentUrl(bookingUrl, name, locationAppointment)
        }
    }
}
