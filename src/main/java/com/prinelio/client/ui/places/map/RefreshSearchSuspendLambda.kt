/*
 * Reruns the current kind of search, checking in this order: the curated-list flag, a stored
 * curated list, a stored category list, then stored results with a non-blank term. If none of
 * these holds, nothing happens.
 */
package com.prinelio.client.ui.places.map

import kotlin.text.isBlank

internal suspend fun refreshSearch(isCuratedListSearch: Boolean, _p: MapSearchPresenter) {
    if (isCuratedListSearch) {
        _p.showResults(true, false)
    } else if (_p.placeSearchOrchestrator.curatedList != null) {
        _p.searchCuratedList(false)
    } else if (_p.placeSearchOrchestrator.categoryList != null) {
        _p.searchByCategories(false)
    } else if (_p.placeSearchOrchestrator.results != null && !_p.placeSearchOrchestrator.searchTerm.isBlank()) {
        _p.searchForTerm(_p.placeSearchOrchestrator.searchTerm)
    }
}
