/*
 * Loads a care card and a place, named by the "cardId" and "placeId" saved-state keys, and
 * publishes them as LiveData for a map screen. Two independent coroutines in viewModelScope do the
 * work. One loads the card, publishes it, and then, if a place id exists, follows the wait-time
 * feed for that place. The other loads the place and publishes a camera position at zoom 15 along
 * with the place data. All values are posted from coroutines with postValue.
 */
package com.prinelio.client.ui.care.map

import dagger.Lazy
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.NavigationViewModel
import app.polling.WaitTimesRepository
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.dashboard.CareCard
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.LatLngZoom
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.DashboardRepository
import com.prinelio.client.data.repository.PlaceRepository
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class QuanoTixMapViewModel(
    private val state: SavedStateHandle,
    private val configRepository: Lazy<ConfigRepository>,
    private val dashboardRepository: Lazy<DashboardRepository>,
    private val placesRepository: Lazy<PlaceRepository>,
    private val waitTimesDataSource: Lazy<WaitTimesRepository>
) : NavigationViewModel() {

    private val cardLiveData = MutableLiveData<CareCard>()
    val card: LiveData<CareCard>
        get() = cardLiveData

    private val latLngZoomLiveData = MutableLiveData<LatLngZoom>()
    val latLngZoom: LiveData<LatLngZoom>
        get() = latLngZoomLiveData

    private val placeDataLiveData = MutableLiveData<PlaceData>()
    val placeData: LiveData<PlaceData>
        get() = placeDataLiveData

    /**
     * Minutes for the place. It stays unset until a matching feed entry arrives, and the posted
     * value itself can be null.
     */
    private val waitTimeLiveData = MutableLiveData<Int?>()
    val waitTime: LiveData<Int?>
        get() = waitTimeLiveData

    init {
        val placeId = state.get<Int>("placeId")
        val cardId = state.get<String>("cardId")

        if (cardId != null) {
            viewModelScope.launch {
                val card = dashboardRepository.get().getCareCard(cardId) ?: return@launch

                // Stops here if the view model was cleared while the load was suspended, so
                // nothing is posted after cancellation.
                ensureActive()

                cardLiveData.postValue(card)

                if (placeId != null) {
                    // This call suspends while the feed flow keeps emitting, so it comes last in
                    // this coroutine. Wait times are only followed when a card was found.
                    collectWaitTimes(placeId)
                }
            }
        }

        if (placeId != null) {
            viewModelScope.launch {
                val place = placesRepository.get().loadPlace(placeId) ?: return@launch

                ensureActive()

                // Falls back to the configured map center when the place has no display coordinates
                val displayCoordinates = placesRepository.get().getDisplayLatLng(place)
                val coordinates = displayCoordinates
                    ?: configRepository.get().getInitialMapCenter()

                latLngZoomLiveData.postValue(LatLngZoom(coordinates, 15f))
                // The nullable display coordinates are passed on unchanged, so observers can tell
                // a real location from the fallback center.
                placeDataLiveData.postValue(PlaceData(place, displayCoordinates))
            }
        }
    }

    private suspend fun collectWaitTimes(placeId: Int) {
        waitTimesDataSource.get().loadFeedFlow().let { flow ->
            if (flow == null) return
            flow.collect(WaitTimeCollector(placeId, this@QuanoTixMapViewModel))
        }
    }

    data class PlaceData(
        val place: Place,
        val displayCoordinates: LatLng?
    )

    private class WaitTimeCollector(
        private val placeId: Int,
        private val model: QuanoTixMapViewModel
    ) : FlowCollector<List<WaitTime>?> {

        override suspend fun emit(value: List<WaitTime>?) {
            if (value == null) return
            // Only the first entry for this place is used. For example, a feed of entries for
            // places 3 and 7 with placeId 7 posts place 7's minutes. An emission with no match
            // leaves the previous value in place.
            value.firstOrNull { it.placeId == placeId }?.let {
                model.waitTimeLiveData.postValue(it.getWaitTimeMinsNullable())
            }
        }
    }
}
