/*
 * Always searches for the term, but updates the stored term and resets the sort type only when the
 * term changed or no results exist. The sort type is reset to the configured one, or to RANK when
 * none is set.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.cm.search.SortType

internal suspend fun searchQuery(term: String, _p: MapSearchPresenter, isExternalSearch: Boolean) {
    if (term != _p.placeSearchOrchestrator.searchTerm || _p.placeSearchOrchestrator.results == null) {
        _p.placeSearchOrchestrator.searchTerm = term
        _p.placeSearchOrchestrator.sortType = _p.configRepository.getSortType() ?: SortType.RANK
    }

    _p.searchForTerm(term)
}
