package com.prinelio.client.ui.nav

import android.view.View
import android.widget.TextView
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Indoor turn-by-turn: from the lobby to Radiology on level 2, its first direction, and arrival. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NorbeVikActivityTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun navigatesFromTheLobbyToRadiologyAndArrives() {
        val main = run.startMain()
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        main.actionHandler.startIndoorNavigation(main, 4)
        val nav = Robolectric.buildActivity(NorbeVikActivity::class.java, run.nextStarted(main)).setup().get()

        // The route over the map: lobby -> main hallway (100 ft) -> elevator -> level 2 -> Radiology.
        val direction = nav.findViewById<TextView>(R.id.navDirectionText)!!
        run.waitFor("first direction") {
            direction.text.toString().ifEmpty { run.deliverLocation(LOBBY_LAT, LOBBY_LON); null }
        }
        assertEquals("Walk 30 m to Main Hallway", direction.text.toString())

        nav.findViewById<View>(R.id.stopButton)!!.performClick()
        run.idle()
        assertTrue(nav.findViewById<View>(R.id.navArrivalImageContainer)!!.visibility == View.VISIBLE)
    }
}
