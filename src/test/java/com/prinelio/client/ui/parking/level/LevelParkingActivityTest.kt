/*
 * Robolectric tests of the parking reminder, each driven through one WayfindingRun. The main
 * screen is started and a location may be delivered; then the parking-reminder deep link, or the
 * arrival after a drive, decides what appears. Any screen the main activity starts is rebuilt from
 * run.nextStarted, and results are read back from the parking repository as well as from the
 * screen. On site with nothing saved, the levels are offered and one is saved; with a level saved,
 * the user is offered the walk back; off site, with no location delivered, only a message is
 * shown.
 */
package com.prinelio.client.ui.parking.level

import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.local.parking.SavedParking
import com.prinelio.client.ui.nav.NorbeVikActivity
import android.view.View
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import edu.miami.uhealth.R
import org.junit.After
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import parking.ParkingLevelPagerAdapter

/** Parking reminder on site: the garage's levels are offered, the one picked is saved as the parking; with one saved, the way back to it. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LevelParkingActivityTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own run, started and
     * stopped around it.
     */
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun parkingReminderSavesTheLevelPicked() {
        val main = run.startMain()
        // The lobby fix comes before the deep link; the off-site test below delivers none and gets
        // the message instead of the levels.
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        main.actionHandler.handleDeepLink(main, "gozio://open/parkingReminder")
        val parking = Robolectric.buildActivity(LevelParkingActivity::class.java, run.nextStarted(main)).setup().get()

        // The site's level-parking building and its levels; the user's position is inside, not on a level.
        val pager = parking.findViewById<ViewPager>(R.id.levelsPager)!!
        // Polls until the pager's adapter exists and holds both of the garage's levels.
        val levels = run.waitFor("levels") { (pager.adapter as? ParkingLevelPagerAdapter)?.takeIf { it.count == 2 } }
        assertEquals(listOf("Garage Level P1", "Garage Level P2"), (0..1).map { levels.getLevel(it).name })

        // Moves the pager from page 0 (P1) to page 1 (P2), so the save below stores P2.
        parking.findViewById<View>(R.id.nextLevelButton)!!.performClick()
        assertEquals(1, pager.currentItem)
        parking.findViewById<View>(R.id.saveParkingButton)!!.performClick()
        // The dialog is matched by its title view, so no other dialog shown at the time is taken.
        val dialog: Dialog = run.waitFor("saved dialog") {
            ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.parkingDialogTitle) != null }
        }
        assertEquals("p2", run.component.parkingRepositoryProvider.get().getSavedParking()!!.poiLocation.mapKey)
        assertEquals("Level Garage Level P2 saved", dialog.findViewById<TextView>(R.id.parkingDialogTitle)!!.text.toString())

        // Edit: the level saved is dropped and can be picked again.
        dialog.findViewById<View>(R.id.editButton)!!.performClick()
        // Edit clears the saved parking in the repository itself, and the save button is back.
        assertNull(run.component.parkingRepositoryProvider.get().getSavedParking())
        assertTrue(parking.findViewById<View>(R.id.saveParkingButton)!!.isShown)
    }

    @Test
    fun parkingReminderWithALevelSavedWalksBackToIt() {
        val main = run.startMain()
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        // Saved before the deep link, so the reminder finds a saved level and asks about the way
        // back instead of offering levels.
        run.component.parkingRepositoryProvider.get().saveParking(MapLocation(1, 2, 2, "p2"), null)
        main.actionHandler.handleDeepLink(main, "gozio://open/parkingReminder")

        val prompt = run.waitFor("return prompt") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.getButton(DialogInterface.BUTTON_POSITIVE)?.text?.toString() == "Let's go" }
        }
        assertEquals("Find your way back to your parking at Garage Level P2?",
            prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val walk = run.nextStarted(main)
        // The navigation intent carries the saved parking as a parcelable extra.
        assertEquals("p2", walk.getParcelableExtra<SavedParking>("navParkingLocation")!!.poiLocation.mapKey)

        // The walk to the car's level; at the end the parking's picture is shown.
        val nav = Robolectric.buildActivity(NorbeVikActivity::class.java, walk).setup().get()
        val direction = nav.findViewById<TextView>(R.id.navDirectionText)!!
        // Each poll with no direction yet delivers the lobby fix again and returns null to keep
        // waiting.
        run.waitFor("first direction") {
            direction.text.toString().ifEmpty { run.deliverLocation(LOBBY_LAT, LOBBY_LON); null }
        }
        assertEquals("Take the elevator to Garage Level P1", direction.text.toString())
        nav.findViewById<View>(R.id.stopButton)!!.performClick()
        // Stopping ends the route, which shows the parking's picture.
        run.waitFor("parking picture") { nav.findViewById<View>(R.id.defaultParkingImage)!!.takeIf { it.isShown } }
    }

    @Test
    fun arrivingAfterTheDriveOffersToSaveTheLevelBeforeGoingOn() {
        val main = run.startMain()
        // Off site: the hospital is handed to the maps app and kept as the place being routed to.
        main.onPlaceUpdated(runBlocking { run.component.placesRepositoryProvider.get().loadPlace(1)!! })
        // Off site, the place goes to the Google Maps app.
        assertEquals("com.google.android.apps.maps", run.nextStarted(main).`package`)

        // Arrived: the site offers to save the parking first.
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        // The lobby fix counts as arrival; the choice dialog is found by its positive button's
        // text.
        val choice = run.waitFor("parking choice") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.getButton(DialogInterface.BUTTON_POSITIVE)?.text?.toString() == "Save my parking" }
        }
        // The title is the name of the place loaded above.
        assertEquals("Main Hospital", choice.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val parking = Robolectric.buildActivity(LevelParkingActivity::class.java, run.nextStarted(main)).setup().get()
        run.waitFor("levels") { (parking.findViewById<ViewPager>(R.id.levelsPager)!!.adapter as? ParkingLevelPagerAdapter)?.takeIf { it.count == 2 } }
        // The pager is not moved here, so the first level, P1, is saved.
        parking.findViewById<View>(R.id.saveParkingButton)!!.performClick()
        val saved: Dialog = run.waitFor("saved dialog") {
            ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.parkingDialogTitle) != null }
        }
        assertEquals("p1", run.component.parkingRepositoryProvider.get().getSavedParking()!!.poiLocation.mapKey)
        // The done button names the next stop, the lobby.
        assertEquals("Go to Main Lobby", saved.findViewById<TextView>(R.id.parkingDialogDoneButton)!!.text.toString())
    }

    @Test
    fun parkingReminderOffSiteSaysParkingIsSavedOnSite() {
        val main = run.startMain()
        // No location is delivered, so the site counts as off site.
        main.actionHandler.handleDeepLink(main, "gozio://open/parkingReminder")
        val dialog = run.waitFor("the message") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)
                ?.takeIf { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == "Parking is available on site" }
        }
        assertEquals("Parking cannot be saved at this location.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
