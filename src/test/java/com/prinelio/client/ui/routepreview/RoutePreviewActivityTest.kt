package com.prinelio.client.ui.routepreview

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.prinelio.client.testsupport.WayfindingRun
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

/** Route preview: directions to the hospital, the walk inside from its entrance, and the hand-off to Google Maps. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RoutePreviewActivityTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun directionsToTheHospitalHandOffToGoogleMaps() {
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
    }
}
