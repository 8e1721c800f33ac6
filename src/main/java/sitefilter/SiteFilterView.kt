package sitefilter

import app.filter.FilterListener
import com.prinelio.client.data.model.db.place.MappedSite

/**
 * The site filter screen as SiteFilterPresenter sees it: the filter list callbacks typed to
 * MappedSite, plus whether a selection changed the stored site.
 */
interface SiteFilterView : FilterListener<MappedSite> {
    fun onSiteChanged()
    fun onSiteUnchanged()
}
