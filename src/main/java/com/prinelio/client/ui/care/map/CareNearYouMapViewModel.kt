/*
 * Drives a map of care places for one dashboard card: saved-state arguments give the start
 * position, zoom, card id and whether to preselect the marker at that position, and the card's
 * care groups are then loaded into marker positions, a sorted place list and filters. Loaded data
 * lives in private fields (careGroups, placeLatLngs, placeList, waitMinsByPlace and the current
 * selection). Each user action or wait-time emission changes those fields and reruns
 * updateMarkers, updatePlaceList and updateSelectedPlace, which rebuild their LiveData output from
 * the fields. The initial load in init pauses until the view sets isReady, and wait-time
 * observation starts only after the place list exists.
 */
package com.prinelio.client.ui.care.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.NavigationTarget
import app.base.NavigationViewModel
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.dashboard.CareCard
import com.prinelio.client.data.model.db.dashboard.CareGroup
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.CareListPlace
import com.prinelio.client.data.model.local.place.LatLngZoom
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.DashboardRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PlaceRepository
import dagger.Lazy
import app.core.PlaceListState
import app.polling.WaitTimesRepository
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class CareNearYouMapViewModel(
	val state: SavedStateHandle,
	private val configRepository: Lazy<ConfigRepository>,
	private val dashboardRepository: Lazy<DashboardRepository>,
	private val locationRepository: Lazy<LocationRepository>,
	private val parkingRepository: Lazy<ParkingRepository>,
	private val placesRepository: Lazy<PlaceRepository>,
	private val placeSearchOrchestrator: Lazy<PlaceListState>,
	private val waitTimesDataSource: Lazy<WaitTimesRepository>
) : NavigationViewModel() {

	/**
	 * Set by the view; loadNearbyPlaces polls it every 10 ms and builds no place list until it is
	 * true, so the load coroutine waits here indefinitely if it is never set.
	 */
	var isReady: Boolean = false
	/**
	 * True while the marker preselected from the arguments is shown; back then navigates away
	 * instead of clearing the selection. Any filter toggle or new marker tap resets it.
	 */
	private var selectionLocked = false
	private var selectedMarker: SelectedMarker? = null
	private var selectedPlace: SelectedPlace? = null
	private var careGroups: List<CareGroup> = emptyList()
	/**
	 * Starts true, becomes false when no wait-time feed is available or on the first emission, and
	 * is passed through to PlaceListData.
	 */
	private var waitTimesPending: Boolean = true
	/**
	 * Keyed by place id; a null value means the place has no location, so it gets no marker and
	 * selecting it does not move the camera.
	 */
	private var placeLatLngs: Map<Int, LatLng?> = emptyMap()
	private var waitMinsByPlace: Map<Int, Int?> = emptyMap()
	private var placeList: List<CareListPlace> = emptyList()

	private val careCardLive = MutableLiveData<CareCard>()
	private val latLngZoomLive = MutableLiveData<LatLngZoom>()
	private val markerDataLive = MutableLiveData<List<MarkerData>>()

	private val filters = MutableLiveData<List<CareFilter>>()
	private val placeListLive = MutableLiveData<PlaceListData>()
	private val noSelection = MutableLiveData<Boolean>()
	private val placeLive = MutableLiveData<Place>()

	val careCard: LiveData<CareCard>
		get() = careCardLive

	val latLngZoom: LiveData<LatLngZoom>
		get() = latLngZoomLive

	val markerData: LiveData<List<MarkerData>>
		get() = markerDataLive

	val groupFilters: LiveData<List<CareFilter>>
		get() = filters

	val placeListData: LiveData<PlaceListData>
		get() = placeListLive

	val noSelectionState: LiveData<Boolean>
		get() = noSelection

	val selectedPlaceLiveData: LiveData<Place>
		get() = placeLive

	init {
		viewModelScope.launch {
			// Both keys must be present; a key holding null becomes 0.0.
			val latLng = if (state.contains(ARG_LATITUDE) && state.contains(ARG_LONGITUDE)) {
				LatLng(state.get<Double>(ARG_LATITUDE) ?: 0.0, state.get<Double>(ARG_LONGITUDE) ?: 0.0)
			} else {
				null
			}
			val zoom = if (state.contains(ARG_ZOOM)) {
				state.get<Float>(ARG_ZOOM)
			} else null

			//set initial lat lng and zoom from provided values or app initial data
			val latZoom = LatLngZoom(latLng ?: configRepository.get().getInitialMapCenter(), zoom ?: DEFAULT_ZOOM)
			latLngZoomLive.postValue(latZoom)

			// Stops before any repository loading if the scope was already cancelled.
			ensureActive()

			// Passes the raw argument rather than the config fallback, so only explicitly supplied
			// coordinates can preselect a marker.
			loadCardAndSelect(latLng)
		}
	}

	fun onBackClicked() {
		//if not viewing initial marker selection
		if (!selectionLocked && selectedPlace != null) {
			//remove selected place
			clearSelection()
		} else {
			mutableNavigation.postValue(NavigationTarget.Back())
		}
	}

	/**
	 * A null id is the "all" entry and clears every group selection; otherwise the id's membership
	 * is toggled. Example: with {2} selected, toggling 3 gives {2,3} and toggling 2 then gives
	 * {3}. Any existing selection is dropped first.
	 */
	fun toggleCareGroupFilter(careGroupId: Int?) {
		selectionLocked = false
		selectedMarker = null
		selectedPlace = null
		updateSelectedPlace()

		val selectedGroups = if (careGroupId == null) {
			mutableSetOf<Int>()
		} else {
			(filters.value?.filter { it.selected }?.mapNotNull { it.groupId }?.toMutableSet() ?: mutableSetOf()).also { selected ->
				if (selected.contains(careGroupId)) {
					selected.remove(careGroupId)
				} else {
					selected.add(careGroupId)
				}
			}
		}
		val allShown = selectedGroups.isEmpty()

		// Set synchronously so that updatePlaceList and updateMarkers below read the new filters.
		// When no group remains selected, only the "all" entry is marked selected.
		filters.value = filters.value?.map {
			CareFilter(it.careGroup, (it.groupId == null && allShown) || selectedGroups.contains(it.groupId))
		}

		updatePlaceList()
		updateMarkers()
	}

	private fun rebuildFilters() {
		// The null-group entry stands for "all groups" and starts selected.
		val newFilters = mutableListOf(CareFilter(null, true))
		newFilters.addAll(careGroups.map { CareFilter(it, false) })
		filters.postValue(newFilters)
	}

	private suspend fun loadMarkers(selectedLatLng: LatLng?) {
		// Fetches the location of every place id across all groups; a place listed by two groups
		// keeps a single entry.
		placeLatLngs = mutableMapOf<Int, LatLng?>().also { map ->
			careGroups.flatMap { it.placeIds }.forEach { placeId ->
				map[placeId] = placesRepository.get().loadPlaceLatLng(placeId, true)
			}
		}
		// The selected marker covers every place whose location equals the supplied point exactly.
		selectedMarker = if (selectedLatLng == null) {
			null
		} else {
			SelectedMarker(
				selectedLatLng,
				placeLatLngs.filter { it.value == selectedLatLng }.map { it.key }.toSet()
			)
		}
		// Selects automatically only when exactly one place sits at the point. If not exactly one
		// group lists that place, the group id is null and selectGroupPlace leaves no selection.
		selectedMarker?.placeIds?.singleOrNull()?.let { placeId ->
			val groupId = careGroups.singleOrNull { it.placeIds.contains(placeId) }?.id
			selectGroupPlace(groupId, placeId)
		}
		updateMarkers()
	}

	private suspend fun loadNearbyPlaces() {
		val location = locationRepository.get().getCurrentLocationValue()
		val parking = parkingRepository.get().getSavedParking()
		val poi = parking?.poiLocation

		//wait until the view is ready
		while (!isReady) {
			delay(10)
		}

		// Places the orchestrator cannot resolve are dropped. The second sort is stable, so places
		// at equal distance keep name order and places without a distance go last.
		placeList = careGroups.flatMap { careGroup ->
			careGroup.placeIds.map { placeId ->
				Pair(careGroup.id, placeId)
			}
		}.mapNotNull { (groupId, placeId) ->
			placeSearchOrchestrator.get().fetchCareListPlace(groupId, placeId, location, poi)
		}.sortedWith(
			compareBy { it.placeDetail.getName() }
		).sortedWith(
			compareBy(nullsLast(naturalOrder())) { it.placeDetail.distanceFeet }
		)

		updatePlaceList()
	}

	suspend fun loadCardAndSelect(providedLatLng: LatLng?) {
		// Without a card id nothing loads, and markers, filters and the list stay empty.
		val cardId = state.get<String>(ARG_CARD_ID) ?: return
		val selectedLatLng = if (state.get<Boolean>(ARG_SELECT_MARKER) == true) {
			providedLatLng
		} else {
			null
		}

		// A missing card also ends loading silently.
		val cardData = dashboardRepository.get().getCareCardWithGroups(cardId) ?: return

		this.careGroups = cardData.groups
		coroutineContext.ensureActive()

		careCardLive.postValue(cardData.card)

		//preload place details for all groups
		placesRepository.get().preloadPlaces(cardData.groups.flatMap { it.placeIds }.toSet())

		//start loading wait times
		coroutineContext.ensureActive()
		val waitTimesFlow = waitTimesDataSource.get().loadFeedFlow()

		// No feed means nothing is pending.
		waitTimesPending = waitTimesFlow != null

		//wait time and places data is available, rebuild filters
		coroutineContext.ensureActive()
		rebuildFilters()

		coroutineContext.ensureActive()

		//load marker data
		loadMarkers(selectedLatLng)

		//load places for all groups, and sort by distance
		coroutineContext.ensureActive()
		loadNearbyPlaces()

		//if a marker was preselected, lock selection to place details until changed by the user
		if (selectedMarker != null) {
			// Locked only after the list is built, and only for a marker that came from the
			// arguments.
			selectionLocked = true
			updateSelectedPlace()
		}

		// Collected last so that emissions update an already populated placeList.
		waitTimesFlow?.let { observeWaitTimes(it) }
	}

	private suspend fun selectGroupPlace(groupId: Int?, placeId: Int?) {
		if (groupId == null || placeId == null) {
			selectedPlace = null
		} else {
			// A place that fails to load leaves no selection.
			selectedPlace = placesRepository.get().loadPlace(placeId, true)?.let { place ->
				SelectedPlace(groupId, place)
			}
		}
	}

	fun selectMarkerAndZoom(groupId: Int?, placeId: Int?) {
		selectPlace(groupId, placeId, true)
	}

	/**
	 * Moves the camera only when the place has a known location, with zoom 15 when zoomIn is true
	 * and a null zoom otherwise. The launched coroutine loads the place before refreshing the
	 * markers, list and details.
	 */
	private fun selectPlace(groupId: Int?, placeId: Int?, zoomIn: Boolean) {
		placeId?.let {
			placeLatLngs[it]
		}?.let { latLng ->
			//center on selected place, zooming in if requested
			val zoom = if (zoomIn) {
				15f
			} else {
				null
			}
			latLngZoomLive.postValue(LatLngZoom(latLng, zoom))
		}
		viewModelScope.launch {
			selectGroupPlace(groupId, placeId)
			updateMarkers()
			updatePlaceList()
			updateSelectedPlace()
		}
	}

	fun clearSelection() {
		selectPlace(null, null, false)
	}

	fun onMapMarkerSelected(latLng: LatLng?) {
		if (latLng == null) {
			// A null position means no marker was tapped; this reports whether there is also no
			// current selection.
			noSelection.postValue(selectedMarker == null)
		}

		//ignore reselection of the current marker
		if (selectedMarker?.latLng != latLng) {
			selectionLocked = false
			// Matches only markers already published. A null position matches nothing, so an
			// existing selection is cleared through selectPlace with null ids.
			val markerData = markerDataLive.value?.firstOrNull {
				it.latLng == latLng
			}
			selectedMarker = markerData?.let {
				SelectedMarker(it.latLng, it.visiblePlaces.map(MarkerPlace::placeId).toSet())
			}

			// Several visible places share this point, so the camera centres on the marker without
			// selecting a single place.
			if (markerData != null && markerData.visiblePlaces.size > 1) {
				//multiple visible places at same location, center on marker
				selectedPlace = null
				latLngZoomLive.postValue(LatLngZoom(markerData.latLng, null))
				viewModelScope.launch {
					updateMarkers()
					updatePlaceList()
					updateSelectedPlace()
					noSelection.postValue(false)
				}
			} else {
				//single place, select for details display
				val visiblePlace = markerData?.visiblePlaces?.singleOrNull()
				// With zero visible places both ids are null and the selection is cleared.
				selectPlace(visiblePlace?.careGroupId, visiblePlace?.placeId, false)
			}
		}
	}

	private fun observeWaitTimes(waitTimesFlow: SharedFlow<List<WaitTime>?>) {
		viewModelScope.launch {
			waitTimesFlow.collect(
				WaitTimesCollector()
			)
		}
	}

	private fun updateSelectedPlace() {
		selectedPlace?.let { selectedPlace ->
			placeLive.postValue(selectedPlace.place)
		} ?: placeLive.postValue(null)
	}

	private fun updateMarkers() {
		// An empty list (only "all" selected, or no filters yet) makes every group visible.
		val groupIdVisible = filters.value?.filter { it.selected }?.mapNotNull { it.groupId } ?: emptyList()
		markerDataLive.postValue(
			careGroups.flatMap { group ->
				val groupVisible = groupIdVisible.isEmpty() || groupIdVisible.contains(group.id)

				group.placeIds.map { placeId ->
					MarkerPlace(placeId, group.id, waitMinsByPlace[placeId], groupVisible)
				}
			}.groupBy { placeLatLngs[it.placeId] }.mapNotNull { (latLng, places) ->
				if (latLng != null) {
					MarkerData(latLng, places, latLng == selectedMarker?.latLng || places.any { place ->
						selectedPlace?.let {
							place.careGroupId == it.careGroupId && place.placeId == it.placeId
						}?.let { current ->
							current
						} ?: false
					})
				} else {
					null
				}
			}
		)
	}

	private fun updatePlaceList() {
		// The "all" entry has no group, so it never appears in either list.
		val allFilters = filters.value?.mapNotNull { it.careGroup } ?: emptyList()
		val selectedFilters = filters.value?.filter { it.selected }?.mapNotNull { it.careGroup } ?: emptyList()
		val markerPlaceIds = selectedMarker?.placeIds ?: emptySet()

		// Without selected groups, every group is checked against the selected marker's places.
		val matchingMarkerFilters = (if (selectedFilters.isNotEmpty()) selectedFilters else allFilters).filter { group ->
			group.placeIds.any { markerPlaceIds.contains(it) }
		}

		// Example: a marker holding places 5 and 9 gives size 2, so user filters are overridden
		// and the list shows only places 5 and 9, headed by the groups containing them.
		val allowUserFilters = markerPlaceIds.size <= 1 && matchingMarkerFilters.size <= 1

		val filtersDisplay = (if (allowUserFilters) selectedFilters else matchingMarkerFilters)

		val listHeader = filtersDisplay.joinToString { it.title }

		val displayedPlaces = if (!allowUserFilters) {
			//marker with multiple places or care groups selected, user not allowed to update filters
			placeList.filter {
				markerPlaceIds.contains(it.getPlaceId())
			}
		} else if (selectedFilters.isEmpty()) {
			placeList
		} else {
			val selectedPlaceIds = selectedFilters.flatMap {
				it.placeIds
			}
			placeList.filter {
				selectedPlaceIds.contains(it.getPlaceId())
			}
		}

		// The list is shown only while no single place is selected.
		placeListLive.postValue(PlaceListData(listHeader, displayedPlaces, waitTimesPending, selectedPlace == null))
	}

	private inner class WaitTimesCollector : FlowCollector<List<WaitTime>?> {

		override suspend fun emit(value: List<WaitTime>?) {
			waitTimesPending = false

			// A null emission clears all wait minutes.
			waitMinsByPlace = value?.associate { waitTime ->
				waitTime.placeId to waitTime.getWaitTimeMinsNullable()
			} ?: emptyMap()

			// Places without a matching entry receive null.
			placeList = placeList.map { place ->
				place.changeWaitTime(value?.firstOrNull { it.placeId == place.getPlaceId() })
			}

			updateMarkers()
			updatePlaceList()
		}

	}

	/**
	 * A null careGroup marks the "all groups" entry.
	 */
	data class CareFilter(
		val careGroup: CareGroup?,
		val selected: Boolean
	) {

		val groupId: Int?
			get() = careGroup?.id
	}

	data class MarkerData(
		val latLng: LatLng,
		val places: List<MarkerPlace>,
		val isSelected: Boolean
	) {
		/**
		 * Places in groups hidden by the current filters stay in the marker but are excluded here.
		 */
		val visiblePlaces: List<MarkerPlace>
			get() = places.filter { it.isVisible }
	}

	data class MarkerPlace(
		val placeId: Int,
		val careGroupId: Int,
		val waitMins: Int?,
		val isVisible: Boolean
	)

	private data class SelectedMarker(
		val latLng: LatLng,
		val placeIds: Set<Int>
	)

	data class PlaceListData(
		val header: String,
		val places: List<CareListPlace>,
		val waitTimesPending: Boolean,
		val isVisible: Boolean
	)

	private data class SelectedPlace(
		val careGroupId: Int,
		val place: Place
	) {

		val placeId: Int
			get() = place.id
	}

	companion object {

		/**
		 * Used when no zoom argument is given.
		 */
		private const val DEFAULT_ZOOM = 11f

		private const val ARG_CARD_ID = "cardId"
		private const val ARG_SELECT_MARKER = "selectMarker"

		private const val ARG_LATITUDE = "latitude"
		private const val ARG_LONGITUDE = "longitude"
		private const val ARG_ZOOM = "zoom"
	}
}
