package com.prinelio.client.ui.parking.level

import android.app.Dialog
import android.view.View
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import parking.ParkingLevelPagerAdapter

/** Parking reminder on site: the garage's levels are offered, and the one picked is saved as the parking. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LevelParkingActivityTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun parkingReminderSavesTheLevelPicked() {
        val main = run.startMain()
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        main.actionHandler.handleDeepLink(main, "gozio://open/parkingReminder")
        val parking = Robolectric.buildActivity(LevelParkingActivity::class.java, run.nextStarted(main)).setup().get()

        // The site's level-parking building and its levels; the user's position is inside, not on a level.
        val pager = parking.findViewById<ViewPager>(R.id.levelsPager)!!
        val levels = run.waitFor("levels") { (pager.adapter as? ParkingLevelPagerAdapter)?.takeIf { it.count == 2 } }
        assertEquals(listOf("Garage Level P1", "Garage Level P2"), (0..1).map { levels.getLevel(it).name })

        pager.currentItem = 1
        parking.findViewById<View>(R.id.saveParkingButton)!!.performClick()
        val dialog: Dialog = run.waitFor("saved dialog") {
            ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.parkingDialogTitle) != null }
        }
        assertEquals("p2", run.component.filterRepositoryProvider.get().getSavedParking()!!.poiLocation.mapKey)
        assertEquals("Level Garage Level P2 saved", dialog.findViewById<TextView>(R.id.parkingDialogTitle)!!.text.toString())
    }
}
