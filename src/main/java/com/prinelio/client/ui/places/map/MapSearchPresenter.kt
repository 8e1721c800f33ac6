/*
 * Drives the map search screen by turning typed text, type-ahead picks, explore actions and search
 * URLs into place searches, then pushing sorted, site-filtered results to the MapSearchView. All
 * search state lives in placeSearchOrchestrator: the search term, sort type, site filter, the
 * selected curated or category list, and the results. The show* methods read that state back on
 * every refresh. A URL flows through openSearchUrl and handleMapSiteParam into handleIdsUri,
 * handleListUri or handleSearchUri, then searchPlaces, updateResults, showResults and
 * sortAndFilterPlaces, which also stores the result ids and names in searchRepository.bigrams.
 * Each entry that starts a search cancels searchJob first, so only the newest search may write
 * results.
 */
package com.prinelio.client.ui.places.map

import android.net.Uri

import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import com.prinelio.client.data.model.db.map.ExploreAction
import com.prinelio.client.data.model.db.place.CuratedListWithSections
import com.prinelio.client.data.model.db.place.CuratedPlace
import com.prinelio.client.data.model.db.place.CuratedSectionWithPlaces
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.explore.ExploreSection
import com.prinelio.client.data.model.local.place.CuratedListWrapper
import com.prinelio.client.data.model.local.place.CuratedSectionWrapper
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import com.prinelio.client.data.model.local.place.PlaceCategoryList
import com.prinelio.client.data.model.local.search.SearchListSource
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.CuratedListRepository
import com.prinelio.client.data.repository.ExploreRepository
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.SearchRepository
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.TypeAheadRepository
import com.prinelio.client.ui.base.BasePresenter
import com.prinelio.ips.GZMLocation
import com.prinelio.search.GZMSearchQuery

import app.data.DispatcherProvider
import app.core.PlaceListState
import app.mapsearch.MapSearchView
import analytics.AnalyticsManager
import app.ui4.isNonEmpty

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.coroutineContext

/**
 * Takes its dependencies through the constructor. exploreRepository is a dagger.Lazy, so the
 * explore repository is only obtained when loadExploreSections calls get().
 */
