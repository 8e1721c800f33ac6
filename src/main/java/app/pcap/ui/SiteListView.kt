/*
 * Callback through which a screen receives mapped sites to display.
 */
package app.pcap.ui

import com.prinelio.client.data.model.db.place.MappedSite

interface SiteListView {
    fun showSites(sites: List<MappedSite>)
}
