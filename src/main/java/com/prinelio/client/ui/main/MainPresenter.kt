/*
 * Drives a bottom navigation bar: it loads tabs from a repository, tells the view to add, style
 * and select them, and keeps a badge on the places tab in step with saved parking and the current
 * site. The fields tabs and currentTabIndex are shared by selectTab and selectTabByUrl, so a tab
 * that is already current is not reopened. loadTabs must run before any selection call, because
 * tabs stays null until then. Site-change events arrive through EventBus between subscribeToEvents
 * and unsubscribeFromEvents. Separately, a location-services prompt is throttled with a timestamp
 * and a counter kept in SharedPreferences.
 */
package com.prinelio.client.ui.main

import android.content.SharedPreferences
import android.net.Uri

import androidx.core.content.edit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import com.prinelio.client.data.model.db.navbar.BottomNavBarTab
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.NavBarRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.ui.base.BasePresenter

import ips.model.OnsiteStatus

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.ThreadMode

import app.main.MainView

class MainPresenter(
    private val configRepository: ConfigRepository,
    private val locationRepository: LocationRepository,
    private val navBarRepository: NavBarRepository,
    private val parkingRepository: ParkingRepository,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<MainView>() {

    /**
     * -1 means no tab has been selected yet, and selectTab uses this to skip tracking the first
     * selection.
     */
    private var currentTabIndex = -1

    private var tabs: Array<BottomNavBarTab>? = null

    /**
     * Set by setupNavbarData to the index of the places tab, and null when no tab has that URL,
     * which turns off badge refreshes.
     */
    private var placesTabIndex: Int? = null

    fun subscribeToEvents() {
        EventBus.getDefault().register(this)

        // Refreshes once more because site-change events did not arrive while unregistered.
        refreshPlacesTab()
    }

    fun unsubscribeFromEvents() {
        EventBus.getDefault().unregister(this)
    }

    fun openDashboardTab() {
        selectTabByUrl("gozio://open/dashboard")
            ?.let {
                view?.showDashboardTab()
            }
    }

    fun openDoctorsTab() {
        selectTabByUrl("gozio://open/doctors")
            ?.let {
                view?.showProvidersTab()
            }
    }

    fun openPlacesTab() {
        selectTabByUrl("gozio://open/places")
            ?.let {
                view?.showPlacesTab()
            }
    }

    fun openMoreMenuTab() {
        selectTabByUrl("gozio://open/moreMenu")
            ?.let {
                view?.showMenuTab()
            }
    }

    /**
     * Writing -1 stops further prompts, since checkLocationAwareness acts only on 0 or on a
     * positive time already past.
     */
    fun clearLocationAwarenessCheck() {
        sharedPreferences.edit {
            putLong(NEXT_LOCATION_AWARENESS_CHECK, -1)
        }
    }

    fun refreshPlacesTab() {
        placesTabIndex?.also(::applyParkingTabState)
    }

    fun selectTab(
        itemId: Int,
        fromBack: Boolean = false
    ) {
        // Reselecting the current tab does nothing. For example, with four tabs and
        // currentTabIndex -1, selectTab(2) opens tab 2's URL without tracking, and a second
        // selectTab(2) is ignored.
        if ((itemId != currentTabIndex) && (tabs?.size ?: 0) > itemId) {
            tabs?.get(itemId)?.actionLink?.url
                ?.also { url ->
                    if ((currentTabIndex != -1) && fromBack.not()) {
                        // Tracking is skipped for the first selection and for back navigation.
                        view?.trackTabClick(itemId, url)
                    }
                    view?.openActionUrl(url)
                    currentTabIndex = itemId
                }
        }
    }

    /**
     * Returns the index of the first tab with this URL, or null when none matches or it is already
     * current; only a non-null result updates the index and the view, and the open methods rely on
     * that null to skip showing a tab.
     */
    fun selectTabByUrl(url: String): Int? =
        tabs
            ?.withIndex()
            ?.firstOrNull { it.value.actionLink.url == url }
            ?.index
            ?.takeIf { it != currentTabIndex }
            ?.also {
                currentTabIndex = it
                view?.selectTab(it)
            }

    fun loadTabs() {
        // runBlocking holds the calling thread until both repository calls finish, so tabs is set
        // before setupNavbarData reads it.
        runBlocking {
            navBarRepository.getNavBarStyle()?.let { view?.applyBottomNavStyle(it) }

            // Tabs sharing an action URL are shown only once
            tabs = navBarRepository.getNavBarTabs()
                .distinctBy { navBarTab ->
                    navBarTab.actionLink.url
                }
                .toTypedArray()
        }

        setupNavbarData()
    }

    private fun setupNavbarData() {
        val customBrowserTabUrls = arrayListOf<String>()

        tabs?.forEachIndexed { index, navBarTab ->
            val url = navBarTab.actionLink.url

            if (url == "gozio://open/places") {
                placesTabIndex = index
            }

            view?.addBottomNavAction(index, navBarTab.actionLink)

            // Collects each custom-browser tab's url query parameter so all of them are prefetched
            // in one call; tabs without the parameter are skipped.
            if (url.startsWith("gozio://open/customBrowser")) {
                Uri.parse(url)
                    .getQueryParameter("url")
                    ?.also { queryUrl ->
                        customBrowserTabUrls += queryUrl
                    }
            }
        }

        if (customBrowserTabUrls.isNotEmpty()) {
            view?.prefetchUrls(customBrowserTabUrls.map { Uri.parse(it) })
        }

        placesTabIndex?.also {
            view?.addParkingBadge(it)

            applyParkingTabState(it)
        }
    }

    /**
     * The badge shows only when saved parking exists and its mapSiteId equals the current site id;
     * otherwise it is hidden.
     */
    fun applyParkingTabState(itemId: Int) {
        parkingRepository.getSavedParking()
            ?.let {
                view?.setTabBadgeVisible(
                    itemId,
                    it.mapSiteId == locationRepository.getSiteId()
                )
            } ?: view?.setTabBadgeVisible(itemId, false)
    }

    fun checkLocationAwareness() {
        val nextCheckTime = sharedPreferences.getLong(NEXT_LOCATION_AWARENESS_CHECK, 0)

        // 0 means nothing is stored yet, so the first call only schedules. For example, with a
        // stored time of 1000, a current time of 2000 and a stored count of 2, the check
        // reschedules and the count becomes 3, so the dialog receives true.
        if (nextCheckTime == 0L) {
            scheduleNextLocationCheck()
        } else if ((nextCheckTime > 0) && (nextCheckTime < System.currentTimeMillis())) {
            scheduleNextLocationCheck()

            val promptCount =
                sharedPreferences.getInt(LOCATION_AWARENESS_PROMPT_COUNT, 0) + 1

            view?.showLocationServicesDialog(promptCount >= 3)

            sharedPreferences.edit {
                putInt(LOCATION_AWARENESS_PROMPT_COUNT, promptCount)
            }
        }
    }

    fun scheduleNextLocationCheck() {
        // The new time is written asynchronously, so a check that runs before this finishes still
        // reads the old time.
        uiScope.launch {
            val delayMillis = configRepository.getCacheDurationMillis()

            sharedPreferences.edit {
                putLong(NEXT_LOCATION_AWARENESS_CHECK, System.currentTimeMillis() + delayMillis)
            }
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the badge refresh runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onOffsiteOnsiteEvent(siteChangeEvent: OnsiteStatus) {
        refreshPlacesTab()
    }

    companion object {
        private const val NEXT_LOCATION_AWARENESS_CHECK = "nextLocationAwarenessCheck"
        private const val LOCATION_AWARENESS_PROMPT_COUNT = "locationAwarenessPromptCount"
    }
}
