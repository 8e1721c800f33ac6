/*
 * Resolves a routing destination from saved-state arguments, builds a DirectionsDisplay for it,
 * and publishes it through LiveData. Construction starts a parking lookup in parallel, then picks
 * one argument path (place id, practice location or coordinates). Each place-id path, or the
 * practice-location or coordinates path, awaits that lookup and hands its display to
 * loadGoogleDirections, which posts it and may later post an enriched copy with driving data.
 * navigateToDestination later reads the posted display and emits either a parking or a place
 * navigation event. displayDetail, selectedPlaceId and destinationName are shared between these
 * stages, so the navigation and logging methods only see what the load path has already set.
 */
package com.prinelio.client.ui.routepreview

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.NavigationViewModel
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.parking.SavedParking
import com.prinelio.client.data.repository.DirectionsRepository
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PhysiciansRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.RoutingRepository
import com.prinelio.map.GZMGeoLocationData
import edu.miami.uhealth.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.Logger
import kotlin.math.roundToInt

class RoutePreviewViewModel(
    val state: SavedStateHandle,
    private val favoritesRepository: FavoritesRepository,
    private val googleLocationRepository: DirectionsRepository,
    private val locationRepository: LocationRepository,
    private val parkingRepository: ParkingRepository,
    private val physiciansRepository: PhysiciansRepository,
    private val placesRepository: PlacesRepository,
    private val routingRepository: RoutingRepository
) : NavigationViewModel() {

    /**
     * Holds the latest display; the same route can be posted twice, first bare and then with
     * origin, polyline and driving text.
     */
    private val displayDetail = MutableLiveData<DirectionsDisplay>()

    /**
     * Set only by postParkingNavigation, when a saved parking spot is routable from the current
     * site.
     */
    private val parkingNavigation = MutableLiveData<ParkingNavigation>()

    /**
     * Set by postPlaceNavigation, which navigateToDestination calls only when no parking event was
     * posted.
     */
    private val placeNavigation = MutableLiveData<PlaceNavigation>()

    val directionsDisplayData: LiveData<DirectionsDisplay>
        get() = displayDetail

    val parkingNavigationData: LiveData<ParkingNavigation>
        get() = parkingNavigation

    val placeNavigationData: LiveData<PlaceNavigation>
        get() = placeNavigation

    /**
     * Assigned only on the place-id path, so it stays null for practice locations and raw
     * coordinates and flows into Destination.placeId.
     */
    var selectedPlaceId: Int? = null

    /**
     * Filled by loadGoogleDirections and read by logRoutePreview; it is empty until a display has
     * been built.
     */
    var destinationName: String = ""

    init {
        // Arguments are read once per view model instance, as soon as it is created.
        loadRouteArguments()
    }

    private fun loadRouteArguments() {
        viewModelScope.launch {
            // The parking lookup runs concurrently with place loading; each routing path awaits it
            // just before building its display. If no argument matches, it is never awaited.
            val parkingDirectionsDeferred = async { loadParkingDirections() }
            // The first argument present wins: place id, then practice location, then coordinates.
            val placeId = state.get<Int?>(EXTRA_PLACE)

            if (placeId != null) {
                routeToPlaceId(placeId, parkingDirectionsDeferred)
                return@launch
            }
            val practiceLocationId = state.get<Int?>(EXTRA_PRACTICE_LOCATION)

            if (practiceLocationId != null) {
                routeToPracticeLocation(practiceLocationId, parkingDirectionsDeferred)
                return@launch
            }
            val latitude = state.get<Double?>(EXTRA_LATITUDE)
            val longitude = state.get<Double?>(EXTRA_LONGITUDE)
            val destName = state.get<String?>(EXTRA_ROUTING_PLACE_NAME)

            // When either coordinate is missing, nothing is posted and the screen gets no display.
            if (latitude != null && longitude != null) {
                val placeLatLng = LatLng(latitude, longitude)
                routeToCoordinates(placeLatLng, destName, parkingDirectionsDeferred)
            }
        }
    }

    private suspend fun routeToBuilding(
        building: Building,
        parkingDirectionsDeferred: Deferred<DirectionsToParking?>
    ) {
        // A building whose default destination POI loads is routed exactly like that POI;
        // otherwise the route targets the building's external navigation coordinates.
        val defaultPlaceId = building.defaultDestinationPlaceId
        if (defaultPlaceId != null) {
            val poi = placesRepository.loadPoi(defaultPlaceId)
            if (poi != null) {
                routeToPoi(poi, parkingDirectionsDeferred)
                return
            }
        }
        val placeLatLng = building.externalNavCoordinates
        val directionsToParking = parkingDirectionsDeferred.await()
        val directionsDisplay = DirectionsDisplay(
            destLatLng = placeLatLng,
            destMarkerResId = R.drawable.ic_map_marker_green,
            stop1Name = building.name,
            directionsToParking = directionsToParking
        )
        loadGoogleDirections(directionsDisplay)
    }

    private suspend fun routeToCoordinates(
        placeLatLng: LatLng,
        destName: String?,
        parkingDirectionsDeferred: Deferred<DirectionsToParking?>
    ) {
        val directionsToParking = parkingDirectionsDeferred.await()
        val directionsDisplay = DirectionsDisplay(
            destLatLng = placeLatLng,
            destMarkerResId = R.drawable.ic_map_marker_green,
            stop1Name = destName,
            directionsToParking = directionsToParking
        )
        loadGoogleDirections(directionsDisplay)
    }

    private suspend fun routeToPlaceId(
        placeId: Int,
        parkingDirectionsDeferred: Deferred<DirectionsToParking?>
    ) {
        // The place is recorded as recent even if loadPlace later returns null.
        selectedPlaceId = placeId
        favoritesRepository.addRecentPlace(placeId)
        val destinationPlace = placesRepository.loadPlace(placeId)
        if (destinationPlace != null) {
            // Each supported subtype has its own routing rule; a null place or an unsupported type
            // posts nothing.
            when (destinationPlace) {
                is Site -> routeToSite(destinationPlace, parkingDirectionsDeferred)
                is Building -> routeToBuilding(destinationPlace, parkingDirectionsDeferred)
                is Poi -> routeToPoi(destinationPlace, parkingDirectionsDeferred)
                else -> Logger.instance.warn("This is not a place type that should be routed to.")
            }
        }
    }

    private suspend fun routeToPoi(
        destinationPlace: Poi,
        parkingDirectionsDeferred: Deferred<DirectionsToParking?>
    ) {
        // Stays null when the site lookup fails, leaving the POI name as the only stop label.
        var defaultDestName: String? = null
        val mapLocation = destinationPlace.mapLocation
        if (mapLocation != null) {
            val currentLocation = locationRepository.getCurrentLocationValue()
            Logger.instance.info(
                "Calculating route from ${currentLocation.coreLatitude}, ${currentLocation.coreLongitude}, " +
                        "valid=${currentLocation.validCore} " +
                        "to ${mapLocation.mapSiteId}, ${mapLocation.mapBuildingId}, " +
                        "${mapLocation.mapFloorId}, ${mapLocation.mapKey}"
            )
            // A routable map location switches the route to the POI's outdoor location, with a
            // blue marker and a walking-distance line.
            val routeLocationData = getRouteLocation(mapLocation)
            if (routeLocationData != null) {
                val poiLocation = routeLocationData.location
                Logger.instance.info("Outdoor route to ${poiLocation.coreLatitude}, ${poiLocation.coreLongitude}")
                val site = placesRepository.loadSiteByMapSiteId(mapLocation.mapSiteId)
                // On a mapped site the building is the first stop, otherwise the site itself
                if (site != null) {
                    // For example, a POI on a mapped site shows "Building, POI"; off a mapped site
                    // it shows "Site, POI".
                    defaultDestName = when {
                        locationRepository.isPlaceOnMappedSite(destinationPlace) ->
                            placesRepository.getBuildingName(
                                mapSiteId = mapLocation.mapSiteId,
                                mapBuildingId = mapLocation.mapBuildingId
                            )
                        else -> site.name
                    }
                }
                val placeLatLng = LatLng(poiLocation.coreLatitude, poiLocation.coreLongitude)
                val directionsToParking = parkingDirectionsDeferred.await()
                val directionsDisplay = DirectionsDisplay(
                    destLatLng = placeLatLng,
                    destMarkerResId = R.drawable.ic_hospital_marker_blue,
                    stop1Name = defaultDestName,
                    stop2Name = destinationPlace.name,
                    walkingDirections = formatDistance(routeLocationData),
                    directionsToParking = directionsToParking
                )
                loadGoogleDirections(directionsDisplay)
                return
            }
        }
        // Fallback when the POI has no routable map location; if no coordinates exist either,
        // nothing is posted.
        val placeLatLng = placesRepository.getPoiLatLng(destinationPlace) ?: return
        val directionsToParking = parkingDirectionsDeferred.await()
        val locLat = DirectionsDisplay(
            destLatLng = placeLatLng,
            destMarkerResId = R.drawable.ic_map_marker_green,
            stop1Name = destinationPlace.name,
            directionsToParking = directionsToParking
        )
        loadGoogleDirections(locLat)
    }

    /**
     * Rounds the routing distance to the nearest whole number, so 123.6 becomes "124 feet, "
     * followed by the repository's walking-time text for 124.
     */
    fun formatDistance(routeLocationData: GZMGeoLocationData): String {
        val poiDistance = routeLocationData.distance.roundToInt()
        return "$poiDistance feet, ${locationRepository.formatWalkingTime(poiDistance)}"
    }

    private suspend fun routeToPracticeLocation(
        practiceLocationId: Int,
        parkingDirectionsDeferred: Deferred<DirectionsToParking?>
    ) {
        // An unknown practice location ends the flow without posting a display.
        val practiceLocation = physiciansRepository.getPracticeLocation(practiceLocationId) ?: return
        val placeLatLng = practiceLocation.destinationCoordinates
        val directionsToParking = parkingDirectionsDeferred.await()
        val directionsDisplay = DirectionsDisplay(
            destLatLng = placeLatLng,
            destMarkerResId = R.drawable.ic_map_marker_green,
            stop1Name = practiceLocation.name,
            directionsToParking = directionsToParking
        )
        loadGoogleDirections(directionsDisplay)
    }

    private suspend fun routeToSite(
        destinationPlace: Site,
        parkingDirectionsDeferred: Deferred<DirectionsToParking?>
    ) {
        // Starts from the site's own coordinates and name; these are only overridden when
        // navigation is enabled and a default place resolves.
        var placeLatLng = destinationPlace.externalNavCoordinates
        var destMarkerResId = if (destinationPlace.navigationEnabled) {
            R.drawable.ic_hospital_marker_blue
        } else {
            R.drawable.ic_map_marker_green
        }
        var stop1Name = destinationPlace.name
        var stop2Name: String? = null
        var walkingDirections: String? = null

        // Sites without navigation ignore their default destination and keep the green marker.
        val defaultPlaceId = if (destinationPlace.navigationEnabled) {
            destinationPlace.defaultDestinationPlaceId
        } else {
            null
        }
        if (defaultPlaceId != null) {
            val defaultPlace = placesRepository.loadPlace(defaultPlaceId)
            if (defaultPlace != null) {
                // The default place's name is used even when its map location cannot be routed, in
                // which case the coordinates stay external.
                stop2Name = defaultPlace.name
                val mapLocation = defaultPlace.mapLocation
                if (mapLocation != null) {
                    val mapLocationData = getRouteLocation(mapLocation)
                    if (mapLocationData != null) {
                        val poiLocation = mapLocationData.location
                        placeLatLng = LatLng(poiLocation.coreLatitude, poiLocation.coreLongitude)
                        walkingDirections = formatDistance(mapLocationData)
                    }
                }
            }
        }
        val directionsToParking = parkingDirectionsDeferred.await()
        // These are positional arguments, so they must match the constructor order: destLatLng,
        // destMarkerResId, directionsToParking, stop1Name, stop2Name, walkingDirections.
        val directionsDisplay = DirectionsDisplay(
            placeLatLng,
            destMarkerResId,
            directionsToParking,
            stop1Name,
            stop2Name,
            walkingDirections
        )
        loadGoogleDirections(directionsDisplay)
    }

    /**
     * Posts the bare display immediately, so the destination shows before the location wait and
     * the network call. It then either stops without a usable fix or posts a copy with origin,
     * polyline and first-leg driving text.
     */
    suspend fun loadGoogleDirections(detail: DirectionsDisplay) {
        // Prefers the inner stop name over the outer one, for example "Clinic" over "Main
        // Building"; it is empty when both are null.
        destinationName = detail.stop2Name ?: detail.stop1Name.orEmpty()
        displayDetail.postValue(detail)
        val location = locationRepository.waitForLocation()
        // A zero or negative timestamp is treated as no fix, the same as a null location.
        val originLatLng = if (location == null || location.coreTimeStamp <= 0) {
            null
        } else {
            Logger.instance.info("Last known location is lat=${location.coreLatitude} lng=${location.coreLongitude}")
            LatLng(location.coreLatitude, location.coreLongitude)
        }
        // Without an origin the bare display posted above stays as the final state.
        if (originLatLng == null) {
            return
        }
        val googleDirections = googleLocationRepository.getDirections(originLatLng, detail.destLatLng)
        if (googleDirections != null) {
            Logger.instance.info("Successfully obtained Google directions")
            val points = locationRepository.decodeRoutePoints(gDirection = googleDirections)
            // getOrNull keeps an empty routes or legs list from throwing; drivingDirections is
            // then null while the polyline is still posted.
            val drivingDirections = googleDirections.routes.getOrNull(0)
                ?.legs?.getOrNull(0)?.let {
                    "${it.distance.text}, ${it.duration.text}"
                }
            displayDetail.postValue(
                detail.copy(
                    drivingDirections = drivingDirections,
                    polylinePoints = points,
                    originLatLng = originLatLng
                )
            )
        } else {
            Logger.instance.info("Failed to get Google directions")
        }
    }

    /**
     * The parent label is the outer stop unless it is blank, in which case the inner stop is used;
     * it is null when no display has been posted yet.
     */
    fun postPlaceNavigation(destination: Destination) {
        val parentName = displayDetail.value?.let {
            if (it.stop1Name.isNullOrBlank()) {
                it.stop2Name
            } else {
                it.stop1Name
            }
        }
        placeNavigation.postValue(
            PlaceNavigation(
                destination = destination,
                destParentName = parentName
            )
        )
    }

    /**
     * Does nothing until a display exists; the destination takes the inner stop name when present
     * and the selected place id, if any.
     */
    fun navigateToDestination() {
        val display = displayDetail.value ?: return
        val destination = Destination(
            display.destLatLng,
            display.stop2Name ?: display.stop1Name,
            selectedPlaceId
        )
        viewModelScope.launch {
            // Parking navigation takes priority; the place event is posted only when
            // postParkingNavigation reports false.
            if (postParkingNavigation(destination)) {
                return@launch
            }
            postPlaceNavigation(destination)
        }
    }

    /**
     * Logs whatever destinationName holds at call time, which is empty before loadGoogleDirections
     * has run.
     */
    fun logRoutePreview() {
        val params = mapOf(
            "destinationName" to destinationName
        )
        AnalyticsManager.instance.logEvent("RoutePreview", params)
    }

    // Walking directions to the saved parking spot, only when it is routable on the current mapped site
    private suspend fun loadParkingDirections(): DirectionsToParking? {
        val currentLocation = locationRepository.getCurrentLocationValue()
        // Each failed check returns null, so the display is simply built without a parking line.
        if (!currentLocation.onMappedSite()) {
            return null
        }
        val savedParking = parkingRepository.getSavedParking()
        val parkingLocation = savedParking?.poiLocation ?: return null
        // The saved spot must be on the same site the user is currently on.
        if (currentLocation.siteId != parkingLocation.mapSiteId) {
            return null
        }
        if (routingRepository.hasRouteToPoi(currentLocation, parkingLocation)) {
            // A parking spot that cannot be located for routing drops the parking line, even
            // though a route to it exists.
            val parkingMapLocationData = getRouteLocation(parkingLocation) ?: return null
            val parkingName = placesRepository.loadPoiNameByMapLocation(parkingLocation)
            val parkingDirections = formatDistance(parkingMapLocationData)
            return DirectionsToParking(parkingName, parkingDirections)
        } else {
            return null
        }
    }

    /**
     * Returns whatever the routing repository resolves for the four map keys, or null when it
     * cannot resolve them.
     */
    private fun getRouteLocation(mapLocation: MapLocation): GZMGeoLocationData? =
        routingRepository.getRouteGeoLocation(
            mapLocation.mapSiteId,
            mapLocation.mapBuildingId,
            mapLocation.mapFloorId,
            mapLocation.mapKey
        )

    /**
     * Runs the same site and route checks as loadParkingDirections, but also needs the full
     * parking POI. It returns true only after posting a parking event, and any false result makes
     * the caller fall back to place navigation.
     */
    private suspend fun postParkingNavigation(destination: Destination): Boolean {
        val currentLocation = locationRepository.getCurrentLocationValue()
        if (!currentLocation.onMappedSite()) {
            return false
        }
        val savedParking = parkingRepository.getSavedParking() ?: return false
        if (currentLocation.siteId != savedParking.poiLocation.mapSiteId) {
            return false
        }
        if (routingRepository.hasRouteToPoi(currentLocation, savedParking.poiLocation)) {
            val parkingPoi = placesRepository.loadPoiByMapLocation(savedParking.poiLocation)
                ?: return false
            val site = placesRepository.findSite(parkingPoi)
            // Becomes an empty string when the site or its parking type is missing.
            val parkingType = site?.parkingType?.name.orEmpty()
            val parkingNavigation = ParkingNavigation(
                savedParking = savedParking,
                parkingPoiId = parkingPoi.id,
                parkingType = parkingType,
                destination = destination
            )
            this.parkingNavigation.postValue(parkingNavigation)
            return true
        } else {
            return false
        }
    }

    /**
     * Passed to both navigation events; placeId is non-null only when the route started from a
     * place id.
     */
    data class Destination(
        val latLng: LatLng,
        val name: String?,
        val placeId: Int?
    )

    /**
     * The last four fields keep their defaults until loadGoogleDirections copies in the origin,
     * polyline and driving text.
     */
    data class DirectionsDisplay(
        val destLatLng: LatLng,
        val destMarkerResId: Int,
        val directionsToParking: DirectionsToParking?,
        val stop1Name: String?,
        val stop2Name: String? = null,
        val walkingDirections: String? = null,
        val originLatLng: LatLng? = null,
        val polylinePoints: List<LatLng> = emptyList(),
        val drivingDirections: String? = null
    )

    /**
     * parkingPoiName may be null when no POI name matches the saved location; parkingDirections
     * uses the formatDistance text.
     */
    data class DirectionsToParking(
        val parkingPoiName: String?,
        val parkingDirections: String
    )

    /**
     * parkingType holds a parking type name, or an empty string when none was found.
     */
    data class ParkingNavigation(
        val savedParking: SavedParking,
        val parkingPoiId: Int,
        val parkingType: String,
        val destination: Destination
    )

    /**
     * destParentName labels the enclosing stop shown with the destination.
     */
    data class PlaceNavigation(
        val destination: Destination,
        val destParentName: String?
    )

    /**
     * Keys read from SavedStateHandle: place and practice location as Int, latitude and longitude
     * as Double, and the name as String.
     */
    companion object {
        private const val EXTRA_PLACE = "placeId"
        private const val EXTRA_PRACTICE_LOCATION = "practiceLocation"
        private const val EXTRA_LATITUDE = "latitude"
        private const val EXTRA_LONGITUDE = "longitude"
        private const val EXTRA_ROUTING_PLACE_NAME = "routingPlaceName"
    }
}
