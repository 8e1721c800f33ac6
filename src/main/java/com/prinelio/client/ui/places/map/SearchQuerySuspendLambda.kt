package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.cm.search.SortType

internal suspend fun searchQuery(term: String, _p: MapSearchPresenter, isExternalSearch: Boolean) {
    // Sort type resets to the saved one, or RANK, only on a new term or missing results.
    if (term != _p.searchState().searchTerm || _p.searchState().results == null) {
        _p.searchState().searchTerm = term
        _p.searchState().sortType = _p.searchRepository().getSortType() ?: SortType.RANK
    }

    _p.search(term, isExternalSearch = isExternalSearch)
}
