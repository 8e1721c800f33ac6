/*
 * Presents one place's detail panel. Callers store a place with setPlace, and once showPlace has
 * flagged the panel as shown, setPlace starts eight concurrent loads. Each load fetches one
 * section from the repositories and pushes it to the attached view, and the panel expands after
 * all of them finish. Mutable fields carry state between calls: the current place, the shown flag,
 * a map request flag read by updateMapEnabled, and the latest wait-time list cached by
 * startWaitTimeObserver and read by loadAvailability. Calling startWaitTimeObserver switches the
 * availability section from open status to wait times.
 */
package com.prinelio.client.ui.places.detail

import dagger.Lazy
import android.content.Context
import analytics.AnalyticsManager
import analytics.DistanceFormatter
import app.core.PlaceListState
import app.core.travelIconResource
import app.place.view.PlaceView
import app.polling.WaitTimesRepository
import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class PlacePanelPresenter(
    private val context: Context,
    private val favoritesRepository: FavoritesRepository,
    private val placeSearchOrchestrator: PlaceListState,
    private val placesRepository: PlacesRepository,
    private val waitTimesDataSource: Lazy<WaitTimesRepository>
) : BasePresenter<PlaceView>() {

    private var place: Place? = null
    /**
     * Set only by showPlace and never cleared here; until it is true, setPlace stores the place
     * without loading anything.
     */
    private var placeSet: Boolean = false
    private var waitTimesObserving: Boolean = false
    private var waitTimes: List<WaitTime>? = null
    /**
     * Read only by updateMapEnabled for places that are not a Site; without it those places skip
     * the site lookup and report no wait times.
     */
    private var mapEnabledRequested = false

    fun refreshPlace() {
        // Records the place through removeFromFavorites, which calls addRecentPlace, before
        // rebinding it; with no stored place neither step runs.
        removeFromFavorites()
        place?.let { view?.bindPlace(it) }
    }

    fun showPlace() {
        placeSet = true
        // Re-runs setPlace so that a place stored before the panel was shown now gets its sections
        // loaded.
        place?.let { setPlace(it) }
    }

    fun enableMap() {
        mapEnabledRequested = true
    }

    fun removeFromFavorites() {
        place?.let { favoritesRepository.addRecentPlace(it.id) }
    }

    fun setFavoriteState(save: Boolean) {
        place?.let {
            // The view changes before the repository call, so the saved state is shown even if the
            // update throws.
            view?.setSaved(save)
            favoritesRepository.updateFavoritePlace(it.id, save)
        }
    }

    fun trackPanelState(state: Int) {
        place?.let {
            AnalyticsManager.trackEvent(
                "PlacePanelStateChange",
                state,
                mapOf("placeId" to it.id, "placeName" to it.name)
            )
        }
    }

    fun startWaitTimeObserver() {
        waitTimesObserving = true
        uiScope.launch {
            // A null flow ends the coroutine and leaves waitTimes null, so loadAvailability then
            // shows nothing for availability.
            val flow = waitTimesDataSource.get().loadFeedFlow() ?: return@launch
            flow.collect {
                // Each emission replaces the cached list without refreshing the view, so new
                // values appear only on the next loadAvailability.
                waitTimes = it
            }
        }
    }

    fun showDisclaimer() {
        if (place is Poi) {
            val disclaimer = (place as Poi).disclaimer
            if (!disclaimer.isNullOrBlank()) {
                view?.showDisclaimerDialog((place as Poi).id, disclaimer)
            }
        }
    }

    /**
     * A Site reports its own mapEnabled. Other places report false unless enableMap was called,
     * and in that case the site found for the place decides, with no site giving false.
     */
    suspend fun updateMapEnabled(place: Place) {
        val view = view ?: return
        if (place is Site) {
            view.setWaitTimeAvailable(place.mapEnabled)
        } else {
            if (!mapEnabledRequested) {
                view.setWaitTimeAvailable(false)
            } else {
                val site = placesRepository.findSite(place)
                view.setWaitTimeAvailable(site != null && site.mapEnabled)
            }
        }
    }

    suspend fun loadActions(place: Place) {
        val items = placesRepository.loadPlaceActions(place.id)
            .map { it.actionLink }

        val isFavorite = favoritesRepository.isFavoritePlace(place)

        view?.showActions(place.id, place.name, items, isFavorite)
    }

    suspend fun loadDistance(place: Place) {
        val distance =
            placeSearchOrchestrator.fetchPoiDistance(place) ?: return
        view?.showDistance(
            place.id,
            travelIconResource(distance),
            DistanceFormatter.formatDistance(distance.distance, context)
        )
    }

    suspend fun loadExtraInfo(place: Place) {
        val addressInfo = placesRepository.getAddressParts(place)
        val isSite = place is Site
        view?.showLocationInfo(place.id, addressInfo, isSite)
    }

    suspend fun loadMedia(place: Place) {
        val items =
            placesRepository.loadPlaceMedia(place.id)
                .asSequence()
                .filter { it.imageUrl.isNotBlank() }
                .map { it.media }
                .toList()
        view?.showMedia(place.id, place.name, items)
    }

    suspend fun loadOffers(place: Place) {
        val view = view ?: return
        val hours = placesRepository.getWeekdayHours(place)
        view.showHours(place.id, hours)
    }

    suspend fun loadAvailability(place: Place) {
        if (waitTimesObserving) {
            // Wait times come from the observed feed instead of the repository
            val waitTime = (waitTimes ?: return)
                .firstOrNull { it.placeId == place.id }
            val view = view ?: return
            view.showWaitTime(place.id, waitTime)
        } else {
            val openStatus = placesRepository.getOpenStatusText(place)
            view?.showOpenStatus(place.id, openStatus)
        }
    }

    fun setPlace(place: Place) {
        this.place = place
        if (placeSet) {
            // Hidden first because loadDistance can return without showing anything, which would
            // otherwise leave the previous place's values visible.
            view?.hideDistanceAndOpenStatus()
            // Load all panel sections in parallel, then hide the progress
            uiScope.launch {
                // All eight loads start before any is awaited, and each uses the parameter rather
                // than the field, so a later setPlace does not alter this batch. If any load
                // throws, awaitAll fails and expandIfCollapsed is not reached.
                listOf(
                    async {
                        view?.showPlace(place)
                    },
                    async {
                        loadExtraInfo(place)
                    },
                    async {
                        loadDistance(place)
                    },
                    async {
                        loadAvailability(place)
                    },
                    async {
                        loadOffers(place)
                    },
                    async {
                        updateMapEnabled(place)
                    },
                    async {
                        loadActions(place)
                    },
                    async {
                        loadMedia(place)
                    }
                ).awaitAll()
                view?.expandIfCollapsed()
            }
        }
    }

    fun openDirections() {
        // Shows the header for the stored place; does nothing while no place is set.
        place?.let {
            view?.showHeader(it)
        }
    }
}
