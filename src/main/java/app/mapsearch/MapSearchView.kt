/*
 * Declares the calls that move the map search screen between its states: typing with type-ahead
 * and recents, result lists, the explore panel, the sort and site filters, and a selected place.
 * NetworkMapView extends it with marker and camera calls, so a map screen takes both sets. Several
 * members carry Kotlin default values, which implementations inherit and may not redeclare.
 */
package app.mapsearch

import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.explore.ExploreSection
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import com.prinelio.client.data.model.local.search.SearchListSource

/**
 * Map search screen contract: search bar, type-ahead, result lists and the place panel, as
 * MapSearchFragment provides them.
 */
interface MapSearchView {

    fun openSearchDebug(results: Boolean)

    fun openDebug()

    /**
     * listTag may be left out and is then null.
     */
    fun onSearchQueryRequested(text: String, listTag: String? = null)

    fun setDebugButtonVisible(show: Boolean)

    /**
     * closeSearch defaults to true but comes before a required parameter, so a caller relying on
     * the default must name the other, as in onSearchClosed(closeSelectedPlace = false).
     */
    fun onSearchClosed(closeSearch: Boolean = true, closeSelectedPlace: Boolean)

    fun closeSearch(closeSelectedPlace: Boolean)

    fun showPlaces(places: List<ExtendedPlaceDetail>, source: SearchListSource)

    fun onRecentsChanged(recents: List<TypeAheadSuggestion>)

    fun onSearchResults(
        searchTerm: String, listName: String, list: List<Any>,
        places: List<Place>,
        useTravelTime: Boolean,
        newSearch: Boolean,
        hideSelectedPlace: Boolean
    )

    /**
     * Only visible is required; a call such as setResultsPanelOpen(true) leaves resetPosition and
     * sortVisible false.
     */
    fun setResultsPanelOpen(visible: Boolean, resetPosition: Boolean = false, sortVisible: Boolean = false)

    fun setPlaceExpanded(expanded: Boolean)

    fun onMapClicked()

    fun onTypeAheadResults(results: List<TypeAheadSuggestion>)

    fun openTypeAhead()

    fun onSiteSelected(siteId: Int)

    fun onPlaceSearchAction(placeId: Int, searchTerm: String)

    fun onActionUrlClicked(url: String, label: String)

    fun onPlaceClicked(place: Place)

    fun onSearchToolbarReset()

    fun showPlaceSearchResults(
        results: List<ExtendedPlaceDetail>, useTravelTime: Boolean,
        newSearch: Boolean, hideSelectedPlace: Boolean
    )

    fun showCategoryResults(
        listName: String?, list: List<ExtendedPlaceDetail>, useTravelTime: Boolean,
        newSearch: Boolean, hideSelectedPlace: Boolean
    )

    fun setLoading(loading: Boolean)

    fun showExploreSections(title: String, exploreSections: List<ExploreSection>)

    fun onSearchOptionClicked(buttonName: String, currentSelection: Any?)

    fun onSortChanged(newSort: SortType, previousSort: SortType)

    fun setSelectedSort(sort: SortType)

    fun onPlaceSelected(place: Place)

    fun showExplorePanel()

    fun setSearchFieldFocused(focused: Boolean)

    fun setSearchBarActive()

    fun setTypeAheadVisible(visible: Boolean)

    fun setSiteFilterSelection(siteId: Int)

    fun setRecentSearches(hasRecents: Boolean)

    fun setPanelsEnabled(enabled: Boolean)
}
