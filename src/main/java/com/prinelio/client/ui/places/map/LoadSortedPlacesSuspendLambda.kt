/*
 * Sorts places by name, builds an extended detail for each with the user location (which may be
 * null), and passes that list with its source to the view.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import com.prinelio.client.data.model.local.search.SearchListSource
import com.prinelio.ips.GZMLocation

internal suspend fun loadSortedPlaces(
    places: List<Place>,
    _p: MapSearchPresenter,
    source: SearchListSource,
    location: GZMLocation?
) {
    // Details are built one place at a time, in name order
    val sortedPlaceDetails: List<ExtendedPlaceDetail> = places.sortedWith(PlaceNameComparator())
        .map { p -> _p.placeSearchOrchestrator.buildExtendedPlaceDetail(p, userLocation = location) }
    // With no view attached, the built details are simply dropped.
    _p.view?.showPlaces(sortedPlaceDetails, source)
}
