/*
 * Offers a site filter list that starts with an "all locations" entry and continues with the
 * mapped sites from the places repository. The chosen site is tracked here, and its map id is
 * written into the shared place list state. Each load preselects the entry whose map id matches
 * that state.
 */
package com.prinelio.client.ui.search.filter.site

import android.content.Context
import sitefilter.SiteFilterView
import com.prinelio.client.data.model.db.place.MappedSite
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import edu.miami.uhealth.R
import app.core.PlaceListState
import kotlinx.coroutines.launch
import app.filter.FilterProvider

class SiteFilterPresenter(
    context: Context,
    private val placeSearchOrchestrator: PlaceListState,
    private val placesRepository: PlacesRepository
) : BasePresenter<SiteFilterView>(), FilterProvider<MappedSite> {

    /**
     * This entry's ids are -1, the same value the shared state holds when no site is chosen.
     */
    private val allLocationsSite = MappedSite(-1, -1, context.getString(R.string.all_locations))

    private var selectedSite = allLocationsSite

    override fun getFilters() {
        uiScope.launch {
            val list = mutableListOf(allLocationsSite)
            list.addAll(placesRepository.loadMappedSites())
            // If no entry matches the stored map id, the selection falls back to all locations.
            selectedSite = list.find { it.mapSiteId == placeSearchOrchestrator.siteFilter } ?: allLocationsSite
            view?.onFiltersLoaded(list, selectedSite)
        }
    }

    fun selectSite(site: MappedSite?) {
        // A null site compares as id -1. Choosing null while all locations is selected therefore
        // reports no change.
        if (site?.id ?: -1 != selectedSite.id) {
            view?.onFilterChanged(site?.displayName, selectedSite.displayName)
            selectedSite = site ?: allLocationsSite
            // A null site stores -1, so the next getFilters call preselects all locations.
            placeSearchOrchestrator.siteFilter = site?.mapSiteId ?: -1
            view?.onSiteChanged()
        } else {
            view?.onSiteUnchanged()
        }
    }
}
