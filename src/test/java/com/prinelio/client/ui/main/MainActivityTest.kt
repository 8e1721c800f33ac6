/*
 * Robolectric tests that follow the app's real start. Each test builds StartupActivity from a
 * launcher intent, waits for the intent it starts, and builds MainActivity from that intent. The
 * data stub from AppStart is started before every test and stopped after it, with quick start
 * turned off in between, so MainActivity opens straight onto its tabs. One test switches tabs
 * through the bottom navigation and checks the fragment shown and the hidden ones kept; the other
 * toggles the presenter's EventBus registration.
 */
package com.prinelio.client.ui.main

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import app.dashboard.DashboardFragment
import app.placesearch.PlaceSearchHost
import app.providers.ProvidersFragment
import com.prinelio.client.ui.startup.StartupActivity
import drawer.menu.NavigationMenuFragment
import org.junit.After
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import com.prinelio.client.testsupport.AppStart
import stubs.data.DataServer

/** The main tabs: MainActivity as the start opens it, its tabs from the local data, and tab switching. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainActivityTest {

    /**
     * Set in startStub and handed back to AppStart.stop, so each test stops the same stub it
     * started.
     */
    private lateinit var stub: DataServer

    @Before
    fun startStub() {
        stub = AppStart.start()
        val app = RuntimeEnvironment.getApplication()
        // commit writes the flag at once, before any activity in the test reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showQuickStart", false).commit()
    }

    @After
    fun stopStub() {
        AppStart.stop(stub)
    }

    /**
     * Runs the tasks queued on the main looper, so the tab's fragment change has happened before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun tabsFromTheLocalDataSwitchScreens() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, AppStart.waitFor { shadowOf(startup).nextStartedActivity }!!).setup().get()
        idle()

        val nav = main.binding.bottomNavigationView
        assertEquals(listOf("Home", "Find a Doctor", "Places", "More"),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        // Each tab gets the icon its data names (the data stub serves it): without one only the selected tab shows.
        assertTrue(AppStart.waitFor { (0 until nav.menu.size()).all { nav.menu.getItem(it).icon != null }.takeIf { it } } == true)
        assertTrue(main.currentFragment is DashboardFragment)

        // Item ids are taken here as the tab positions: 2 is Places, 1 is Find a Doctor, 3 is
        // More.
        nav.selectedItemId = 2; idle()
        assertTrue(main.currentFragment is PlaceSearchHost)
        nav.selectedItemId = 1; idle()
        assertTrue(main.currentFragment is ProvidersFragment)
        nav.selectedItemId = 3; idle()
        assertTrue(main.currentFragment is NavigationMenuFragment)
        // The tabs left behind are kept, hidden, and shown again when their tab comes back.
        assertEquals(3, main.supportFragmentManager.fragments.count { it.isHidden })
    }

    @Test
    fun thePresenterTakesEventsWhileSubscribed() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, AppStart.waitFor { shadowOf(startup).nextStartedActivity }!!).setup().get()
        // Unsubscribing first and then subscribing again checks each direction of the toggle on
        // the default bus.
        main.mainPresenter.unsubscribeFromEvents()
        assertFalse(EventBus.getDefault().isRegistered(main.mainPresenter))
        main.mainPresenter.subscribeToEvents()
        assertTrue(EventBus.getDefault().isRegistered(main.mainPresenter))
    }
}
