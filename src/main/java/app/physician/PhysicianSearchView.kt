/*
 * Declares what a physician search screen must implement. Its methods draw map markers, recent and
 * searched physician lists, result counts, errors and a loading state. Others move or animate the
 * map camera, apply filters, and report selections, button taps, sort changes and searches for
 * tracking. The interface holds no state and sets no order of calls, so each method is a single
 * instruction to the implementing view.
 */
package app.physician

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.data.model.db.physician.PracticeLocation
import com.prinelio.client.data.model.local.physician.ExtendedPracticeLocation
import com.prinelio.client.data.model.local.physician.PhysicianSearchResult
import com.prinelio.client.data.model.local.physician.RecentPhysician
import com.prinelio.client.data.model.local.search.SearchListSource

interface PhysicianSearchView {
    /**
     * Map results group physicians by practice location. Either locationToSelect or searchLocation
     * may be null.
     */
    fun showMapResults(
        mapResults: Map<ExtendedPracticeLocation, List<Physician>>,
        locationToSelect: PracticeLocation?,
        searchLocation: LatLng?,
        recenter: Boolean
    )
    fun showRecentPhysicians(recentPhysicians: List<RecentPhysician>)
    fun showPhysicians(physicians: List<Physician>, source: SearchListSource)
    fun showUserLocation(userLocation: LatLng)
    fun showSearchError(errorIcon: Int, searchErrorMessage: Int)
    fun showResultCount(resultCount: Int)
    fun showResults(listResults: List<PhysicianSearchResult>, forceRefresh: Boolean)
    fun showLoadingView()
    fun moveMap(mapCenter: LatLng, mapZoom: Float)
    fun hideResults()
    fun applyFilters(specialty: String?, language: String?, zipCode: String?, sort: SortType)
    fun onSortChanged(newSort: SortType, previousSort: SortType)
    fun trackResultSelected(position: Int, physician: Physician, isFavorite: Boolean)
    fun trackRecentSelected(position: Int, physician: Physician, isFavorite: Boolean)
    fun recordButtonTap(buttonName: String, currentSelection: String?)
    fun animateCamera(cameraLatLng: LatLng, zoom: Float)
    fun trackSearch(params: Map<String, Any>)
}
