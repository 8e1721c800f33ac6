/*
 * Shows the sites the presenter supplies as a filter list, and closes once the presenter reports
 * the outcome of a pick. The presenter is injected into the lateinit field before onCreate, and
 * onCreate attaches this screen as its view. A tap goes to selectSite. Both onSiteChanged and
 * onSiteUnchanged pop this fragment off the parent back stack, so either outcome closes the
 * screen.
 */
package sitefilter

import android.os.Bundle
import app.filter.FilterAdapter
import app.filter.FilterListFragment
import app.filter.FilterProvider
import com.prinelio.client.data.model.db.place.MappedSite
import com.prinelio.client.ui.search.filter.site.SiteFilterPresenter
import edu.miami.uhealth.R

/** Filter list of the mapped sites; "all locations" is the first entry and clears the filter. */
class SiteFilterFragment : FilterListFragment<MappedSite>(), SiteFilterView {

    /**
     * Set by SiteFilterFragmentInjector; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SiteFilterPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun getFilterSource(): FilterProvider<MappedSite> = presenter

    /**
     * The adapter's callback hands the picked site, which may be null, straight to the presenter.
     * The screen stays open until the presenter answers through one of the two callbacks below.
     */
    override fun createAdapter(filters: List<MappedSite>, selectedFilter: MappedSite?): FilterAdapter<MappedSite> =
        SiteFilterList(filters, selectedFilter) { presenter.selectSite(it) }

    override fun getTitleRes() = R.string.wb_site_filter_title

    override fun getHintRes() = R.string.wb_site_filter_search_hint

    override fun getFilterType() = "site"

    override fun getScreenName(): String? = "Filter"

    override fun onSiteChanged() {
        parentFragmentManager.popBackStack()
    }

    override fun onSiteUnchanged() {
        parentFragmentManager.popBackStack()
    }

    private class SiteFilterList(
        sites: List<MappedSite>,
        selectedSite: MappedSite?,
        onSiteSelected: (MappedSite?) -> Unit
    ) : FilterAdapter<MappedSite>(sites, selectedSite, onSiteSelected) {
        override fun MappedSite.toLabel() = displayName
    }
}
