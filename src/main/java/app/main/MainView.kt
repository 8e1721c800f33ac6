/*
 * Groups the calls the tab shell accepts: switching among its four content tabs, styling and
 * extending the bottom navigation, tab badges, opening and prefetching URLs, and the
 * location-services prompt.
 */
package app.main

import android.net.Uri
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.navbar.BottomNavBarStyle

/** The main tab shell as MainPresenter drives it (implemented by MainActivity). */
interface MainView {
    fun showDashboardTab()
    fun showProvidersTab()
    fun showPlacesTab()
    fun showMenuTab()
    fun trackTabClick(index: Int, url: String)
    fun openActionUrl(actionUrl: String)
    fun selectTab(index: Int)
    fun applyBottomNavStyle(style: BottomNavBarStyle)
    fun addBottomNavAction(index: Int, action: ActionLink)
    fun prefetchUrls(urls: List<Uri>)
    fun addParkingBadge(tabIndex: Int)
    fun setTabBadgeVisible(tabIndex: Int, isVisible: Boolean)
    fun showLocationServicesDialog(includeDontAskAgain: Boolean)
}
