/*
 * Drives a map screen of places: it loads a configured set of default places, keeps those the
 * search state allows on the map, groups them into markers by display coordinates, and tracks one
 * remembered place whose selection zooms the camera or shows an empty state. The `places` list and
 * `selectedPlace` are shared across calls, and `refreshMarkers` only has markers once
 * `loadInitialPlace` has run with firstOpen true. Methods wrapped in runBlocking block the caller,
 * while those launching on uiScope update the view later.
 */
package com.prinelio.client.ui.places.map.network

import app.core.PlaceListState
import app.map.NetworkMapView
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class NetworkMapPresenter(
    private val configRepository: ConfigRepository,
    private val favoritesRepository: FavoritesRepository,
    private val locationRepository: LocationRepository,
    private val placeSearchOrchestrator: PlaceListState,
    private val placesRepository: PlacesRepository,
) : BasePresenter<NetworkMapView>() {

    /**
     * Filled only on a first open in loadInitialPlace; until then refreshMarkers passes an empty
     * grouping to showMarkers.
     */
    private var places: List<Place> = listOf()

    /**
     * Set only through rememberPlace, which ignores null, and cleared only by clearSelection.
     */
    private var selectedPlace: Place? = null

    fun loadInitialPlace(
        firstOpen: Boolean,
        initialPlaceId: Int?
    ): Unit = runBlocking {
        // The initial place is remembered before the firstOpen branch so both paths see it; an id
        // that loads as null keeps any earlier selection.
        if(initialPlaceId != null) {
            placesRepository.loadPlace(initialPlaceId)?.let {
                rememberPlace(it)
            }
        }

        if (!firstOpen) {
            // On a reopen the default places are not reloaded; the remembered place is just
            // reselected, and nothing happens without a place or an attached view.
            val place = selectedPlace ?: return@runBlocking
            val view = this@NetworkMapPresenter.view ?: return@runBlocking
            view.selectPlace(place)
            return@runBlocking
        }

        // Parents are preloaded first, then each id is loaded singly; ids that load as null are
        // dropped by mapNotNull.
        val placeIds = configRepository.getDefaultPlaceIds2()
        placesRepository.preloadPlaces(placeIds, includeParents = true)
        places = placeIds.mapNotNull {
            placesRepository.loadPlace(
                id = it
            )
        }

        // Visible only if the search state allows it and it is among the defaults, so an initial
        // place outside the defaults stays hidden.
        selectedPlace?.let {
            view?.setPlaceVisibility(
                place = it,
                visibleOnMap = placeSearchOrchestrator.isVisibleOnMap(it)
                        && places.any { loaded -> loaded.id == it.id }
            )
        }
    }

    fun showCurrentLocation() {
        this@NetworkMapPresenter.uiScope.launch {
            val currentLocation = locationRepository.getCurrentLocationValue()
            val latLng = LatLng(currentLocation.coreLatitude, currentLocation.coreLongitude)
            this@NetworkMapPresenter.view?.setCameraPosition(
                cameraLatLng = latLng,
                zoom = configRepository.getInitialZoom().toFloat()
            )
        }
    }

    fun showPlaces(
        places: List<Place>,
        keepCurrentPlaceSelected: Boolean
    ) {
        // Clearing first makes moveCamera true below and skips the reselection step.
        if (!keepCurrentPlaceSelected)
            clearSelection()

        this@NetworkMapPresenter.uiScope.launch {
            this@NetworkMapPresenter.view?.showMarkers(
                markerData = places
                    .filter {
                        placeSearchOrchestrator.isVisibleOnMap(it)
                    }.groupBy {
                        placesRepository.getDisplayLatLng(it)
                    },
                moveCamera = selectedPlace == null
            )

            selectedPlace?.let {
                selectPlace(
                    place = it,
                    ignorePreviousSelection = true
                )
            }
        }
    }

    fun selectPlace(
        place: Place,
        ignorePreviousSelection: Boolean
    ) {
        rememberPlace(place)

        // A hidden place stays remembered, but the view shows its empty state instead of zooming.
        if (placeSearchOrchestrator.isVisibleOnMap(place)) {

            this@NetworkMapPresenter.uiScope.launch {
                placesRepository.getDisplayLatLng(place)?.let {
                    view?.zoomToLocation(
                        latLng = it,
                        zoomIn = ignorePreviousSelection,
                    )
                }
            }
        } else {
            view?.setEmptyStateVisible(
                visible = true
            )
        }
    }

    fun rememberPlace(place: Place?) {
        place?.let { selectedPlace = it }
    }

    fun refreshMarkers(
        ignorePreviousSelection: Boolean
    ) = runBlocking {
        val visiblePlaces = places
            .filter {
                placeSearchOrchestrator.isVisibleOnMap(it)
            }

        view?.showMarkers(
            markerData = visiblePlaces
                .groupBy {
                    placesRepository.getDisplayLatLng(it)
                },
            moveCamera = false
        )

        // Matched by id, so a different Place instance with the same id still counts as visible.
        val selectedPlaceVisible = visiblePlaces.any { it.id == selectedPlace?.id }

        selectedPlace?.let {
            selectPlace(
                place = it,
                ignorePreviousSelection = ignorePreviousSelection && selectedPlaceVisible
            )
        }

        // When a zoom-in was asked for but the selection has no visible marker, the camera returns
        // to the configured map position.
        if(ignorePreviousSelection && !selectedPlaceVisible) {
            val camera = configRepository.getMapCameraPosition()
            view?.animateCameraTo(
                cameraLatLng = LatLng(camera.lat, camera.lon),
                zoom = camera.zoom
            )
        }
    }

    fun clearSelection() {
        selectedPlace = null
    }
}
