package com.prinelio.client.ui.parking.spot

import android.view.View
import android.widget.TextView
import com.prinelio.client.testsupport.WayfindingRun
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Parking reminder on a SPOT-parking site: the site's deck is picked, and the spot on the map is saved there, and reset. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SpotParkingActivityTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun parkingReminderSavesTheSpotInTheSitesDeck() {
        val main = run.startMain()
        run.deliverLocation(25.7600, -80.1900) // East Pavilion (stub data: SPOT parking, one deck with one lot)
        main.actionHandler.handleDeepLink(main, "gozio://open/parkingReminder")
        val parking = Robolectric.buildActivity(SpotParkingActivity::class.java, run.nextStarted(main)).setup().get()

        // The one lot of the site is chosen for the user; the save button saves the spot under the map's pin.
        val name = parking.findViewById<TextView>(R.id.parkingDetailName)!!
        run.waitFor("the deck") { name.text.toString().takeIf { it == "East Deck, Deck Level 1" } }
        parking.findViewById<View>(R.id.saveParkingSpotButton)!!.performClick()
        val saved = run.waitFor("the saved spot") {
            run.component.parkingRepositoryProvider.get().getSavedParking()?.takeIf { it.spot != null }
        }
        assertEquals("deck1", saved.poiLocation.mapKey)
        run.waitFor("the reset button") { parking.findViewById<View>(R.id.resetParkingButton)!!.takeIf { it.visibility == View.VISIBLE } }

        // Reset: the saved spot is dropped and a new one can be saved.
        parking.findViewById<View>(R.id.resetParkingButton)!!.performClick()
        run.waitFor("the spot dropped") {
            parking.findViewById<View>(R.id.saveParkingSpotButton)!!.takeIf { it.visibility == View.VISIBLE }
        }
        assertNull(run.component.parkingRepositoryProvider.get().getSavedParking())
    }
}
