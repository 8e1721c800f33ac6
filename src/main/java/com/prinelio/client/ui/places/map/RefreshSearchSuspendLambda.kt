package com.prinelio.client.ui.places.map

import kotlin.text.isBlank

internal suspend fun refreshSearch(isCuratedListSearch: Boolean, _p: MapSearchPresenter) {
    // Branch order sets priority: curated list, then category list, then a non-blank term search.
    if (isCuratedListSearch) {
        _p.showResults(true, false)
    } else if (_p.searchState().curatedList != null) {
        _p.searchCuratedList(false)
    } else if (_p.searchState().categoryList != null) {
        _p.searchByCategories(false)
    } else if (_p.searchState().results != null && !_p.searchState().searchTerm.isBlank()) {
        _p.search(_p.searchState().searchTerm, isExternalSearch = false)
    }
}
