/*
 * Builds an ExtendedPlaceDetail for each search result by loading its place and then adding the
 * result's rank, the user location and the parking location. Results are handled one at a time in
 * input order. A result is dropped if its place does not load or its detail comes back null, so
 * the output can be shorter than details.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import com.prinelio.ips.GZMLocation
import com.prinelio.search.GZMSearchResult
import kotlinx.coroutines.CoroutineScope

/** Lambda that resolves search results (GZMSearchResult) to ExtendedPlaceDetail via placesRepository.loadPlace. */
internal class ResolveSearchResultsLambda(
    private val details: List<GZMSearchResult>,
    private val presenter: MapSearchPresenter,
    private val location: GZMLocation,
    private val mapLocation: MapLocation
) {
    suspend fun CoroutineScope.invoke(): List<ExtendedPlaceDetail> {
        val extDetails = mutableListOf<ExtendedPlaceDetail>()
        for (result: GZMSearchResult in details) {
            val place = presenter.placesRepository.loadPlace(result.id, true)
            if (place != null) {
                // The third parameter is left at its default value.
                val extDetail = presenter.placeSearchOrchestrator.buildExtendedPlaceDetail(place, result.rank, userLocation = location, parkingLocation = mapLocation)
                if (extDetail != null) {
                    extDetails.add(extDetail)
                }
            }
        }
        // Order follows details with the dropped entries removed, and an empty details list gives
        // an empty list.
        return extDetails
    }
}
