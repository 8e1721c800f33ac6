/*
 * Declares what a pcap list screen must do: loading state, place, pcaps or an empty state, filter,
 * clear button, details, notes, URL sharing, a default-pcap dialog and navigation.
 */
package app.pcap.ui

import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.ui.debug.pcap.PcapShowType

interface PcapListView {
    fun setLoading(loading: Boolean)

    fun showPlace(placeName: String, placeId: Int)

    fun showPcaps(pcaps: List<Pcap>)

    fun setFilter(activeFilter: PcapShowType)

    fun setClearButtonVisible(isVisible: Boolean)

    fun showPcapDetails(pcap: Pcap)

    fun showEmptyPcaps()

    fun sharePcapUrl(url: String, canonicalId: String)

    fun navigateToMain()

    fun showUseDefaultPcapDialog()

    fun openPlace(placeId: Int)

    fun showPcapNotes(pcapReadable: Boolean, pcapNotes: String)
}
