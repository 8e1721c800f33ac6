/*
 * Runs a physician search screen: filters are copied from the physician repository, combined with
 * the typed query into a search request, and the results are handed to the attached view as a
 * sorted list and as a map of physicians grouped by practice location. Typing goes through
 * onQueryChanged, which debounces into performSearch. performSearch skips repeated parameter sets,
 * runs runSearch and the search-center lookup concurrently on uiScope, and publishes results only
 * if their parameters are still the latest. Sort, selection, results and recents live in mutable
 * fields shared by the public methods and those coroutines. attachView must run before anything
 * that reads initialMapCamera.
 */
package com.prinelio.client.ui.providers.search

import app.core.travelIconResource
import app.physician.PhysicianSearchView
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.search.SearchResult
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.map.MapCameraPosition
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.data.model.db.physician.PhysicianWithLocations
import com.prinelio.client.data.model.db.physician.PracticeLocation
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.local.physician.ExtendedPracticeLocation
import com.prinelio.client.data.model.local.physician.PhysicianSearchResult
import com.prinelio.client.data.model.local.physician.RecentPhysician
import com.prinelio.client.data.model.local.search.SearchListSource
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.DirectionsRepository
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingLocator
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PhysicianRepository
import com.prinelio.client.data.repository.SearchRepository
import com.prinelio.client.ui.base.BasePresenter
import logging.Logger
import com.prinelio.ips.GZMLocation
import com.prinelio.map.GZMPoiDistance
import edu.miami.uhealth.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast

