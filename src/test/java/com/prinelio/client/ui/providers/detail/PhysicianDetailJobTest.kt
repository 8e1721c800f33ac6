/*
 * Drives the app from its main screen through WayfindingRun: the providers tab, keyword search,
 * then a click on the first result row. The intent that click starts is replayed into a
 * PhysicianDetailActivity, whose action rows are clicked, and each intent they start is checked.
 * Each step polls with waitFor, because fragments, lists and loaded text appear asynchronously.
 * The second test feeds one HTML anchor through TextTransformationMethod and clicks its span,
 * checking that exactly one activity starts. run.start must run before startMain, and run.stop
 * after each test.
 */
package com.prinelio.client.ui.providers.detail

import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.HtmlUtils
import app.physician.PhysicianSearchFragment
import app.providers.ProvidersFragment
import app.ui.binding.PhysiciansSearchFragmentBinding
import app.util.TextTransformationMethod
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.webview.WebViewActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.maps.ShadowSupportMapFragment

/** W14: a doctor picked from the search results opens the detail screen; its Call action dials the practice, Book opens the booking page. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowSupportMapFragment::class], instrumentedPackages = ["com.google.android.gms.maps"])
class PhysicianDetailJobTest {
    /**
     * JUnit creates a new class instance for each test method, so each test gets its own run,
     * which the hooks below start and stop.
     */
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun pickedDoctorShowsDetailCallDialsAndBookOpensTheBookingPage() {
        val main = run.startMain()
        // Item 1 switches the main screen to the providers tab. Idling lets that transaction
        // finish before currentFragment is cast, which fails if it is not a ProvidersFragment.
        main.binding.bottomNavigationView.selectedItemId = 1
        run.idle()
        val tabs = (main.currentFragment as ProvidersFragment).childFragmentManager
        // waitFor repeats the lambda until it returns non-null and then returns that value. Here
        // it is the landing fragment's view in the tab container.
        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view }
            .findViewById<Button>(R.id.keywordSearchButton)!!.performClick()
        // The as? cast yields null while the landing fragment still fills the container, so the
        // wait ends only once the search fragment has replaced it.
        val search = run.waitFor("the search screen") { tabs.findFragmentById(R.id.tabFragmentContainer) as? PhysicianSearchFragment }
        // Binding to the already inflated view gives typed access to the toolbar and the results
        // list. The query is set on the toolbar before the list is read.
        val results = PhysiciansSearchFragmentBinding.bind(search.requireView()).apply { searchToolbar.setQuery("garcia") }
            .searchResultsPanel.resultsList
        // Position 0 has a view holder only after results arrive and the list lays them out, so it
        // is polled.
        run.waitFor("the result row") { results.findViewHolderForAdapterPosition(0) }.itemView.performClick()

        val next = run.nextStarted(main)
        // The default of 0 makes a missing physicianId extra fail, rather than pass by chance.
        assertEquals(1, next.getIntExtra("physicianId", 0))
        // Robolectric does not launch started activities itself, so the recorded intent is built
        // into the next activity by hand.
        val detail = Robolectric.buildActivity(PhysicianDetailActivity::class.java, next).setup().get()
        // takeIf returns null until the loaded name contains "Garcia", which keeps waitFor
        // polling.
        run.waitFor("the name") { detail.findViewById<TextView>(R.id.physicianNameText)!!.text.toString().takeIf { "Garcia" in it } }
        assertEquals("Cardiology", detail.findViewById<TextView>(R.id.physicianSpecialitiesText)!!.text.toString())

        // Save, share, then the doctor's actions: Call, Book Appointment, each a row the list shows; the additional media show with room.
        val actions = run.waitFor("the actions") { detail.findViewById<RecyclerView>(R.id.actionLinksList)?.takeIf { it.adapter?.itemCount == 4 } }
        // Waits until the first media row has been laid out with a nonzero height, so a layout
        // pass has run before the action rows are clicked.
        run.waitFor("the media") { detail.findViewById<RecyclerView>(R.id.additionalMediaList)?.getChildAt(0)?.takeIf { it.height > 0 } }
        // The clickable view is the row's first child, not the item view itself.
        val call = run.waitFor("the Call row") { actions.findViewHolderForAdapterPosition(2) }
        (call.itemView as ViewGroup).getChildAt(0).performClick()
        val dial = run.nextStarted(detail)
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:3055550100", dial.dataString)

        // Book Appointment: the doctor's booking page in the app's web view, titled by the action.
        val book = run.waitFor("the Book Appointment row") { actions.findViewHolderForAdapterPosition(3) }
        (book.itemView as ViewGroup).getChildAt(0).performClick()
        val page = run.nextStarted(detail)
        // The web view is started by an explicit component and given the booking URL and the
        // action's label as extras.
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals("https://book.provider.example/physician/1", page.getStringExtra("url"))
        assertEquals("Book Appointment", page.getStringExtra("toolbarTitle"))
    }

    @Test
    fun aLinkInTheBiographyOpensOnce() {
        val main = run.startMain()
        // A bare TextView with main as its context; it is never attached to a window.
        val bio = TextView(main)
        // The transformed text is cast to Spanned, so a result without spans fails here with a
        // ClassCastException.
        val text = TextTransformationMethod(main).getTransformation(HtmlUtils.toSpanned("<a href=\"https://example.org/bio\">bio</a>"), bio) as Spanned
        // single() fails if the transformation leaves no URLSpan or more than one over the anchor.
        text.getSpans(0, text.length, URLSpan::class.java).single().onClick(bio)
        assertEquals("https://example.org/bio", run.nextStarted(main).dataString)
        // After the intent returned above, nothing else is queued on main, so the click opened the
        // link once.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
