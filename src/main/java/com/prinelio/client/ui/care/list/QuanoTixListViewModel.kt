/*
 * Builds the sorted list of places for one care group of a dashboard card and publishes it as
 * LiveData, then republishes it each time the wait-time feed emits. Construction reads cardId and
 * pageIndex from saved state and launches a coroutine that loads the card, fetches each place
 * using the current and parked locations, sorts and posts the list, then collects the feed through
 * WaitTimeMerger. navigateToMap emits a navigation target carrying the cardId captured during
 * init.
 */
package com.prinelio.client.ui.care.list

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.NavigationTarget
import app.base.NavigationViewModel
import melretra.QuanoTixMapFragment
import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.local.place.CareListPlace
import com.prinelio.client.data.repository.DashboardRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PlacesRepository
import app.core.PlaceListState
import dagger.Lazy
import edu.miami.uhealth.R
import javax.inject.Inject
import kotlin.comparisons.compareValues
import kotlin.comparisons.nullsLast
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.polling.WaitTimesRepository

class QuanoTixListViewModel @Inject constructor(
  state: SavedStateHandle,
  private val dashboardRepository: Lazy<DashboardRepository>,
  private val locationRepository: Lazy<LocationRepository>,
  private val parkingRepository: Lazy<ParkingRepository>,
  private val placesRepository: Lazy<PlacesRepository>,
  private val placeSearchOrchestrator: Lazy<PlaceListState>,
  private val waitTimesDataSource: Lazy<WaitTimesRepository>
) : NavigationViewModel() {

  private var cardId: String? = null
  private var waitTimesFlow: Flow<List<WaitTime>?>? = null
  private val careCard = MutableLiveData<CareGroupPlaceData>()
  val places: LiveData<CareGroupPlaceData>
    get() = careCard

  init {
    state.get<String>("cardId")?.let {
      cardId = it
      viewModelScope.launch {
        val card = dashboardRepository.get().getCareCardWithGroups(it) ?: return@launch
        // Stops here if the view model was cleared while the card was loading.
        ensureActive()

        // Populate wait times
        waitTimesFlow = waitTimesDataSource.get().loadFeedFlow()

        // Get the places of the group selected by the page index, in order.
        val groups = mutableListOf<CareListPlace>()
        val location = locationRepository.get().getCurrentLocationValue()
        val parkingLocation = parkingRepository.get().getSavedParking()?.poiLocation
        // A missing pageIndex selects the first group.
        val careGroup = card.groups[state.get<Int>("pageIndex") ?: 0]
        // Duplicate place ids are collapsed by toSet before preloading.
        placesRepository.get().preloadPlaces(careGroup.placeIds.toSet(), true)
        careGroup.placeIds.forEach { placeId ->
          placeSearchOrchestrator.get().fetchCareListPlace(careGroup.id, placeId, location, parkingLocation)?.let {
            // Places whose fetch returns null are left out of the list.
            groups.add(it)
          }
        }

        // Sort by name, then by distance with unknown distances last
        val result =
          groups.sortedWith(NameComparator()).sortedWith(DistanceComparator(nullsLast<Double>()))
        // Because sortedWith is stable, the second sort orders by distance and keeps name order
        // among equal distances: A at 500 ft, B at 300, C unknown and D at 300 end up B, D, A, C.
        // waitTimesPending stays true until WaitTimeMerger posts its first merge.
        careCard.postValue(CareGroupPlaceData(places = result, waitTimesPending = waitTimesFlow != null))

        // Merge active wait times with places as they load
        waitTimesFlow?.collect(WaitTimeMerger(result, this@QuanoTixListViewModel))
      }
    }
  }

  data class CareGroupPlaceData(
    val places: List<CareListPlace>,
    val waitTimesPending: Boolean
  )

  fun navigateToMap(careGroupId: Int, placeId: Int) {
    val mapFragment = QuanoTixMapFragment()
    val bundle = Bundle().apply {
      putString("cardId", cardId)
      putInt("careGroupId", careGroupId)
      putInt("placeId", placeId)
    }

    mapFragment.arguments = bundle
    mutableNavigation.value = NavigationTarget.Fragment(mapFragment, R.string.shared_element_care_map)
  }

  /**
   * Each emission is merged into the original sorted list, so earlier wait times are replaced
   * rather than accumulated and the order never changes; a null list, or a place with no matching
   * placeId, receives changeWaitTime(null).
   */
  private class WaitTimeMerger(private val places: List<CareListPlace>, private val model: QuanoTixListViewModel) :
    FlowCollector<List<WaitTime>?> {
    override suspend fun emit(value: List<WaitTime>?) {
      val result = places.map { place -> place.changeWaitTime(value?.find { w -> w.placeId == place.getPlaceId() }) }
      model.careCard.postValue(CareGroupPlaceData(places = result, waitTimesPending = false))
    }
  }

  /**
   * With nullsLast, places with no distance sort after all places with one.
   */
  private class DistanceComparator(private val comparator: Comparator<Double?>) : Comparator<CareListPlace> {
    override fun compare(o1: CareListPlace, o2: CareListPlace): Int =
      comparator.compare(o1.placeDetail.distanceFeet, o2.placeDetail.distanceFeet)
  }

  /**
   * compareValues places a null name before any non-null name.
   */
  private class NameComparator : Comparator<CareListPlace> {
    override fun compare(o1: CareListPlace, o2: CareListPlace): Int =
      compareValues(o1.placeDetail.getName(), o2.placeDetail.getName())
  }
}
