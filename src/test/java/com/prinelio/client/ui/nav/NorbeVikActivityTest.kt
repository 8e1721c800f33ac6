package com.prinelio.client.ui.nav

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.viewpager2.widget.ViewPager2
import app.norbevik.SelfGuidedStepAdapter
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import edu.miami.uhealth.R
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import kotlin.math.cos
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowTextToSpeech

/** Indoor turn-by-turn: from the lobby to Radiology on level 2, its first direction, the next one as the user
 * walks on (read aloud until voice is turned off), a new route when the user walks off it, and arrival; a route on
 * the shuttle with its step pages. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NorbeVikActivityTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    /** Start → the main screen at the lobby → indoor navigation to Radiology (place 4). */
    private fun navigateFromTheLobbyToRadiology(): NorbeVikActivity {
        val main = run.startMain()
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        main.actionHandler.startIndoorNavigation(main, 4)
        return Robolectric.buildActivity(NorbeVikActivity::class.java, run.nextStarted(main)).setup().get()
    }

    /** Navigation to Radiology, walked from the lobby to the main hallway (100 ft north), where the next step begins. */
    private fun walkFromTheLobbyToTheMainHallway(): NorbeVikActivity {
        val nav = navigateFromTheLobbyToRadiology()
        val direction = nav.findViewById<TextView>(R.id.navDirectionText)!!
        run.waitFor("first direction") {
            direction.text.toString().ifEmpty { run.deliverLocation(LOBBY_LAT, LOBBY_LON); null }
        }
        run.deliverLocation(LOBBY_LAT + 100 / 3.28084 / 111320, LOBBY_LON)
        run.waitFor("next direction") { direction.text.toString().takeIf { it == "Walk 15 m to Elevator" } }
        return nav
    }

    @Test
    fun navigatesFromTheLobbyToRadiologyAndArrives() {
        val nav = navigateFromTheLobbyToRadiology()

        // The route over the map: lobby -> main hallway (100 ft) -> elevator -> level 2 -> Radiology.
        val direction = nav.findViewById<TextView>(R.id.navDirectionText)!!
        run.waitFor("first direction") {
            direction.text.toString().ifEmpty { run.deliverLocation(LOBBY_LAT, LOBBY_LON); null }
        }
        assertEquals("Walk 30 m to Main Hallway", direction.text.toString())

        nav.findViewById<View>(R.id.stopButton)!!.performClick()
        run.idle()
        assertTrue(nav.findViewById<View>(R.id.navArrivalImageContainer)!!.visibility == View.VISIBLE)

        // Back ends the navigation: the screen closes with its result for the screen that started it.
        @Suppress("DEPRECATION") nav.onBackPressed()
        assertTrue(nav.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(nav).resultCode)
    }

    @Test
    fun backWithReturnToDashboardOpensTheMainScreenAndCloses() {
        val main = run.startMain()
        main.actionHandler.startIndoorNavigation(main, 4, shouldReturnToDashboard = true)
        val nav = Robolectric.buildActivity(NorbeVikActivity::class.java, run.nextStarted(main)).setup().get()
        @Suppress("DEPRECATION") nav.onBackPressed()
        assertEquals(MainActivity::class.java.name, run.nextStarted(nav).component!!.className)
        assertTrue(nav.isFinishing)
    }

    @Test
    fun walkingOnTurnsToTheNextDirectionReadAloudUntilVoiceIsOff() {
        // Voice is on unless turned off. At the main hallway (100 ft north of the lobby) the next step begins.
        val nav = walkFromTheLobbyToTheMainHallway()
        assertEquals("Walk 15 m to Elevator", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

        nav.findViewById<View>(R.id.voiceButton)!!.performClick()
        assertFalse(run.component.sharedPreferencesStashProvider.get().isVoiceNavEnabled)
    }

    @Test
    fun arrivingAfterTheDriveGoesStraightOnIndoorsToTheSitesDestination() {
        val main = run.startMain()
        // Off site: the hospital is handed to the maps app and kept as the place being routed to.
        main.onPlaceUpdated(runBlocking { run.component.placesRepositoryProvider.get().loadPlace(1)!! })
        run.nextStarted(main)

        // Arrived at the garage entrance (P1: 300 ft west, 50 ft north of the lobby); parking is not saved.
        val lat = LOBBY_LAT + 50 / 3.28084 / 111320
        val lon = LOBBY_LON - 300 / 3.28084 / (111320 * cos(Math.toRadians(LOBBY_LAT)))
        run.deliverLocation(lat, lon)
        val choice = run.waitFor("parking choice") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.getButton(DialogInterface.BUTTON_NEGATIVE)?.text?.startsWith("Go to") == true }
        }
        assertEquals("Go to Main Lobby", choice.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val nav = Robolectric.buildActivity(NorbeVikActivity::class.java, run.nextStarted(main)).setup().get()
        val direction = nav.findViewById<TextView>(R.id.navDirectionText)!!
        run.waitFor("first direction") { direction.text.toString().ifEmpty { run.deliverLocation(lat, lon); null } }
        assertEquals("Take the elevator to Main Lobby", direction.text.toString())
    }

    @Test
    fun walkingOffTheRouteRecalculatesItFromThere() {
        val nav = walkFromTheLobbyToTheMainHallway()
        val direction = nav.findViewById<TextView>(R.id.navDirectionText)!!

        // At the main hallway the user turns to the cafeteria (50 ft west, 150 ft north of the lobby), off the route.
        val shown = mutableListOf<String>()
        direction.doAfterTextChanged { shown += it.toString() }
        run.deliverLocation(LOBBY_LAT + 150 / 3.28084 / 111320, LOBBY_LON - 50 / 3.28084 / (111320 * cos(Math.toRadians(LOBBY_LAT))))
        run.waitFor("the new route") { direction.text.toString().takeIf { it == "Walk 20 m to Main Hallway" } }
        assertEquals(listOf(nav.getString(R.string.navigation_recalculating), "Walk 20 m to Main Hallway"), shown)
    }

    @Test
    fun aRouteOnTheShuttleShowsItsStepPages() {
        val main = run.startMain()
        // At the East Deck's exit (150 ft west of the East Pavilion's map origin), to the Pavilion's check-in desk.
        val lat = 25.76
        val lon = -80.19 - 150 / 3.28084 / (111320 * cos(Math.toRadians(lat)))
        run.deliverLocation(lat, lon)
        main.actionHandler.startIndoorNavigation(main, 43)
        val nav = Robolectric.buildActivity(NorbeVikActivity::class.java, run.nextStarted(main)).setup().get()

        // The route rides the shuttle from the deck's stop to the Pavilion's entrance: board, ride and exit pages.
        val pager = nav.findViewById<ViewPager2>(R.id.selfGuidedPager)!!
        val pages = run.waitFor("the step pages") {
            (pager.adapter as SelfGuidedStepAdapter?) ?: run { run.deliverLocation(lat, lon); null }
        }
        val texts = (0 until pages.itemCount).map { i ->
            pages.createViewHolder(pager, 0).also { pages.bindViewHolder(it, i) }.binding.directionsText.text.toString()
        }
        assertEquals(listOf("Board the Pavilion Shuttle at Lot Stop", "Ride the shuttle to the Pavilion's front door.",
            "Exit the Pavilion Shuttle at Front Stop"), texts)
        assertTrue(nav.findViewById<View>(R.id.selfGuidedPagerLayout)!!.visibility == View.VISIBLE)
    }
}