class MapSearchPresenter(
    internal val configRepository: ConfigRepository,
    private val curatedPlacesRepository: CuratedListRepository,
    private val dispatchers: DispatcherProvider,
    private val exploreRepository: dagger.Lazy<ExploreRepository>,
    private val favoritesRepository: FavoritesRepository,
    private val locationRepository: LocationRepository,
    private val parkingRepository: ParkingRepository,
    internal val placeSearchOrchestrator: PlaceListState,
    internal val placesRepository: PlacesRepository,
    private val searchRepository: SearchRepository,
    private val sharedPreferencesStash: AppPreferenceStore,
    private val typeAheadRepository: TypeAheadRepository
) : BasePresenter<MapSearchView>() {

    /**
     * Holds the last site passed to onSiteSelected and stays null until then. It scopes the
     * explore panel request and the recents filter in loadExploreSections.
     */
    private var currentSite: Site? = null

    /**
     * Set by setPendingActionLink and consumed at most once, by either restoreState or
     * onSiteSelected, which clear it after handling it.
     */
    private var pendingActionLink: ActionLink? = null

    /**
     * Holds the single running search coroutine. Callers cancel it before launching a new one, and
     * searchPlaces checks for cancellation so a stale search cannot overwrite newer results.
     */
    private var searchJob: Job? = null

    /**
     * Only clears the recent places kept by favoritesRepository; favorites themselves are not
     * touched here.
     */
    fun refreshFavorites() {
        favoritesRepository.clearRecentPlaces()
    }

    /**
     * With NO_SITE (-1), filterSectionToSite keeps places from every site, and sortAndFilterPlaces
     * keeps Site entries because its check is siteFilter >= 0.
     */
    fun clearMapSite() {
        placeSearchOrchestrator.siteFilter = NO_SITE
    }

    /**
     * The list id is the second path segment, so a path of list/42 gives segments [list, 42] and
     * id 42. A missing or non-numeric id returns silently.
     */
    private suspend fun handleListUri(
        uri: Uri,
        hideSelectedPlace: Boolean = true
    ) {
        val listId = uri.pathSegments.getOrNull(1)?.toIntOrNull() ?: return
        val sortTypeString = uri.getQueryParameter("sort")
        // The sort is stored before the list loads, so it stays changed even if loadSections
        // returns null and the method exits on the next line.
        placeSearchOrchestrator.sortType = SortType.fromConfigParam(sortTypeString) ?: SortType.RANK
        val cl =
            curatedPlacesRepository.loadSections(listId) ?: return
        placeSearchOrchestrator.setCuratedList(toCuratedListWrapper(cl))
        view?.setLoading(true)
        showResults(true, hideSelectedPlace)
    }

    /**
     * categoryTitle is the action's label and becomes the category header shown with the results.
     */
    private suspend fun handleIdsUri(
        uri: Uri,
        categoryTitle: String,
        hideSelectedPlace: Boolean = true
    ) {
        // Non-numeric entries are dropped and duplicates merged, so ids=3,x,3,7 gives {3, 7}. An
        // empty or missing parameter returns before any state changes.
        val ids = uri.getQueryParameter("ids")?.split(",")?.mapNotNull { it.toIntOrNull() }?.toSet()
        if (ids.isNullOrEmpty()) return
        view?.setLoading(true)
        val searchTerm = uri.getQueryParameter("query") ?: ""
        // Defaults to DISTANCE here, while list and plain search URLs default to RANK.
        val sortType = SortType.fromConfigParam(uri.getQueryParameter("sort")) ?: SortType.DISTANCE
        placeSearchOrchestrator.setCategoryList(PlaceCategoryList(ids, categoryTitle))
        view?.onSearchQueryRequested(searchTerm)
        placeSearchOrchestrator.searchTerm = searchTerm
        placeSearchOrchestrator.sortType = sortType
        searchPlaces(searchTerm, categoryIds = ids, hideSelectedPlace = hideSelectedPlace)
    }

    private suspend fun handleSearchUri(
        uri: Uri, input: String,
        hideSelectedPlace: Boolean = true
    ) {
        // A query parameter equal to the literal placeholder text is replaced by what the user
        // typed. A missing parameter becomes an empty string.
        val query = uri.getQueryParameter("query").let { if (it == "\${input}") input else it }
            ?: ""
        var sortTypeString = uri.getQueryParameter("sort")
        // Falls back from the URL's sort to the configured sort, then to RANK.
        val sortType =
            SortType.fromConfigParam(sortTypeString) ?: configRepository.getSortType()
            ?: SortType.RANK
        val categoryId = uri.getQueryParameter("category")?.toIntOrNull()
        // A category search sets the category list, which showResults later renders as category
        // results. Without a category, the search bar is rewritten only when the URL's query
        // differs from the user's own text.
        if (categoryId != null) {
            view?.setLoading(true)
            placeSearchOrchestrator.setCategoryList(PlaceCategoryList(setOf(categoryId)))
        } else if (query != input) {
            view?.onSearchQueryRequested(query)
        }
        placeSearchOrchestrator.searchTerm = query
        placeSearchOrchestrator.sortType = sortType
        searchPlaces(
            searchTerm = query,
            categoryIds = if (categoryId == null) emptySet() else setOf(categoryId),
            hideSelectedPlace = hideSelectedPlace
        )
    }

    /**
     * Does nothing while a curated or category list is selected, or when the term is null or
     * blank. Otherwise it records the term in type-ahead history and replaces any running search.
     */
    fun searchForTerm(
        searchTerm: String?,
        hideSelectedPlace: Boolean = true
    ) {
        if (placeSearchOrchestrator.hasListSelection || searchTerm.isNullOrBlank()) return
        typeAheadRepository.addSearchTerm(searchTerm)
        searchJob?.cancel()
        searchJob = uiScope.launch {
            placeSearchOrchestrator.searchTerm = searchTerm
            searchPlaces(searchTerm, hideSelectedPlace = hideSelectedPlace)
        }
    }

    /**
     * Clears recent type-ahead entries and shows an empty recents list right away, without
     * reloading.
     */
    fun clearTypeAhead() {
        typeAheadRepository.clearRecent()
        view?.onRecentsChanged(emptyList())
    }

    /**
     * Runs only when a curated list is selected. A blank term sets results to null, so
     * showCuratedListResults falls back to the list's own sections; otherwise the native search is
     * restricted to this list's id.
     */
    suspend fun searchCuratedList(hideSelectedPlace: Boolean = true) {
        placeSearchOrchestrator.curatedList?.let {
            if (placeSearchOrchestrator.searchTerm.isBlank()) {
                placeSearchOrchestrator.results = null
                showResults(true, hideSelectedPlace)
            } else {
                searchPlaces(
                    placeSearchOrchestrator.searchTerm,
                    it.id,
                    searchWhileTyping = true,
                    hideSelectedPlace = hideSelectedPlace
                )
            }
        }
    }

    /**
     * Does nothing when the term is unchanged; null counts as an empty string. The elvis chain
     * reaches the category search only when curatedList is null, because the curated branch
     * evaluates to Unit rather than null.
     */
    fun updateSearchTerm(searchTerm: String?) {
        val term = searchTerm ?: ""
        if (placeSearchOrchestrator.searchTerm == term) return
        searchJob?.cancel()
        searchJob = uiScope.launch {
            placeSearchOrchestrator.searchTerm = term
            if (placeSearchOrchestrator.hasListSelection) {
                placeSearchOrchestrator.curatedList?.let { searchCuratedList() }
                    ?: placeSearchOrchestrator.categoryList?.let { searchByCategories() }

            } else {
                fetchTypeAheadSuggestions(term)
            }
        }
    }

    /**
     * Searches with the current term restricted to the selected category ids, and uses the typing
     * delay for large result sets.
     */
    suspend fun searchByCategories(hideSelectedPlace: Boolean = true) {
        placeSearchOrchestrator.categoryList?.let { cl ->
            searchPlaces(
                searchTerm = placeSearchOrchestrator.searchTerm,
                categoryIds = cl.ids,
                searchWhileTyping = true,
                hideSelectedPlace = hideSelectedPlace
            )
        }
    }

    /**
     * Reads the location once, before launching. Places whose detail cannot be built are dropped,
     * and sortAndFilterPlaces replaces the stored bigrams with these places.
     */
    fun showPlaces(places: List<Place>, source: SearchListSource) {
        val currentLocation = locationRepository.currentLocationValue
        uiScope.launch {
            val details = places.mapNotNull { place ->
                placeSearchOrchestrator.buildExtendedPlaceDetail(
                    place = place,
                    userLocation = currentLocation
                )
            }
            view?.showPlaces(sortAndFilterPlaces(details), source)
        }
    }

    /**
     * Keeps the list's id and name and drops every section that filterSectionToSite empties.
     */
    private fun CuratedListWrapper.filterListToSite(): CuratedListWrapper {
        val mapSiteId = placeSearchOrchestrator.siteFilter
        return CuratedListWrapper(
            id = id,
            name = name,
            sections = sections.mapNotNull { section ->
                section.filterSectionToSite(mapSiteId)
            }
        )
    }


    /**
     * Reads recent type-ahead entries from typeAheadRepository and hands them to the view.
     */
    private suspend fun loadSearchSuggestions() {
        view?.onRecentsChanged(typeAheadRepository.restoreRecent())
    }


    /**
     * Filters by site first, then by isSearchable. When a site is set, places without a
     * mapLocation are dropped. Returns null when nothing remains, so mapNotNull removes the whole
     * section.
     */
    private fun CuratedSectionWrapper.filterSectionToSite(
        mapSiteId: Int
    ): CuratedSectionWrapper? {

        val siteFilteredPlaces = places.filter { place ->
            (mapSiteId == NO_SITE) || (place.place.mapLocation?.mapSiteId == mapSiteId)
        }

        val filteredPlaces = siteFilteredPlaces.filter { placeSearchOrchestrator.isSearchable(it.place) }
        if (filteredPlaces.isEmpty()) return null

        return CuratedSectionWrapper(
            name = name,
            places = filteredPlaces
        )
    }

    /**
     * pageRestored is passed through as hideSelectedPlace to whichever result path runs.
     */
    fun loadSiteResults(pageRestored: Boolean) {
        searchJob?.cancel()
        searchJob = uiScope.launch {
            // When changing maps we need to adjust the results to the new site
            if (placeSearchOrchestrator.hasListSelection) {
                if (placeSearchOrchestrator.curatedList != null) searchCuratedList(pageRestored)
                else if (placeSearchOrchestrator.categoryList != null) searchByCategories(pageRestored)
            } else {
                showResults(hideSelectedPlace = pageRestored)
            }
        }
    }

    /**
     * Takes one location reading and uses it for every section, so all distances come from the
     * same point.
     */
    private suspend fun toCuratedListWrapper(curatedList: CuratedListWithSections): CuratedListWrapper {
        val userLocation = locationRepository.currentLocationValue
        return CuratedListWrapper(
            id = curatedList.id,
            name = curatedList.name,
            sections = curatedList.sections.map { toSectionWrapper(it, userLocation) }
        )
    }

    /**
     * @return false if the uri switched the site filter to another map site
     */
    private fun Uri.handleMapSiteParam(): Boolean {
        // A missing or non-numeric mapSiteId, or one equal to the current filter, leaves the
        // filter alone. For example, with filter 3 and mapSiteId=5, the filter becomes 5 and false
        // is returned, which the caller passes on as hideSelectedPlace.
        val mapSiteId = getQueryParameter("mapSiteId")?.toIntOrNull()
        return if (mapSiteId == null || mapSiteId == placeSearchOrchestrator.siteFilter) {
            true
        } else {
            placeSearchOrchestrator.siteFilter = mapSiteId
            false
        }
    }

    /**
     * Skips places that fail to load or whose detail is null. A section can end up empty here;
     * emptied sections are removed later by filterSectionToSite.
     */
    private suspend fun toSectionWrapper(
        curatedSection: CuratedSectionWithPlaces,
        userLocation: GZMLocation?
    ) = CuratedSectionWrapper(
        name = curatedSection.name,
        places = curatedSection.places.mapNotNull { curatedPlace: CuratedPlace ->
            val place = placesRepository.loadPlace(
                id = curatedPlace.placeId
            ) ?: return@mapNotNull null
            placeSearchOrchestrator.buildExtendedPlaceDetail(
                place = place,
                userLocation = userLocation
            )
        }
    )

    /**
     * Builds sections in a fixed order: actions when the panel exists, favorites when any exist,
     * and recents when any match. The title stays empty without a panel.
     */
    fun loadExploreSections() {
        uiScope.launch {
            var title = ""
            val sections = mutableListOf<ExploreSection>()

            exploreRepository.get().getExplorePanel(currentSite?.id)?.let { (panelData, actions) ->
                title = panelData.title
                sections.add(ExploreSection.Actions(actions))
            }

            val favorites = favoritesRepository.getFavoritePlaces()
            if (favorites.isNotEmpty()) sections.add(ExploreSection.Favorites(favorites))

            val recents = favoritesRepository.getRecentPlaces()
            // Without a current site, only Site entries are kept; otherwise only recents whose
            // site id matches the current site. Filtering runs before take, so up to ten matching
            // recents are kept.
            val captionlessPlaces =
                recents
                    .filter { if (currentSite == null) it is Site else placesRepository.findSiteId(it) == currentSite?.id }
                    .take(10)
                    .map { placesRepository.toRecentPlace(it) }
            if (captionlessPlaces.isNotEmpty()) sections.add(ExploreSection.Recents(captionlessPlaces))

            view?.showExploreSections(title, sections)
        }
    }

    /**
     * With a list selected, redraws the results; otherwise returns to the explore panel.
     */
    fun refreshResults() {
        if (placeSearchOrchestrator.hasListSelection) {
            showResults()
        } else {
            view?.showExplorePanel()
        }
    }

    /**
     * A blank term shows recents and clears suggestions. A fixed keyword, compared ignoring case,
     * opens the debug screen instead of searching.
     */
    private suspend fun fetchTypeAheadSuggestions(searchTerm: String) {
        if (searchTerm.isBlank()) {
            loadSearchSuggestions()
            view?.onTypeAheadResults(emptyList())
        } else if (searchTerm.equals("goz!0", true)) {
            view?.openDebug()
        } else {
            view?.setDebugButtonVisible(sharedPreferencesStash.isDebugMode())
            val startTime = System.currentTimeMillis()
            val query = GZMSearchQuery(searchTerm)
            query.type = 2
            query.sort = 1
            query.minResults = 5
            query.maxResults = 0
            // Hits with no stored suggestion are dropped. Sorting by label and then stably by
            // descending rank keeps equal ranks alphabetical: (5,B), (7,C), (5,A) becomes C, A, B.
            val suggestions = searchRepository.runNativeQuery(query).mapNotNull { searchResult ->
                typeAheadRepository.getSuggestionById(searchResult.id)?.let { searchResult.rank to it }
            }.sortedWith(compareBy { it.second.actionLink.label })
                .sortedWith(compareByDescending { it.first })
                .map { it.second }
            // Saves the suggestions' ids and labels as bigrams, replacing the ids and names of any
            // earlier place search.
            searchRepository.bigrams =
                suggestions.map { suggestion -> suggestion.id to suggestion.actionLink.label }
            AnalyticsManager.trackEvent(
                "Search", mapOf(
                    "searchType" to "typeahead",
                    "userQuery" to searchTerm,
                    "queryTime" to (System.currentTimeMillis() - startTime),
                    "resultsCount" to suggestions.size
                )
            )
            view?.onTypeAheadResults(suggestions)
        }
    }

    /**
     * A blank term becomes the wildcard query "*". curatedListFilter is -1 when no list is given,
     * and the site and the user's building and floor come from the current location.
     */
    private suspend fun searchPlaces(
        searchTerm: String,
        curatedListId: Int? = null,
        categoryIds: Set<Int> = emptySet(),
        searchWhileTyping: Boolean = false,
        hideSelectedPlace: Boolean = true
    ) {
        val queryText = if (searchTerm.isBlank()) "*" else searchTerm
        val userLocation = locationRepository.currentLocationValue
        val parkingLocation = parkingRepository.getSavedParking()?.poiLocation
        val searchStart = System.currentTimeMillis()
        val query = GZMSearchQuery(queryText)
        query.type = 1
        query.sort = 1
        query.curatedListFilter = curatedListId ?: -1
        query.categoryFilters = categoryIds.toHashSet()
        query.siteFilter = placeSearchOrchestrator.siteFilter
        query.siteId = userLocation.siteId
        query.buildingId = userLocation.buildingId
        query.floorId = userLocation.floorId
        query.maxResults = 0
        val searchResults = searchRepository.runNativeQuery(query)
        val queryTime = System.currentTimeMillis() - searchStart
        // Stops here if a newer search cancelled this one, before the view is touched.
        coroutineContext.ensureActive()
        // Large result sets show progress; while typing, wait briefly before continuing
        if (searchResults.size > 25) {
            view?.setLoading(true)
            if (searchWhileTyping) {
                delay(500L)
            }
        }
        val sortStart = System.currentTimeMillis()
        // Preloads all hit ids in one batch, so the per-id loadPlace calls below do not each go to
        // storage.
        placesRepository.preloadPlaces(searchResults.map { it.id }.toSet(), true)
        coroutineContext.ensureActive()
        // Builds details on the default dispatcher, off the UI thread. Hits whose place cannot be
        // loaded, or whose detail is null, are dropped.
        val placeDetails = withContext(dispatchers.defaultDispatcher) {
            searchResults.mapNotNull { result ->
                val place = placesRepository.loadPlace(id = result.id) ?: return@mapNotNull null
                placeSearchOrchestrator.buildExtendedPlaceDetail(
                    place = place,
                    rank = result.rank,
                    userLocation = userLocation,
                    parkingLocation = parkingLocation
                )
            }
        }
        // A second cancellation check, so a cancelled search never writes its results into the
        // orchestrator.
        coroutineContext.ensureActive()
        // These bigrams are in search order; showResults then calls sortAndFilterPlaces, which
        // overwrites them in display order.
        searchRepository.bigrams = placeDetails.map { it.place.id to it.place.name }
        placeSearchOrchestrator.updateResults(placeDetails)
        showResults(true, hideSelectedPlace)
        // resultsCount counts raw native hits, including those dropped while building details.
        val properties = mutableMapOf<String, Any>(
            "searchType" to "place",
            "userQuery" to searchTerm,
            "queryTime" to queryTime,
            "sortTime" to (System.currentTimeMillis() - sortStart),
            "resultsCount" to searchResults.size,
            "sort" to placeSearchOrchestrator.sortType
        )
        if (categoryIds.isNotEmpty()) {
            properties["categoryFilters"] = categoryIds
        }
        if (curatedListId != null) {
            properties["curatedListFilter"] = curatedListId
        }
        AnalyticsManager.trackEvent("Search", properties)
    }

    /**
     * A pending action link takes priority and is cleared after use. Otherwise existing results or
     * a list selection are restored; with neither, search closes but any selected place stays
     * open.
     */
    fun restoreState(pageRestored: Boolean) {
        pendingActionLink?.let {
            handleActionLink(it)
            pendingActionLink = null
        } ?: run {
            if (placeSearchOrchestrator.hasResultsOrListSelection) {
                updateSearchBar()
                loadSiteResults(pageRestored)
            } else {
                view?.onSearchClosed(closeSelectedPlace = false)
            }
        }
    }

    /**
     * input is forwarded so a search URL's query placeholder can be replaced by the user's text.
     */
    fun handleActionLink(
        actionLink: ActionLink,
        input: String = ""
    ) {
        openSearchUrl(actionLink.url, actionLink.label, input)
    }

    fun onExploreActionClicked(exploreAction: ExploreAction) {
        openSearchUrl(exploreAction.url, exploreAction.label)
    }

    /**
     * Records the suggestion as recent before opening its link.
     */
    fun onSuggestionSelected(suggestion: TypeAheadSuggestion, input: String) {
        typeAheadRepository.addRecentSuggestion(suggestion)
        handleActionLink(suggestion.actionLink, input)
    }

    /**
     * Stores the term without starting a search.
     */
    fun setSearchTerm(searchTerm: String) {
        placeSearchOrchestrator.searchTerm = searchTerm
    }

    /**
     * When results exist and the field text differs from the searched term, the results are shown
     * again; in every other case the search bar is made active.
     */
    fun onSearchFieldChanged(textInSearchField: String) {
        if (placeSearchOrchestrator.hasResultsOrListSelection &&
            textInSearchField != placeSearchOrchestrator.searchTerm) {
            showResults()
        } else {
            view?.setSearchBarActive()
        }
    }

    /**
     * Always reloads recents. The type-ahead visibility changes only when there are no results and
     * no list selection.
     */
    fun onTypeAheadToggled(typeaheadIsOpen: Boolean) {
        refreshTypeAhead()
        view?.setDebugButtonVisible(sharedPreferencesStash.isDebugMode())
        if (!placeSearchOrchestrator.hasResultsOrListSelection) view?.setTypeAheadVisible(!typeaheadIsOpen)
    }

    fun refreshTypeAhead(){
        uiScope.launch {
            loadSearchSuggestions()
        }
    }


    /**
     * Passes the current search term along with the chosen place id.
     */
    fun onPlaceSelected(placeId: Int) {
        view?.onPlaceSearchAction(placeId, placeSearchOrchestrator.searchTerm)
    }

    fun onSearchFocused() {
        // Focusing the search field opens the type-ahead over the map.
        view?.openTypeAhead()
    }

    fun onDebugClicked() {
        // The search debug screen opens only when the last search left debug results to show.
        view?.openSearchDebug(searchRepository.debugResults().isNotEmpty())
    }

    fun showSortOptions() {
        view?.setSelectedSort(placeSearchOrchestrator.sortType)
    }

    fun showSiteFilter() {
        // The view receives the option key and the current value for that option.
        view?.onSearchOptionClicked("site", placeSearchOrchestrator.siteFilter)
    }

    fun showSortFilter() {
        view?.onSearchOptionClicked("sort", placeSearchOrchestrator.sortType)
    }

    /**
     * Clears filters first. An empty term focuses the field instead of searching. A term that is
     * blank but not empty reaches searchForTerm, which ignores it.
     */
    fun onSearchAction() {
        placeSearchOrchestrator.clearFilters()
        if (placeSearchOrchestrator.searchTerm.isEmpty()) {
            view?.setSearchFieldFocused(true)
        } else {
            searchForTerm(placeSearchOrchestrator.searchTerm)
        }
    }

    /**
     * Leaves siteFilter unchanged; only the filters are cleared and the view's selection is
     * updated.
     */
    fun onSiteFilterChanged(siteId: Int) {
        placeSearchOrchestrator.clearFilters(true)
        view?.setSiteFilterSelection(siteId)
    }

    /**
     * The view gets both the new and the previous sort before the state changes. The results are
     * then redrawn as a new search.
     */
    fun onSortChanged(sort: SortType) {
        view?.onSortChanged(sort, placeSearchOrchestrator.sortType)
        placeSearchOrchestrator.sortType = sort
        showResults(true)
    }

    /**
     * siteFilter is updated on every call, and a site without mapLocation maps to NO_SITE. Results
     * reload only when the site differs from currentSite, and a pending action link is run in
     * place of that reload.
     */
    fun onSiteSelected(site: Site, pageRestored: Boolean) {
        placeSearchOrchestrator.siteFilter = site.mapLocation?.mapSiteId ?: NO_SITE
        if (currentSite != site) {
            currentSite = site
            if (pendingActionLink == null) loadSiteResults(pageRestored)
            else {
                handleActionLink(pendingActionLink!!)
                pendingActionLink = null
            }
        }
    }

    /**
     * With a list selected, and unless exitSearch is set, this re-searches the whole list with an
     * empty term. Otherwise it clears filters and closes search but keeps any selected place.
     */
    fun clearSearchTerm(exitSearch: Boolean = false) {
        placeSearchOrchestrator.searchTerm = ""
        if (!exitSearch && placeSearchOrchestrator.hasListSelection) {
            searchJob?.cancel()
            searchJob = uiScope.launch {
                placeSearchOrchestrator.curatedList?.let { searchCuratedList() }
                    ?: placeSearchOrchestrator.categoryList?.let { searchByCategories() }
            }
        } else {
            placeSearchOrchestrator.clearFilters()
            view?.onSearchClosed(closeSelectedPlace = false)
        }
    }

    /**
     * The place is recorded as recent only if it loads.
     */
    fun showPlaceById(placeId: Int) {
        uiScope.launch {
            placesRepository.loadPlace(placeId)?.let {
                favoritesRepository.addRecentPlace(placeId)
                view?.onPlaceSelected(it)
            }
        }
    }

    /**
     * Ignores blank URLs and the plain place-search URL, so only links that carry a real search
     * are deferred.
     */
    fun setPendingActionLink(searchActionUrl: String, title: String) {
        if (searchActionUrl.isNotBlank() && searchActionUrl != "gozio://open/placeSearch") {
            pendingActionLink = ActionLink(title, searchActionUrl)
        }
    }

    fun showRecentSearches() {
        view?.setRecentSearches(searchRepository.bigrams.isNonEmpty())
    }

    /**
     * A blank URL searches for the label as typed text. Otherwise the checks run in order: an ids
     * parameter wins, then a path with more than one segment is treated as a list, and anything
     * else is a search URL.
     */
    fun openSearchUrl(url: String, label: String, input: String = "") {
        when {
            url.isBlank() -> {
                view?.onSearchQueryRequested(label)
                searchForTerm(label)
            }

            else -> {
                searchJob?.cancel()
                searchJob = uiScope.launch {
                    val uri = Uri.parse(url)
                    // The site parameter is applied before dispatch, so searchPlaces builds its
                    // query with the new siteFilter.
                    val hideSelectedPlace = uri.handleMapSiteParam()
                    when {
                        uri.getQueryParameter("ids") != null -> handleIdsUri(uri, label, hideSelectedPlace)
                        uri.pathSegments.size > 1 -> handleListUri(uri, hideSelectedPlace)
                        else -> handleSearchUri(uri, input, hideSelectedPlace)
                    }
                }
            }
        }
    }

    /**
     * The header is the category title, and is null for curated lists and plain searches.
     */
    fun updateSearchBar() {
        val searchTerm = placeSearchOrchestrator.searchTerm
        val header = placeSearchOrchestrator.categoryList?.title
        view?.onSearchQueryRequested(searchTerm, header)
    }

    /**
     * Shows nothing without results or a list selection. A category list is checked before a
     * curated list, and plain search results come last.
     */
    fun showResults(
        newSearch: Boolean = false, hideSelectedPlace: Boolean = true
    ) {
        if (placeSearchOrchestrator.hasResultsOrListSelection) {
            if (placeSearchOrchestrator.categoryList != null) {
                showPlaceResults(newSearch, hideSelectedPlace)
            } else if (placeSearchOrchestrator.curatedList != null) {
                showCuratedListResults(newSearch, hideSelectedPlace)
            } else {
                showDefaultResults(newSearch, hideSelectedPlace)
            }
        }
    }

    /**
     * Search results within the list, when present, form one flat sorted list. Otherwise the
     * list's sections, filtered to the site, are used, and the output mixes section-name strings
     * with place details.
     */
    private fun showCuratedListResults(newSearch: Boolean = false, hideSelectedPlace: Boolean = true) {
        val curatedList = placeSearchOrchestrator.curatedList ?: return

        val results = placeSearchOrchestrator.results
        // The debug button appears only when there are search results to debug, not for the list's
        // own sections.
        view?.setDebugButtonVisible(sharedPreferencesStash.isDebugMode() && results !=null)
        val filteredAndSorted: List<Any> =
            results?.let(::sortAndFilterPlaces) ?: run {

                val filteredList = curatedList.filterListToSite()
                when (placeSearchOrchestrator.sortType) {

                    // Flattens all sections, puts places with an unknown distance last and breaks
                    // ties by name.
                    SortType.DISTANCE  -> {
                        val allPlaces: MutableList<ExtendedPlaceDetail> = mutableListOf()
                        filteredList.sections.forEach { section ->
                            allPlaces.addAll(section.places)
                        }

                        allPlaces
                            .sortedWith(
                                compareBy(nullsLast()) { detail: ExtendedPlaceDetail -> detail.distanceFeet }
                                    .thenBy { it.place.name }
                            )
                    }

                    // The same flattening as for DISTANCE, ordered by travel minutes with unknown
                    // times last.
                    SortType.TRAVEL_TIME  -> {
                        val allPlaces: MutableList<ExtendedPlaceDetail> = mutableListOf()
                        filteredList.sections.forEach { section ->
                            allPlaces.addAll(section.places)
                        }

                        allPlaces
                            .sortedWith(
                                compareBy(nullsLast()) { detail: ExtendedPlaceDetail -> detail.travelTimeMins }
                                    .thenBy { it.place.name }
                            )
                    }

                    else                  -> {
                        // RANK and ALPHA keep the list's own order, with each section's name
                        // string placed before its places.
                        val placesWithSectionHeaders = mutableListOf<Any>()
                        filteredList.sections.forEach { section ->
                            val sectionItems = mutableListOf<Any>()
                            if (section.places.isNotEmpty()) {
                                sectionItems.add(section.name)
                                sectionItems.addAll(section.places)
                            }
                            placesWithSectionHeaders.addAll(sectionItems)
                        }
                        placesWithSectionHeaders
                    }
                }
            }

        // Removes the header strings so the map receives only places.
        val places =
            filteredAndSorted.mapNotNull { if (it is ExtendedPlaceDetail) it.place else null }

        view?.onSearchResults(
            placeSearchOrchestrator.searchTerm,
            curatedList.name,
            filteredAndSorted,
            places,
            placeSearchOrchestrator.isTravelTimeSelected,
            newSearch,
            hideSelectedPlace
        )

    }

    /**
     * Shows nothing when results are null, even though the debug button is still updated.
     */
    private fun showDefaultResults(newSearch: Boolean, hideSelectedPlace: Boolean) {
        view?.setDebugButtonVisible(sharedPreferencesStash.isDebugMode())
        placeSearchOrchestrator.results?.let(::sortAndFilterPlaces)?.let {
            view?.showPlaceSearchResults(it, placeSearchOrchestrator.isTravelTimeSelected, newSearch, hideSelectedPlace)
        }
    }

    private fun showPlaceResults(newSearch: Boolean, hideSelectedPlace: Boolean) {
        view?.setDebugButtonVisible(sharedPreferencesStash.isDebugMode())
        // Passes the category title as the results header together with the sorted places.
        placeSearchOrchestrator.results?.let(::sortAndFilterPlaces)?.let {
            view?.showCategoryResults(
                placeSearchOrchestrator.categoryList?.title, it,
                placeSearchOrchestrator.isTravelTimeSelected, newSearch, hideSelectedPlace
            )
        }
    }

    /**
     * Site entries are removed whenever a site filter is set (>= 0). RANK orders by descending
     * rank, then distance with unknowns last, then name: ranks 3 (200 ft), 3 (unknown) and 5 come
     * out as 5, 200 ft, unknown. Every call also replaces the stored bigrams.
     */
    fun sortAndFilterPlaces(places: List<ExtendedPlaceDetail>): List<ExtendedPlaceDetail> {
        val filteredPlaces =
            if (placeSearchOrchestrator.siteFilter >= 0) places.filter { it.place !is Site }
            else places

        return when (placeSearchOrchestrator.sortType) {
            SortType.TRAVEL_TIME -> {
                filteredPlaces.sortedWith(
                    compareBy(nullsLast()) { detail: ExtendedPlaceDetail ->
                        detail.travelTimeMins
                    }.thenBy { it.place.name }
                )
            }

            SortType.DISTANCE -> {
                filteredPlaces.sortedWith(
                    compareBy(nullsLast()) { detail: ExtendedPlaceDetail -> detail.distanceFeet }
                        .thenBy { it.place.name }
                )
            }

            SortType.ALPHA -> {
                filteredPlaces.sortedWith(compareBy { it.place.name })
            }

            SortType.RANK -> {
                filteredPlaces.sortedWith(
                    compareByDescending<ExtendedPlaceDetail> { it.rank }
                        .thenBy(nullsLast()) { it.distanceFeet }
                        .thenBy { it.place.name }
                )
            }
        }.also { saveSearchResults(it) }
    }

    /**
     * Stores ids and names in display order, so bigrams always match the last sorted list.
     */
    private fun saveSearchResults(places: List<ExtendedPlaceDetail>) {
        searchRepository.bigrams = places.map { it.place.id to it.place.name }
    }

    companion object {
        /**
         * -1 is the value searchPlaces sends as the query's site filter, and it fails the >= 0
         * check in sortAndFilterPlaces.
         */
        private const val NO_SITE = -1
    }
}
