package com.prinelio.client.ui.care

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.prinelio.client.data.model.db.dashboard.CareGroup
import dashboard.cards.DashboardCardAdapter
import melretra.CareNearYouMapFragment
import com.prinelio.client.testsupport.WayfindingRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import melretra.QuanoTixMapFragment
import edu.miami.uhealth.R
import stubs.maps.ShadowSupportMapFragment

/** W15: the dashboard's find-care card opens a care group's places with the data stub's wait times (CareActivity);
 *  a place opens on the care map. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowSupportMapFragment::class], instrumentedPackages = ["com.google.android.gms.maps"])
class CareNearYouJobTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun View.withText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun findCareGroupListsItsPlacesWithWaitTimes() {
        val main = run.startMain()
        // The find-care card's "Hospitals" group (place 1) opens the care screen on that group.
        val group = run.waitFor("the find-care card") { main.window.decorView.withText("Hospitals") }
        generateSequence(group) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val intent = run.nextStarted(main)
        assertEquals(CareActivity::class.java.name, intent.component!!.className)

        // Toolbar = card title; the group's row shows the place and the wait-time feed's 25 minutes.
        val care = Robolectric.buildActivity(CareActivity::class.java, intent).setup().get()
        run.waitFor("the wait-time list") {
            texts(care.window.decorView).takeIf { it.containsAll(listOf("Find care", "Main Hospital", "25 min wait")) }
        }

        // The place's row opens it on the care map, its panel showing the place.
        val row = care.window.decorView.withText("Main Hospital")!!
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val map = run.waitFor("the care map") {
            care.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? QuanoTixMapFragment
        }
        run.waitFor("the place panel") { map.view?.let { texts(it) }?.takeIf { "Main Hospital" in it } }
    }

    @Test
    fun careNearYouCardOpensItsGroupsOnTheCareMap() {
        val intent = openCareNearYouCard()
        assertEquals("care_near_you_card", intent.getStringExtra("cardType"))

        val care = Robolectric.buildActivity(CareActivity::class.java, intent).setup().get()
        val map = run.waitFor("the care map") {
            care.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? CareNearYouMapFragment
        }
        // Toolbar = card title; the list (laid out whole) holds the groups' places with the wait-time feed's minutes.
        run.waitFor("the toolbar") { map.view?.withText("Care near you") }
        val list = map.requireView().findViewById<RecyclerView>(R.id.resultsList)!!
        run.waitFor("the place list") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            texts(list).takeIf { it.containsAll(listOf("Main Hospital", "25 min wait", "Central Tower")) }
        }
        // One pin a place, where the place is.
        @Suppress("UNCHECKED_CAST")
        val pins = run.waitFor("the pins") {
            (CareNearYouMapFragment::class.java.getDeclaredField("markersByPosition").apply { isAccessible = true }
                .get(map) as Map<LatLng, Marker>).takeIf { it.size == 2 }
        }
        assertEquals(setOf(25.7907, 25.7911), pins.keys.map { it.latitude }.toSet())
    }

    @Test
    fun aGroupOpenedWhileTheScreenTurnsStaysOnItsTab() {
        val main = run.startMain()
        // The find-care card's "Clinics" group (its second) opens the care screen, which turns before its card is read.
        val group = run.waitFor("the find-care card") { main.window.decorView.withText("Clinics") }
        generateSequence(group) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val care = Robolectric.buildActivity(CareActivity::class.java, run.nextStarted(main)).create()
            .recreate().start().postCreate(null).resume().visible().get()
        run.waitFor("the wait-time list") { texts(care.window.decorView).takeIf { "25 min wait" in it } }

        val tabs = care.window.decorView.all().filterIsInstance<TabLayout>().single()
        assertEquals("Clinics", (tabs.getTabAt(tabs.selectedTabPosition)!!.tag as CareGroup).title)
    }

    @Test
    fun careMapOpenedWhileTheScreenTurnsKeepsItsZoom() {
        // The care-near-you card's See more opens the care map, which turns before its map is made.
        val care = Robolectric.buildActivity(CareActivity::class.java, openCareNearYouCard()).create()
            .recreate().start().postCreate(null).resume().visible().get()

        val map = care.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CareNearYouMapFragment
        // The map opens at the care map's starting zoom (11), not zoomed out to the whole world.
        assertEquals(11f, run.waitFor("the map") { map.mapHelper?.zoom }, 0f)
    }

    /** The data's care-near-you card (the dashboard's last): its See more opens the care map of its groups. */
    private fun openCareNearYouCard(): Intent {
        val main = run.startMain()
        val cards = run.waitFor("the dashboard") {
            main.window.decorView.all().filterIsInstance<RecyclerView>().firstOrNull { it.adapter is DashboardCardAdapter }
        }
        cards.scrollToPosition(cards.adapter!!.itemCount - 1)
        val title = run.waitFor("the care-near-you card") { main.window.decorView.withText("Care near you") }
        generateSequence(title) { it.parent as? View }.first { it is MaterialCardView }
            .findViewById<View>(R.id.seeMoreButton)!!.performClick()
        return run.nextStarted(main)
    }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
}
