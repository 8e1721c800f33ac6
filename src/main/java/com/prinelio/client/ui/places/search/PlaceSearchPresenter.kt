/*
 * Chooses between the indoor map and the network map for the search screen's navigator view, based
 * on what the repositories return for places and sites. Each public method wraps its suspend
 * repository calls in runBlocking, so the calling thread waits until the view has been told what
 * to show. The selected site comes from siteFilter in the shared place list state, where a
 * negative value means no site. A place opens indoors only when its site is found and has
 * mapEnabled set; otherwise the network map is shown with the place or search payload passed
 * along.
 */
package com.prinelio.client.ui.places.search

import android.net.Uri
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.runBlocking
import logging.Logger
import app.fragments.SearchNavigator
import app.core.PlaceListState

class PlaceSearchPresenter(
    private val locationRepository: LocationRepository,
    private val placeSearchOrchestrator: PlaceListState,
    private val placesRepository: PlacesRepository,
) : BasePresenter<SearchNavigator>() {

    /**
     * Returns the location repository's site id, or null when it has none; handleSearchAction uses
     * this when it gets no payload.
     */
    suspend fun loadLocationId() = locationRepository.getSiteIdOrNull()

    fun showCurrentLocation(): Unit = runBlocking {
        if (placeSearchOrchestrator.siteFilter < 0) {
            view?.showNetworkMap()
        } else {
            // If no site matches siteFilter, neither map is shown.
            placesRepository.loadSiteByMapSiteId(placeSearchOrchestrator.siteFilter)
                ?.also { view?.showIndoorMap(it.id) }
        }
    }

    fun handleSearchAction(payload: Pair<String, String>?): Unit = runBlocking {
        val locationId: Int? = if (payload == null) {
            loadLocationId()
        } else {
            try {
                // The first element is read as a URI. For example, a query with mapSiteId=12 gives
                // 12, while a missing or non-numeric value gives null, so siteFilter is used
                // instead.
                val mapSiteId = Uri.parse(payload.first).getQueryParameter("mapSiteId")?.toIntOrNull()
                val siteId = mapSiteId ?: placeSearchOrchestrator.siteFilter
                if (siteId < 0) {
                    null
                } else {
                    placesRepository.loadSiteByMapSiteId(siteId)?.id
                }
            } catch (e: Exception) {
                Logger.instance.d(e)
                null
            }
        }
        if (locationId == null) {
            view?.showNetworkMap(searchAction = payload)
        } else {
            // With a site found, the network map is shown first and the indoor map is opened after
            // it.
            view?.showNetworkMap()
            view?.showIndoorMap(
                placeId = locationId,
                searchAction = payload
            )
        }
    }

    fun openDepartmentPlace(departmentId: String, animate: Boolean): Unit = runBlocking {
        val place = placesRepository.loadPlaceByCode(departmentId) ?: return@runBlocking
        // Open indoor if possible, otherwise just zoom to it
        if (place is Poi || place is com.prinelio.client.data.model.db.place.Landmark || place is Building) {
            placesRepository.findSite(place)?.takeIf { it.mapEnabled }
                ?.let {
                    view?.showIndoorMap(placeId = place.id, expandPanel = animate)
                    return@runBlocking
                }
        }
        view?.showNetworkMap(placeToSelect = place.id, expandPanel = animate)
    }

    fun openPlace(
        placeId: Int,
        searchQuery: String?,
        searchAction: Pair<String, String>?,
        animate: Boolean?,
        force: Boolean
    ): Unit = runBlocking {
        val place = placesRepository.loadPlace(placeId)
            ?: return@runBlocking
        // A Site itself always opens on the network map, while any other place opens indoors when
        // its site is map-enabled.
        if (place !is Site) {
            placesRepository.findSite(place)?.takeIf { it.mapEnabled }
                ?.let {
                    view?.showIndoorMap(
                        placeId = place.id,
                        searchTerm = searchQuery,
                        searchAction = searchAction,
                        expandPanel = animate,
                        force
                    )
                    return@runBlocking
                }
        }
        view?.showNetworkMap(
            searchTerm = searchQuery,
            searchAction = searchAction,
            placeToSelect = place.id,
            expandPanel = animate,
            force
        )
    }
}
