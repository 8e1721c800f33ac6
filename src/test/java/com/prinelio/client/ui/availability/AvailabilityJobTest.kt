package com.prinelio.client.ui.availability

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.availability.LocationHelper
import appointments.ui.ProviderListAdapter
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.Provider
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.availability.details.AvailabilityDetailActivity
import com.prinelio.client.ui.availability.network.AvailabilityActivity
import com.prinelio.client.ui.webview.WebViewActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import stubs.maps.ShadowSupportMapFragment
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone

/** W16: the dashboard's availability card opens the care network (map, then list) from the data stub's
 *  /availability; a location opens its detail with the providers' open times, and a time opens its booking. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [ShadowSupportMapFragment::class], instrumentedPackages = ["com.google.android.gms.maps"])
class AvailabilityJobTest {
    private val run = WayfindingRun()
    private val zone = TimeZone.getDefault()

    @Before fun start() {
        // The detail lists only the times still ahead today: the device is in a zone where it is now 06:xx, so
        // the day's times (09:00 on) are ahead whatever the hour the test runs at.
        val offset = Math.floorMod(6 - LocalTime.now(ZoneOffset.UTC).hour + 12, 24) - 12
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)))
        run.start()
    }
    @After fun stop() {
        run.stop()
        TimeZone.setDefault(zone)
    }

    private fun View.withText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun availabilityCardOpensTheNetworkListAndALocationsBooking() {
        val main = run.startMain()
        // The card appears once the availability feed has answered; its title opens the network screen.
        val title = run.waitFor("the availability card") {
            main.findViewById<TextView>(R.id.availabilityCardTitleText)?.takeIf { it.isShown && it.text.isNotEmpty() }
        }
        title.performClick()
        val intent = run.nextStarted(main)
        assertEquals(AvailabilityActivity::class.java.name, intent.component!!.className)

        // It opens on the map, with room below the bars, and its sort bar's buttons in words; the toolbar toggle shows the list.
        val network = Robolectric.buildActivity(AvailabilityActivity::class.java, intent).setup().get()
        run.waitFor("the map with room") { network.findViewById<View>(R.id.mapContainer)?.takeIf { it.height > 0 } }
        assertNotNull(network.findViewById<View>(R.id.viewSortButtonsFirstAvailableButton)!!.withText("First available"))
        network.findViewById<View>(R.id.nearbyLocationsToolbarToggleButton)!!.performClick()
        val name = run.waitFor("the location list") { network.window.decorView.withText("Midtown Primary Care") }

        // A location card opens its detail: its providers with their open times from the stub; a time books.
        (name.parent as View).performClick()
        val detailIntent = run.nextStarted(network)
        val detail = Robolectric.buildActivity(AvailabilityDetailActivity::class.java, detailIntent).setup().get()
        val firstTime = run.waitFor("Maria Lopez's times") {
            (detail.window.decorView.withText("Maria Lopez, MD")?.parent as? View)
                ?.findViewById<RecyclerView>(R.id.availabilityList)?.getChildAt(0)
        }
        firstTime.performClick()
        val booking = run.nextStarted(detail)
        assertEquals(WebViewActivity::class.java.name, booking.component!!.className)
        // The provider's tracked link, its inner link marked as booked from the detail of a primary-care location.
        assertEquals("https://book.provider.example/provider/1001?utm_source=wayfinding&utm_medium=DetailPrimary",
            Uri.parse(booking.getStringExtra("url")).getQueryParameter("url"))

        // The location's description field, where it shows, opens the whole description.
        run.waitFor("the description field") {
            detail.findViewById<View>(R.id.providerDescriptionContainer)?.takeIf { it.isShown && it.height > 0 }
        }.performClick()
        assertEquals("Midtown Primary Care serves the neighbourhood.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.providerDescriptionText)!!.text.toString())
    }

    @Test
    fun locationsKeepOnlyProvidersWithTimesAhead() {
        // As the stub answers /availability/location: an urgent care whose first provider has no times and whose
        // second has one tomorrow, and a primary care whose only provider's time was yesterday.
        val json = """[
            {"id": 1, "lat": 33.8, "lng": -84.4, "distance": 1.0, "type": "URGENT", "name": "Urgent", "providers": [
                {"id": 11, "bookingUrl": "", "availability": []},
                {"id": 12, "bookingUrl": "", "availability": [{"startDateTime": "${LocalDate.now().plusDays(1)}T09:00:00"}]}]},
            {"id": 2, "lat": 33.8, "lng": -84.4, "distance": 1.0, "type": "PRIMARY", "name": "Primary", "providers": [
                {"id": 21, "bookingUrl": "", "availability": [{"startDateTime": "${LocalDate.now().minusDays(1)}T09:00:00"}]}]}]"""
        val locations = LocationHelper.filterInvalidLocations(jacksonObjectMapper().readValue<List<Location>>(json))
        // The urgent care's soonest provider is the one with a time; the primary care, with nothing ahead, is left out.
        assertEquals(listOf(1), locations.map { it.id })
        assertEquals(12, locations.single().soonestProvider?.id)
    }

    @Test
    fun aSpecialtyWithTwoSpacesIsShownCapitalized() {
        // A provider row of a location's detail, its specialty typed with a double space.
        val main = run.startMain()
        val provider = Provider(1, "Ana", null, "Ruiz", null, null, null, "family  medicine", true, true, null, null, "", null, null)
        val adapter = ProviderListAdapter(listOf(provider)) {}
        val row = adapter.createViewHolder(FrameLayout(main), 0)
        adapter.bindViewHolder(row, 0)
        assertEquals("Family  Medicine ", row.specialtyText.text.toString())
    }
}
