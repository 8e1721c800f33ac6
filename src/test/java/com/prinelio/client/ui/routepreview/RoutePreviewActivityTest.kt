package com.prinelio.client.ui.routepreview

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.local.parking.SavedParking
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import com.prinelio.client.ui.nav.NorbeVikActivity
import com.prinelio.client.ui.providers.detail.PhysicianDetailActivity
import androidx.recyclerview.widget.RecyclerView
import app.practice.locations.PracticeLocationsFragment
import com.google.android.material.tabs.TabLayout
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** Route preview: directions to the hospital, the drive there from off the site, the walk inside from its entrance,
 * the hand-off to Google Maps or Waze, the walk back to a car parked on the site first, and a
 * doctor's practice off the map. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RoutePreviewActivityTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun directionsToTheHospitalHandOffToGoogleMapsOrWaze() {
        val main = run.startMain()
        main.actionHandler.openPlaceDirections(main, "Main Hospital", 1)
        val preview = Robolectric.buildActivity(RoutePreviewActivity::class.java, run.nextStarted(main)).setup().get()

        // The site, then its default destination, walked to over the map from the nearest entrance (50 ft).
        run.waitFor("route shown") { preview.binding.poiLocationName.text.toString().ifEmpty { null } }
        assertEquals("Main Hospital", preview.binding.siteLocationName.text.toString())
        assertEquals("Main Lobby", preview.binding.poiLocationName.text.toString())
        assertEquals("Walk: 50 feet, 1 min", preview.binding.poiWalkingNavigationText.text.toString())

        preview.binding.startNavigationButton.performClick()
        val dialog: Dialog = run.waitFor("drive dialog") {
            ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.startYourDriveText) != null }
        }
        assertEquals("Main Lobby", dialog.findViewById<TextView>(R.id.startYourDriveText)!!.text.toString())
        assertEquals("Main Hospital", dialog.findViewById<TextView>(R.id.messageText)!!.text.toString())
        dialog.findViewById<Button>(R.id.googleMapsButton)!!.performClick()

        // The drive ends at the entrance: 50 ft south of the lobby.
        val handOff = run.nextStarted(preview)
        assertEquals(Intent.ACTION_VIEW, handOff.action)
        assertEquals("com.google.android.apps.maps", handOff.`package`)
        val (lat, lon) = Uri.parse(handOff.dataString).getQueryParameter("daddr")!!.split(",").map { it.toDouble() }
        assertEquals(25.7907 - 50 / 3.28084 / 111320, lat, 1e-7)
        assertEquals(-80.2128, lon, 1e-7)

        // The same offer taken to Waze: its link to the same point.
        preview.binding.startNavigationButton.performClick()
        val again: Dialog = run.waitFor("drive dialog again") {
            ShadowDialog.getLatestDialog()?.takeIf { it !== dialog && it.findViewById<View>(R.id.wazeButton) != null }
        }
        again.findViewById<Button>(R.id.wazeButton)!!.performClick()
        val waze = run.nextStarted(preview)
        assertEquals("com.waze", waze.`package`)
        assertEquals("https://waze.com/ul?ll=$lat,$lon&navigate=yes", waze.dataString)
    }

    @Test
    fun offTheSiteThePreviewShowsTheDriveToIt() {
        val main = run.startMain()
        // Two kilometres north of the hospital, off its site.
        run.deliverLocation(LOBBY_LAT + 0.018, LOBBY_LON)
        main.actionHandler.openPlaceDirections(main, "Main Hospital", 1)
        val preview = Robolectric.buildActivity(RoutePreviewActivity::class.java, run.nextStarted(main)).setup().get()

        // Google's directions from there to the entrance (the stub's straight drive at 30 mph): 1.3 miles, 3 minutes.
        run.waitFor("the drive") { preview.binding.carNavigationText.text.toString().ifEmpty { null } }
        assertEquals("Drive: 1.3 mi, 3 mins", preview.binding.carNavigationText.text.toString())
    }

    @Test
    fun savedParkingIsTheFirstStopAndTheWalkBackToItGoesOnToTheDestination() {
        val main = run.startMain()
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        run.component.parkingRepositoryProvider.get().saveParking(MapLocation(1, 2, 2, "p2"), null)
        main.actionHandler.openPlaceDirections(main, "Main Hospital", 1)
        val preview = Robolectric.buildActivity(RoutePreviewActivity::class.java, run.nextStarted(main)).setup().get()

        // On the site with the car parked there: the walk to the parking level (from the garage entrance) comes first.
        run.waitFor("parking stop") { preview.binding.myParkingText.text.toString().ifEmpty { null } }
        assertEquals("Garage Level P2", preview.binding.myParkingText.text.toString())
        assertEquals("Walk: 130 feet, 1 min", preview.binding.parkingNavigationText.text.toString())
        preview.binding.startNavigationButton.performClick()
        val walk = run.nextStarted(preview)
        assertEquals(NorbeVikActivity::class.java.name, walk.component!!.className)
        assertEquals("p2", walk.getParcelableExtra<SavedParking>("navParkingLocation")!!.poiLocation.mapKey)

        // At the car the trip goes on outdoors, to the lobby the preview was for.
        val nav = Robolectric.buildActivity(NorbeVikActivity::class.java, walk).setup().get()
        nav.findViewById<View>(R.id.stopButton)!!.performClick()
        val onward = run.nextStarted(nav)
        assertEquals(RoutePreviewActivity::class.java.name, onward.component!!.className)
        assertEquals("Main Lobby", onward.getStringExtra("routingPlaceName"))
        assertEquals(25.7907 - 50 / 3.28084 / 111320, onward.getDoubleExtra("latitude", 0.0), 1e-7)
    }

    @Test
    fun aDoctorsPracticeOffTheMapIsRoutedToFromItsLocationsTab() {
        val main = run.startMain()
        val detail = Robolectric.buildActivity(PhysicianDetailActivity::class.java,
            Intent(main, PhysicianDetailActivity::class.java).putExtra("physicianId", 3)).setup().get()
        run.waitFor("the tabs") { detail.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1) }.select()
        val list = run.waitFor("the practices") {
            (detail.supportFragmentManager.findFragmentById(R.id.contentContainer) as? PracticeLocationsFragment)
                ?.view as? RecyclerView
        }
        val row = run.waitFor("the practice row") { list.findViewHolderForAdapterPosition(0) }
        row.itemView.findViewById<View>(R.id.placeCell)!!.performClick()

        // A practice with no place on the map: the drive to its own coordinates.
        val preview = Robolectric.buildActivity(RoutePreviewActivity::class.java, run.nextStarted(detail)).setup().get()
        run.waitFor("the practice") { preview.binding.siteLocationName.text.toString().ifEmpty { null } }
        assertEquals("South Miami Practice", preview.binding.siteLocationName.text.toString())
        assertFalse(preview.binding.poiLocationName.isShown)
    }
}