open class PhysicianSearchPresenter(
    private val configRepository: ConfigRepository,
    private val favoritesRepository: FavoritesRepository,
    private val googleLocationRepository: DirectionsRepository,
    private val locationRepository: LocationRepository,
    private val parkingRepository: ParkingRepository,
    private val physiciansRepository: PhysicianRepository,
    private val routingRepository: ParkingLocator,
    private val searchRepository: SearchRepository
) : BasePresenter<PhysicianSearchView>() {

    /**
     * Set only in attachView; moveToInitialCamera and moveMapToDefault throw
     * UninitializedPropertyAccessException if they run before it.
     */
    private lateinit var initialMapCamera: MapCameraPosition

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // region state

    private var selectedLocation: PracticeLocation? = null
    /**
     * Holds only the pending debounced launch from onQueryChanged; the coroutine started inside
     * performSearch is not stored here, so superseded searches are dropped by the lastSearchParams
     * check instead of being cancelled.
     */
    private var searchJob: Job? = null
    /**
     * True from a query change until the search publishes or returns early; loadRecentPhysicians
     * reads it so recents do not replace a search that is under way.
     */
    private var isSearching = false

    /**
     * Whether the cached favorites list needs to be refreshed from the repository
     */
    private var favoritesNeedRefresh = true

    /**
     * Filter copies taken from physiciansRepository by refreshFilters; null means the filter is
     * unset, and all four null with a blank query selects the recents view.
     */
    private var specialty: String? = null
    private var language: String? = null
    private var zip: String? = null
    private var miles: Int? = null

    /**
     * Compared by data-class equality, both to skip an unchanged search and to discard results
     * from a search that has since been superseded.
     */
    private var lastSearchParams: SearchParameters? = null

    /**
     * Deferred for the latitude/longitude corresponding to the filter zip code.
     */
    private var latLngDeferred: Deferred<LatLng?>? = null

    /**
     * A latitude and longitude corresponding to the center of the search.
     * This will be the geocoded zip code filter (if set), or the current user location.
     */
    private var searchCenter: LatLng? = null

    /**
     * Only DISTANCE reorders the list; RANK and any other value keep the server order.
     */
    private var sortType = SortType.RANK
    private var results = SearchResults()

    /**
     * Caches the travel info lookups by destination coordinates.
     */
    private var distanceCache: MutableMap<LatLng, GZMPoiDistance> = mutableMapOf()

    /**
     * Recent physicians, shown while no search is running.
     */
    private var recentPhysicians: List<RecentPhysician> = emptyList()

    // endregion
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<


    override fun attachView(view: PhysicianSearchView) {
        // runBlocking blocks the calling thread until the camera position is read, so
        // initialMapCamera is set before attachView returns.
        super.attachView(view)
        runBlocking {
            initialMapCamera = configRepository.getMapCameraPosition()
        }
    }

    fun moveToInitialCamera() {
        view?.animateCamera(LatLng(initialMapCamera.lat, initialMapCamera.lon), initialMapCamera.zoom)
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // region results
    fun setSortType(sort: SortType) {
        // The view receives the new and the previous sort before the field changes.
        view?.onSortChanged(sort, sortType)
        // A repeated choice, for example DISTANCE then DISTANCE again, gives false, so the current
        // selection survives the redraw.
        val forceRefresh = sortType != sort
        sortType = sort
        physiciansRepository.sortType = sort
        // Error and empty result sets are not redrawn.
        if (results.hasResults())
            showListResults(forceRefresh)
    }

    /**
     * Shows the list results, sorted by the current sort type.
     * [forceRefresh] marks a new search or a change in sort order and clears the selected location.
     */
    private fun showListResults(forceRefresh: Boolean) {
        val currentResults = results
        val physicianResults: List<PhysicianSearchResult> =
            when (sortType) {
                SortType.DISTANCE -> {
                    // results without a distance go last
                    val compare = compareBy<PhysicianSearchResult, Double?>(nullsLast(naturalOrder())) {
                        it.nearestPracticeDistanceFeet
                    }
                    currentResults.listResults.sortedWith(compare)
                }
                else -> currentResults.listResults
            }
        view?.showResults(physicianResults, forceRefresh)
        // Cleared after the view has rendered, so a new search or sort never keeps a stale map
        // selection.
        if (forceRefresh) {
            selectedLocation = null
        }
    }

    private fun updateMapResults(newSearch: Boolean) {
        val currentResults = results
        if (currentResults.mapResults.isNotEmpty()) {
            // Map keys are ExtendedPracticeLocation; the selection matches by its wrapped
            // PracticeLocation.
            val selectedResultFound = currentResults.mapResults.any { (location, _) ->
                location.practiceLocation == selectedLocation
            }
            // Scrolls only on a new search whose results lack the current selection; redisplaying
            // the same results never moves the map.
            val shouldScrollToLocation = newSearch && !selectedResultFound
            view?.showMapResults(currentResults.mapResults, selectedLocation, searchCenter, shouldScrollToLocation)
            if (!selectedResultFound) {
                // clear selection
                selectedLocation = null
            }
        } else {
            // With no locations to show, the camera falls back to the search center or the
            // configured start.
            moveMapToDefault()
        }
    }

    fun setSelectedLocation(location: PracticeLocation?) {
        selectedLocation = location
    }

    /**
     * Shows the physicians at the given practice locations.
     */
    fun showPhysiciansFor(practiceLocations: List<ExtendedPracticeLocation>, source: SearchListSource) {
        view?.let { v ->
            val physiciansAtLocations = practiceLocations.fold(mutableListOf<Physician>()) { result, location ->
                val physicians = results.mapResults[location] ?: emptyList<Physician>()
                result.addAll(physicians)
                result
            }
            v.showPhysicians(physiciansAtLocations, source)
        }
    }

    /**
     * Shows the physicians at the given practice location.
     */
    fun showPhysicianFor(practiceLocation: ExtendedPracticeLocation, source: SearchListSource) {
        showPhysiciansFor(listOf(practiceLocation), source)
    }


    fun showUserLocation() {
        val location = locationRepository.currentLocationValue
        view?.showUserLocation(LatLng(location.coreLatitude, location.coreLongitude))
    }
    // endregion
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<


    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // region parameters
    fun refreshFilters() {
        // Captured before the fields are overwritten so a zip change can be detected below.
        val previousZip = zip
        sortType = physiciansRepository.sortType
        specialty = physiciansRepository.nameFilter
        // The label, not the filter object, is kept; that label is what buildSearchUrl sends and
        // trackSearchEvent records.
        language = physiciansRepository.languageFilter?.label
        zip = physiciansRepository.locationFilter
        miles = physiciansRepository.distanceFilter

        // Reset the cached geocoded search location only if the zip code has changed.
        // This avoids unnecessary geocoding lookups during subsequent searches.
        if (zip != previousZip) {
            latLngDeferred = null
        }
        // The view receives the values that the next performSearch will use.
        view?.applyFilters(specialty, language, zip, sortType)
    }
    // endregion
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<



    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // region favorites
    fun markFavorite(position: Int, physician: Physician) {
        // Makes the next loadRecentPhysicians re-read the list instead of reusing its copy.
        favoritesNeedRefresh = true
        view?.trackResultSelected(position, physician, favoritesRepository.isFavoritePhysician(physician))
    }

    fun onRecentsCleared() {
        favoritesRepository.clearRecentPhysicians()
        favoritesNeedRefresh = true
        loadRecentPhysicians()
    }

    /**
     * Reads the recent physicians, reloading them only when [favoritesNeedRefresh] is set,
     * and shows them unless a search is running.
     */
    private fun loadRecentPhysicians() {
        // The refresh and the display run in one coroutine, so recents are shown only after any
        // reload has finished.
        uiScope.launch {
            if (favoritesNeedRefresh) {
                val favorites = favoritesRepository.getRecentPhysicians()
                // only keep up to 10 entries
                recentPhysicians = favorites.take(10)
                // Later calls reuse the cached list until markFavorite or onRecentsCleared sets
                // the flag again.
                favoritesNeedRefresh = false
            }
            // Checked after the reload, so a search started meanwhile keeps its results on screen.
            if (!isSearching) {
                view?.showRecentPhysicians(recentPhysicians)
            }
        }
    }

    fun toggleFavorite(position: Int, physician: Physician) {
        // Reports the tap with the current favorite status and leaves the recents cache flag
        // untouched.
        view?.trackRecentSelected(position, physician, favoritesRepository.isFavoritePhysician(physician))
    }
    // endregion
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<


    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // region query
    fun onQueryChanged(query: String) {
        // We don't want to do a search on every keystroke, so the current searchJob is cancelled
        // and a non-blank query is only searched after a short delay.
        isSearching = true
        // A blank query runs at once, and the pending debounced search is cancelled so it cannot
        // land afterwards.
        if (query.isBlank()) {
            searchJob?.cancel()
            performSearch(query)
        } else {
            // The selection is cleared and the loading view shown immediately, before the delay.
            setSelectedLocation(null)
            view?.showLoadingView()
            searchJob?.cancel()
            searchJob = uiScope.launch {
                // Each keystroke cancels the previous job, so typing "c", "ca", "car" within 500
                // ms searches only "car".
                delay(500)
                performSearch(query)
            }
        }
    }

    /**
     * Determines if the parameters have changed and then updates the current result set
     * with the data received from performing the actual search.
     */
    fun performSearch(query: String) {
        isSearching = true
        // special query: hides the results instead of searching
        if (query.equals("goz!0", true)) {
            view?.hideResults()
            isSearching = false
            return
        }

        // empty filters and empty search query is special case, when we want to show recents
        if (query.isBlank() && specialty == null && language == null && zip == null && miles == null) {
            // Clearing lastSearchParams makes the next non-empty search always run, and the empty
            // results stop setSortType from redrawing.
            lastSearchParams = null
            results = SearchResults()
            loadRecentPhysicians()
            isSearching = false
            return
        }

        val searchParams = SearchParameters(query, specialty, language, zip, miles)
        // An error result never counts as cached, so the same parameters retry after a failure.
        if (searchParams == lastSearchParams && !results.error) {
            // parameters didn't change - we already have the search results and don't need to refresh
            showSearchOutcome(false)
            isSearching = false
            return
        }
        lastSearchParams = searchParams
        // A new search drops the selection before the loading view replaces the results.
        selectedLocation = null
        view?.showLoadingView()
        uiScope.launch {
            // runSearch and the search-center lookup run concurrently as children of this
            // coroutine.
            val resultsDeferred = async { runSearch(searchParams) }
            // ensure the search center is initialized before updating the view
            if (latLngDeferred == null || (zip?.isBlank() == true)) {
                latLngDeferred = async { getSearchLatLng() }
            }
            val searchResults = resultsDeferred.await()
            // Awaited after the results so the map receives a center together with them.
            searchCenter = latLngDeferred?.await()
            // If another performSearch started meanwhile, for example "ab" while "a" was running,
            // the older results are discarded here.
            if (lastSearchParams == searchParams) {
                results = searchResults
                showSearchOutcome(true)
            }
            // Cleared whether or not these results were published.
            isSearching = false
        }
    }

    private fun moveMapToDefault() {
        // Falls back to the configured start position when no search center is known.
        var cameraPos = searchCenter
        if (cameraPos == null) {
            cameraPos = LatLng(initialMapCamera.lat, initialMapCamera.lon)
        }
        // Any zip filter, even a blank one, zooms to 13; without one the configured zoom is used.
        val zoom = if (zip == null) initialMapCamera.zoom else 13f
        view?.moveMap(cameraPos, zoom)
    }

    private fun showErrorState(errorIcon: Int, searchErrorMessage: Int) {
        view?.showSearchError(errorIcon, searchErrorMessage)
        moveMapToDefault()
    }

    private fun showSearchOutcome(newSearch: Boolean) {
        val currentResults = results
        // Error results also have an empty list, so error is checked first to show the connection
        // message instead of the no-results one.
        if (currentResults.error) {
            showErrorState(R.drawable.ic_no_connection, R.string.error_no_connection)
        } else if (currentResults.isEmpty()) {
            showErrorState(R.drawable.ic_generic_error, R.string.error_no_results)
        } else {
            // The count is the number of physicians, not of map locations.
            view?.showResultCount(results.listResults.size)
            // Map before list; both use the same newSearch flag to decide on scrolling and
            // clearing the selection.
            updateMapResults(newSearch)
            showListResults(newSearch)
        }
    }
    // endregion
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<





    /**
     * Runs the search query and builds the list and map results.
     */
    private suspend fun runSearch(params: SearchParameters): SearchResults {
        // The query comes from params, while zip, miles, specialty and language are read from the
        // presenter fields at call time.
        val searchUrl = buildSearchUrl(params.query)
        val queryStart = System.currentTimeMillis()
        // A null response is treated as a failed search.
        val response = searchRepository.runQuery2(searchUrl)
        val queryTime = System.currentTimeMillis() - queryStart
        // The logged count is the number of result groups, or null when the response is null.
        val log = "online: $searchUrl returned ${response?.groups?.size} results in $queryTime ms"
        Logger.log(log)

        if (response == null) {
            val errorResults = SearchResults(error = true)
            // The error result's list is empty, so the tracked count is 0.
            trackSearchEvent(params.query, queryTime, errorResults.listResults.size)
            return errorResults
        }

        val physicianQueryStart = System.currentTimeMillis()
        // Each search starts with an empty distance cache, so travel info is looked up afresh
        // against the current location.
        this.distanceCache.clear()

        val physicianResults = mutableListOf<SearchResult>()
        // Groups are flattened in server order, which becomes the RANK order of the list.
        response.groups.forEach {
            physicianResults.addAll(it.result)
        }

        // Ids are parsed with toInt, which throws NumberFormatException for non-numeric text.
        val physicianIds = physicianResults.map { it.id.toInt() }
        physiciansRepository.prefetchPhysicians(physicianIds)
        // mapNotNull drops ids the repository cannot resolve, so the list can be shorter than the
        // server result.
        val physicians = physicianIds.mapNotNull { physiciansRepository.getPhysicianWithLocations(it, true) }

        val userLocation = locationRepository.currentLocationValue
        val savedParking = parkingRepository.getSavedParking()
        val parkingLocation = savedParking?.poiLocation

        // Each row carries the distance to that physician's nearest reachable location, or null.
        val list = physicians.map {
            val poiDistance = getNearestDistance(it, userLocation, parkingLocation)
            PhysicianSearchResult(
                it.physician,
                joinPracticeNames(it),
                poiDistance?.distance,
                travelIconResource(poiDistance)
            )
        }

        // Locations are deduplicated by placeId, or by formatted address when placeId is null; two
        // physicians sharing a placeId give one map entry listing both.
        val locationMap = physicians
            .flatMap { it.locations }
            .distinctBy { it.placeId ?: it.formattedAddress }
            .map {
                // Coordinates repeated across physicians hit distanceCache instead of routing
                // again.
                val distance = getDistance(it, userLocation, parkingLocation)
                ExtendedPracticeLocation(it, null, distance?.distance, travelIconResource(distance))
            }.associate {
                // Every physician is tested against every distinct location, using the same
                // placeId-or-address key as the deduplication.
                it to physicians.filter { summary ->
                    containsLocation(summary, it.practiceLocation)
                }.map { summary ->
                    summary.physician
                }
            }

        val physicianQueryTime = System.currentTimeMillis() - physicianQueryStart
        Logger.log("PhysicianQueryTime = $physicianQueryTime")

        val mergedResults = SearchResults(list, locationMap)
        // The tracked count is the list size after unresolved ids were dropped.
        trackSearchEvent(params.query, queryTime, mergedResults.listResults.size)
        return mergedResults
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    // region util
    private fun containsLocation(physician: PhysicianWithLocations, location: PracticeLocation): Boolean {
        // Matches on placeId when the location has one, otherwise on formatted address, consistent
        // with the distinctBy key in runSearch.
        val placeId = location.placeId
        return if (placeId != null) {
            physician.locations.any { it.placeId == location.placeId }
        } else {
            physician.locations.any { it.formattedAddress == location.formattedAddress }
        }
    }

    private fun joinPracticeNames(physician: PhysicianWithLocations): String {
        // Uses joinToString's default ", " separator.
        return physician.locations.joinToString { it.name }
    }

    private fun buildSearchUrl(query: String): String {
        // Builds only the query string; each value is URL-encoded as UTF-8 where user text is
        // involved.
        var url = "type=physicians"
        if (!query.isBlank()) {
            url += "&query=" + URLEncoder.encode(query, StandardCharsets.UTF_8.name())
        }

        // Location parameters are added only when a zip filter exists; a non-blank zip is sent as
        // is, and a blank one means searching around the user.
        this.zip?.let { zip ->
            if (zip.isNotBlank()) {
                url += "&zip=" + URLEncoder.encode(zip, StandardCharsets.UTF_8.name())
            } else {
                val location = locationRepository.currentLocationValue
                // Core coordinates are sent only when valid; indoor position adds site, building,
                // floor and x/y, otherwise an on-site user sends just the site id.
                if (location.validCore) {
                    url += "&lat=${location.coreLatitude}"
                    url += "&lng=${location.coreLongitude}"
                }

                if (location.validIPS) {
                    url += "&mapSite=${location.siteId}"
                    url += "&mapBuilding=${location.buildingId}"
                    url += "&mapFloor=${location.floorId}"
                    url += "&x=${location.x}"
                    url += "&y=${location.y}"
                } else if (!location.isOffSite) {
                    url += "&mapSite=${location.siteId}"
                }
            }

            // Sits inside the zip block, so the distance restriction is sent only when a zip
            // filter is set.
            miles?.let {
                url += "&distanceRestriction=$it"
            }
        }

        // Specialty and language travel together as one JSON object, URL-encoded into a single
        // filters parameter, e.g. only a specialty gives {"specialties": value}.
        val json = JSONObject()
        if (!this.specialty.isNullOrBlank()) {
            json.put("specialties", this.specialty)
        }

        if (!this.language.isNullOrBlank()) {
            json.put("languages", this.language)
        }

        // With neither filter set the filters parameter is omitted entirely.
        if (json.length() != 0) {
            val encoded = URLEncoder.encode(json.toString(), "UTF-8")
            url += "&filters=$encoded"
        }
        return url
    }

    private suspend fun getSearchLatLng(): LatLng? {
        // No zip filter gives no center; a blank zip uses the user's core location if it has ever
        // been fixed; otherwise the zip is geocoded.
        val zip = this.zip ?: return null
        if (zip.isBlank()) {
            val location = locationRepository.currentLocationValue
            return if (location.coreTimeStamp > 0) {
                LatLng(location.coreLatitude, location.coreLongitude)
            } else null
        }
        return googleLocationRepository.getLatLngForPostalCode(zip)
    }

    private fun getNearestDistance(physician: PhysicianWithLocations, userLocation: GZMLocation, parkingLocation: MapLocation?): GZMPoiDistance? {
        // A timestamp of zero or less means no location fix, so no distance can be computed.
        if (userLocation.coreTimeStamp <= 0) {
            return null
        }

        // The smallest distance among locations that yield travel info; null when none do.
        return physician.locations
            .mapNotNull {
                getDistance(it, userLocation, parkingLocation)
            }.minByOrNull {
                it.distance
            }
    }

    private fun getDistance(location: PracticeLocation, userLocation: GZMLocation, parkingLocation: MapLocation?): GZMPoiDistance? {
        if (userLocation.coreTimeStamp <= 0) {
            return null
        }
        // Keyed by destination coordinates, so locations sharing coordinates within one search
        // reuse the first lookup.
        return if (distanceCache.containsKey(location.destinationCoordinates)) {
            distanceCache[location.destinationCoordinates]
            } else {
            routingRepository.getTravelInfoToParking(location.destinationCoordinates.latitude,
                                                  location.destinationCoordinates.longitude,
                                                  userLocation,
                                                  parkingLocation)
                .also { distanceCache[location.destinationCoordinates] = it }
        }
    }

    fun trackSpecialty() {
        // Records the repository's current value, which may differ from the presenter's copy until
        // refreshFilters runs.
        view?.recordButtonTap("specialty", physiciansRepository.nameFilter)
    }

    fun trackLanguage() {
        view?.recordButtonTap("language", physiciansRepository.languageFilter?.label)
    }

    fun trackLocation() {
        view?.recordButtonTap("location", physiciansRepository.locationFilter)
    }

    fun trackSortType() {
        // Locale.ROOT keeps the lowercase name, e.g. "distance", independent of the device locale.
        view?.recordButtonTap("sort", physiciansRepository.sortType.name.lowercase(Locale.ROOT))
    }

    // endregion
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    private fun trackSearchEvent(query: String, time: Long, resultsCount: Int) {
        // The four base keys are always sent; filter keys are added only for filters that are set,
        // read from the presenter fields when tracking happens.
        val params = hashMapOf<String, Any>(
            "searchType" to "provider",
            "userQuery" to query,
            "queryTime" to time,
            "resultsCount" to resultsCount
        ).apply {
            specialty?.let {
                this["specialtyFilter"] = it
            }

            language?.let {
                this["languageFilter"] = it
            }

            zip?.let {
                this["zipCodeFilter"] = it
            }

            miles?.let {
                this["milesFilter"] = it
            }
        }
        view?.trackSearch(params)
    }

    /**
     * The parameters that create a unique search.
     */
    data class SearchParameters(
        val query: String,
        val specialty: String?,
        val language: String?,
        val zip: String?,
        val miles: Int?
    )

    /**
     * The physician search results to show in the list and map.
     */
    private data class SearchResults(
        val listResults: List<PhysicianSearchResult> = listOf(),
        val mapResults: Map<ExtendedPracticeLocation, List<Physician>> = mapOf(),
        val error: Boolean = false
    ) {
        fun isEmpty() = listResults.isEmpty()
        /**
         * False both for failed searches and for empty result sets.
         */
        fun hasResults() = !error && !isEmpty()
    }

    companion object {
        const val DEFAULT_LIMIT = 8
    }
}
