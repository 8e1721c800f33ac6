/*
 * Hosts the main screen: a bottom navigation bar whose tabs each show a fragment in one container,
 * with a presenter deciding which tab to show. The presenter builds the tabs through
 * addBottomNavAction and applyBottomNavStyle, and tab taps go back to the presenter, which calls
 * one of the show*Tab methods. Those methods all pass through showFragment, which hides the
 * current fragment, adds or re-shows the target by tag, and tracks it in currentFragment. The
 * fragment's onSelected and onDeselected calls follow the resumed flag, which onResume and onPause
 * keep in step with event subscription. A launch action in the intent can jump straight to the
 * map, providers, menu, a place or a department on first creation.
 */
package com.prinelio.client.ui.main

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.dashboard.DashboardFragment
import app.main.MainView
import app.placesearch.PlaceSearchHost
import app.providers.ProvidersFragment
import app.theme2.ColorStringParser
import app.ui.binding.ActivityMainBinding
import app.ui.binding.LocationReminderCheckboxBinding
import app.ui3.ViewAnimations
import app.ui3.addInsetPadding
import analytics.AnalyticsManager
import analytics.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.navbar.BottomNavBarStyle
import com.prinelio.client.ui.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import drawer.menu.NavigationMenuFragment
import edu.miami.uhealth.R
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), MainView {
    companion object

    @Inject
    lateinit var mainPresenter: MainPresenter

    lateinit var binding: ActivityMainBinding

    /**
     * The fragment showFragment last made visible, or null before any tab is shown; onBackPressed
     * also checks it to decide whether back returns to tab 0.
     */
    var currentFragment: BaseFragment? = null

    fun openMoreMenu() {
        mainPresenter.openMoreMenuTab()
    }

    /**
     * The badge view must already have been added to this tab by addParkingBadge, or findViewById
     * returns null and the !! throws.
     */
    override fun setTabBadgeVisible(tabIndex: Int, isVisible: Boolean) {
        (binding.bottomNavigationView[0] as BottomNavigationMenuView)[tabIndex].findViewById<View>(R.id.parkingBadgeIcon)!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showPlacesTab() {
        showFragment("places") { placesFragment }
    }

    /**
     * Reuses a fragment already registered under the "places" tag, such as one the fragment
     * manager restored after recreation, so the open* methods and showPlacesTab act on the same
     * instance that is shown.
     */
    private val placesFragment: PlaceSearchHost by lazy(object : Function0<PlaceSearchHost> {
        override fun invoke(): PlaceSearchHost {
            return (supportFragmentManager.findFragmentByTag("places") as? PlaceSearchHost) ?: PlaceSearchHost()
        }
    })
    /**
     * Set in onResume and cleared in onPause; showFragment only calls onSelected while this is
     * true, so a fragment is never selected while the activity is paused.
     */
    private var resumed: Boolean = false

    override fun prefetchUrls(urls: List<Uri>) {
        actionHandler.queuePrefetchUris(urls)
    }

    /**
     * Cleared whenever the intent carries a launch action, so back then leaves the activity
     * instead of returning to the first tab.
     */
    private var backToTabsEnabled: Boolean = true

    override fun selectTab(index: Int) {
        // Item ids equal tab indexes because addBottomNavAction uses the index as the item id.
        binding.bottomNavigationView.selectedItemId = index
    }

    override fun showLocationServicesDialog(includeDontAskAgain: Boolean) {
        // Both values are written by the button handlers before dismiss, so the dismiss listener
        // reports the choice the user made.
        var enable: Boolean = false
        var askAgain: Boolean? = null

        val locationDialog = AlertDialog.Builder(this)
                .setTitle(R.string.location_services_disabled)
                .setMessage(R.string.location_services_prompt)
                .setOnDismissListener {
                    val extraProps = mutableMapOf<String, Any>(
                            "enable" to enable
                    )
                    // askAgain stays null when the dialog had no checkbox, and then it is left out
                    // of the analytics properties.
                    askAgain?.let { extraProps["askAgain"] = it }
                    AnalyticsManager.closeModal("LocationReminderModal", extraProps)
                }

        var dontAskAgainCheckbox: CheckBox? = null
        if (includeDontAskAgain) {
            val reminderCheckboxBinding = LocationReminderCheckboxBinding.inflate(LayoutInflater.from(this))
            locationDialog.setView(reminderCheckboxBinding.root)
            dontAskAgainCheckbox = reminderCheckboxBinding.dontAskAgainCheckbox
        }
        locationDialog.setPositiveButton(R.string.enable_location_services) { dialog, _ ->
            enable = true
            // Checked box gives false, unchecked gives true, and no checkbox gives null.
            askAgain = dontAskAgainCheckbox?.isChecked?.not()
            dialog.dismiss()
            requestLocationPermissionsAndSettingsWithDefaults()
            // Only an explicit "don't ask again" (askAgain false) clears the check; null is
            // treated as true, so the dialog without a checkbox never clears it.
            if (!(askAgain ?: true)) {
                mainPresenter.clearLocationAwarenessCheck()
            }
        }
        locationDialog.setNegativeButton(R.string.not_right_now) { dialog, _ ->
            enable = false
            askAgain = dontAskAgainCheckbox?.isChecked?.not()
            dialog.dismiss()
            if (!(askAgain ?: true)) {
                mainPresenter.clearLocationAwarenessCheck()
            }
        }
        // Back presses and outside taps cannot close the dialog, so it closes only through one of
        // the two buttons.
        locationDialog.setCancelable(false)
        showAlertDialog(locationDialog, false)

        AnalyticsManager.trackModal("LocationReminderModal")
    }

    override fun onStart() {
        super.onStart()
        // The presenter is asked to check location awareness on every start, but only while
        // location permission is missing.
        if (!PermissionUtils.hasLocationPermission(this))
            mainPresenter.checkLocationAwareness()
    }

    override fun showMenuTab() {
        showFragment("menu") { NavigationMenuFragment() }
    }

    override fun onBackPressed() {
        // Back goes to tab 0 only when launch-action mode is off, the dashboard is not showing,
        // and no registered back callback wants the press; for example, a fragment with an enabled
        // callback on a non-dashboard tab gets the default handling instead.
        if (backToTabsEnabled && currentFragment !is DashboardFragment && !onBackPressedDispatcher.hasEnabledCallbacks()) {
            mainPresenter.selectTab(0, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun addParkingBadge(tabIndex: Int) {
        // The first child of the bottom navigation view is its menu view, and its children are the
        // item views in tab order.
        val bottomView = binding.bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val itemContainer = bottomView[tabIndex] as BottomNavigationItemView
        val parkingBadge: View = LayoutInflater.from(this).inflate(R.layout.view_parking_badge, itemContainer, false)
        itemContainer.addView(parkingBadge)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupExitSharedElementCallback()

        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)

        // Set the content view to that of our Activity
        setContentView(binding.root)

        binding.rootLayout.addInsetPadding(binding.bottomNavigationView)

        // The view is attached before loadTabs so the presenter can call back into
        // addBottomNavAction and applyBottomNavStyle.
        mainPresenter.attachView(this)
        mainPresenter.loadTabs()

        // If no saved instance state, set default tab unless a launch action is given
        if (savedInstanceState == null) {
            // On a fresh start the intent decides the first screen: tab 0 is selected only when no
            // launch action is given, and the action is handled afterwards.
            lifecycleScope.launchWhenCreated {
                val extras: Bundle? = intent.extras
                val mainAction = extras?.getString("mainActivityAction")
                if (mainAction.isNullOrEmpty()) {
                    selectTab(0)
                }
                handleLaunchAction()
            }
        } else {
            // On recreation the saved tab is restored and the launch action is not replayed.
            selectTab(savedInstanceState.getInt("selectedTab", 0))
        }
    }

    override fun onPause() {
        mainPresenter.unsubscribeFromEvents()
        currentFragment?.onDeselected()
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        mainPresenter.subscribeToEvents()
        currentFragment?.onSelected()
    }

    fun openDepartment(departmentId: String, expandPanel: Boolean) {
        placesFragment.showDepartmentSearch(departmentId, expandPanel)
        openMap()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the selected item id, which equals the tab index because of how
        // addBottomNavAction creates items.
        outState.putInt("selectedTab", binding.bottomNavigationView.selectedItemId)
        super.onSaveInstanceState(outState)
    }

    override fun trackTabClick(index: Int, url: String) {
        AnalyticsManager.trackEvent("BottomTabClick", mapOf("actionUrl" to url, "tabIndex" to index))
    }

    fun openPlaceSearch(searchActionUrl: String, title: String) {
        placesFragment.showSearchUrl(searchActionUrl, title)
        openMap()
    }

    private fun handleLaunchAction() {
        val extras: Bundle? = intent?.extras
        val mainAction = extras?.getString("mainActivityAction")
        // Any non-null action, even an empty or unknown one, turns off back-to-tabs; an unknown
        // value matches no branch and does nothing else.
        if (mainAction != null) {
            backToTabsEnabled = false
            when (mainAction) {
                "providers" -> openProviders()
                "moreMenu" -> openMoreMenu()
                "map" -> openMap()
                "indoor_map" -> {

                    // getInt returns 0 when "placeId" is absent.
                    openIndoorMap(extras.getInt("placeId"))
                }
                "place_detail" -> {
                    openPlaceDetail(
                        searchTerm = extras.getString("searchQuery"),
                        placeId = extras.getInt("placeId"),
                        expandPanel = if (extras.containsKey("expandPanel")) {
                            // expandPanel is passed as null when the key is absent, so the places
                            // fragment can tell "not given" apart from false.
                            extras.getBoolean("expandPanel")
                        } else null,
                        startNavigation = extras.getBoolean("startNavigation"))
                }
                "place_search" -> {
                    val searchUrl = extras.getString("searchActionUrl", "wayfinder://open/placeSearch")
                    val searchTitle = extras.getString("title", "")
                    openPlaceSearch(searchUrl, searchTitle)
                }
                "department" -> {
                    val departmentId = extras.getString("departmentId", "")
                    openDepartment(departmentId, extras.getBoolean("expandPanel"))
                }
            }
        }
    }

    fun openIndoorMap(placeId: Int) {
        placesFragment.showSearchResultAt(placeId)
        openMap()
    }

    fun openMap() {
        mainPresenter.openPlacesTab()
    }

    /**
     * The tag finds a fragment already in the manager; createFragment runs only when none exists,
     * and the new fragment is then added under that tag. Calling this with the fragment already
     * current does nothing.
     */
    fun showFragment(tag: String, createFragment: () -> BaseFragment) {
        val existingFragment = supportFragmentManager.findFragmentByTag(tag) as? BaseFragment
        val fragment = existingFragment ?: createFragment()
        if (currentFragment != fragment) {
            currentFragment?.onDeselected()
            supportFragmentManager.beginTransaction().let { ft ->
                currentFragment?.let { ft.hide(it) }
                if (existingFragment == null) {
                    ft.add(R.id.mainFragmentContainer, fragment, tag)
                } else {
                    ft.show(fragment)
                }
                // The previous fragment gets onDeselected before the transaction, and the new one
                // gets onSelected only if the activity is resumed; otherwise onResume selects it
                // later.
                ft.commit()
            }
            currentFragment = fragment
            if (resumed) {
                currentFragment?.onSelected()
            }
        }
    }

    override fun showProvidersTab() {
        showFragment("providers") { ProvidersFragment() }
    }

    override fun showDashboardTab() {
        showFragment("dashboard") { DashboardFragment() }
    }

    override fun addBottomNavAction(index: Int, action: ActionLink) {
        // Group 0, with the index used both as item id and as sort order, so tabs appear by index
        // and selection ids map back to indexes.
        val item = binding.bottomNavigationView.menu.add(
            0,
            index,
            index,
            action.label
        )
        // The item is added at once without an icon; Glide sets the icon when the image loads, and
        // onLoadCleared removes it when the request is cleared.
        if (action.iconImageUrl != null) {
            Glide.with(this)
                .load(action.iconImageUrl)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        item.setIcon(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        item.setIcon(null)
                    }
                })
        }
    }

    fun hideBottomNavigation() {
        binding.bottomNavigationView.let {
            // The visibility check keeps a repeated call from running the hide animation again;
            // showBottomNavigation mirrors this.
            if (it.visibility == View.VISIBLE) ViewAnimations.hideView(it)
        }
    }

    fun openPlaceDetail(
        searchTerm: String? = null,
        placeId: Int,
        expandPanel: Boolean?,
        startNavigation: Boolean = false
    ) {

        placesFragment.showSearchWithOptions(placeId, searchTerm, null, expandPanel, startNavigation)

        openMap()
    }

    override fun openActionUrl(actionUrl: String) {
        actionHandler.handleActionUrl(this, actionUrl)
    }

    override fun applyBottomNavStyle(style: BottomNavBarStyle) {
        binding.bottomNavigationView.let { bottomNavigationView ->
            bottomNavigationView.setBackgroundColor(
                ColorStringParser.parseColor(style.backgroundColor)
            )

            // A ColorStateList picks the first state set that matches: an enabled unchecked item
            // gets tabTintColor, and a selected checked item gets selectedTabTintColor.
            val navColorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected, android.R.attr.state_checked)
                ),
                intArrayOf(
                    ColorStringParser.parseColor(style.tabTintColor),
                    ColorStringParser.parseColor(style.selectedTabTintColor)
                ))
            bottomNavigationView.setItemIconTintList(navColorStateList);
            bottomNavigationView.setItemTextColor(navColorStateList);

        }
        binding.bottomNavigationView.let {
            // Each call installs the listener again; a tap sends the item id, which is the tab
            // index, to the presenter, and returning true lets the bar mark the item as selected.
            it.setOnItemSelectedListener {
                mainPresenter.selectTab(it.itemId)
                true
            }
        }
    }

    fun openProviders() {
        mainPresenter.openDoctorsTab()
    }

    fun reloadPresenter() {
        mainPresenter.openDashboardTab()
    }

    fun showBottomNavigation() {
        binding.bottomNavigationView.let {
            if (it.visibility != View.VISIBLE) ViewAnimations.showView(it)
        }
    }
}
