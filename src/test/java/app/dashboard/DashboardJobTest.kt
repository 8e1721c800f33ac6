/*
 * Drives the dashboard tab under Robolectric against the stub data server that AppStart starts
 * before each test and stops after it. Each test builds StartupActivity, polls the main looper
 * until it starts an intent, and builds MainActivity from that intent. Visible text is gathered by
 * walking the view tree, and the tests wait until the expected strings appear. Cards are found by
 * climbing from a label to its enclosing MaterialCardView.
 */
package app.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.allViews
import androidx.preference.PreferenceManager
import app.placesearch.PlaceSearchHost
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.routepreview.RoutePreviewActivity
import com.prinelio.client.ui.startup.StartupActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.io.File

/** W04: the dashboard tab as the start opens it — cards from the local data, banner and wait times from the stub's feeds. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DashboardJobTest {

    private lateinit var stub: DataServer

    @Before
    fun startStub() {
        stub = AppStart.start()
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the flag is stored before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showQuickStart", false).commit()
    }

    @After
    fun stopStub() {
        AppStart.stop(stub)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(v: View): List<String> = when {
        // A view that is not VISIBLE drops its whole subtree, so dismissed or hidden cards add no
        // strings.
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [done] holds. */
    private fun until(done: () -> Boolean) {
        // takeIf turns false into null, so only a true result equals true; any other outcome of
        // the wait fails with "timed out".
        assertTrue("timed out", AppStart.waitFor { done().takeIf { it } } == true)
    }

    private fun mainActivity(): MainActivity {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        // The lambda assigns next itself, so when the wait ends next holds the intent
        // StartupActivity started, and it feeds MainActivity below.
        until { next = shadowOf(startup as Activity).nextStartedActivity; next != null }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun dashboardShowsCardsBannerAndWaitTimes() {
        val main = mainActivity()
        val root = main.window.decorView
        // The wait-time feed (place 1: 25 minutes) reaches the expandable card; the banner feed fills the banner.
        until { texts(root).containsAll(listOf("Flu shots are here", "25")) }

        val shown = texts(root)
        // toString of the shown list is the failure message, so a miss prints every visible
        // string.
        assertTrue(shown.toString(), shown.containsAll(listOf(
            "Find your way", "Maps and directions",                     // link card
            "Emergency wait times", "Main Hospital ER",                   // wait-time card row
            "Find care", "My health record", "Messages", "Walk in at any clinic", "Find a clinic")))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.dashboardBanner)!!.visibility)

        // The link card's action opens the places tab.
        cardOf(root, "Find your way").performClick()
        until { main.currentFragment is PlaceSearchHost }
    }

    @Test
    fun aDismissedCardStaysHiddenWhenTheDashboardIsShownAgain() {
        val main = mainActivity()
        val root = main.window.decorView
        until { texts(root).containsAll(listOf("Find your way", "Emergency wait times")) }

        cardOf(root, "Find your way").findViewById<View>(R.id.closeButton)!!.performClick()
        // Waiting for the label to vanish confirms the dismissal took effect before a new screen
        // is built.
        until { "Find your way" !in texts(root) }

        // A new main screen builds its dashboard again from the local data: without that card.
        val again = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup().get().window.decorView
        // Waiting for another card first means the dashboard is built, so the absence check below
        // cannot pass on a screen that is still empty.
        until { "Emergency wait times" in texts(again) }
        assertTrue("Find your way" !in texts(again))
    }

    @Test
    fun emergencyRowsDirectionsOpenTheRoutePreviewToThatLocation() {
        val main = mainActivity()
        val root = main.window.decorView
        // The care-near-you card's Emergency tab: the availability feed's ER row, whose Directions go to its position.
        until { root.findViewWithText("Emergency") != null }
        // Climbs from the label to its first clickable ancestor, because the tab's click handling
        // may sit on a parent rather than the text.
        generateSequence(root.findViewWithText("Emergency")) { it.parent as? View }.first { it.isClickable }.performClick()
        val directions = AppStart.waitFor { root.allViews.firstOrNull { it is TextView && it.isShown && it.text.toString() == "Directions" } }
        // Climbs to the first ancestor with a listener, because the Directions text itself may
        // have none.
        generateSequence(directions) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        var next: Intent? = null
        until { next = shadowOf(main as Activity).nextStartedActivity; next != null }
        // A missing extra returns the default 0.0, which fails the 1e-9 tolerance against 33.752.
        assertEquals(33.752, next!!.getDoubleExtra("latitude", 0.0), 1e-9)
        val preview = Robolectric.buildActivity(RoutePreviewActivity::class.java, next).setup().get()
        until { preview.binding.siteLocationName.text.toString() == "Grady Emergency Department" }
    }

    /**
     * The sequence starts at the matched view and walks parents. A missing label gives an empty
     * sequence, and no card ancestor also makes first throw NoSuchElementException.
     */
    private fun cardOf(root: View, text: String): View =
        generateSequence(root.findViewWithText(text)) { it.parent as? View }
            .first { it is com.google.android.material.card.MaterialCardView }

    /**
     * Depth-first, in child order, matching the whole text exactly. Unlike texts, it ignores
     * visibility, so it can return a hidden view.
     */
    private fun View.findViewWithText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findViewWithText(text) } }
}
