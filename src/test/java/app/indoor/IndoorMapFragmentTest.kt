package app.indoor

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.content.Intent
import android.net.Uri
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.DeepLinkActivity
import com.prinelio.client.ui.startup.StartupActivity
import org.robolectric.Robolectric
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.fragments.PlaceSearchFragment
import app.map.NetworkMapFragment
import app.maps2.ClusterMapController
import app.placesearch.PlaceSearchHost
import com.prinelio.client.data.model.db.place.Place
import edu.miami.uhealth.R
import org.junit.Assert.assertFalse
import org.robolectric.annotation.Config
import stubs.maps.ShadowSupportMapFragment
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LAT
import com.prinelio.client.testsupport.WayfindingRun.Companion.LOBBY_LON
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Indoor map of the hospital: opened for the site, its building and floor pickers, find me once on site, search and
 * pins, the site's explore panel; reached from the outdoor network map (W08: its find me, its own hospital marker).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowSupportMapFragment::class], instrumentedPackages = ["com.google.android.gms.maps"])
class IndoorMapFragmentTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    private fun FragmentManager.find(): IndoorMapFragment? = fragments.firstNotNullOfOrNull {
        it as? IndoorMapFragment ?: (it as Fragment).childFragmentManager.find()
    }

    /** The map the Places tab shows now (network or indoor). */
    private fun MainActivity.shownMap(): Fragment? {
        val search = (currentFragment as? PlaceSearchHost)?.childFragmentManager?.fragments?.firstOrNull { it is PlaceSearchFragment }
        return search?.childFragmentManager?.findFragmentById(R.id.searchMapContainer)
    }

    /** Start → MainActivity → Places tab: the outdoor network map and its pins. */
    @Suppress("UNCHECKED_CAST")
    private fun openNetworkMap(main: MainActivity): Pair<NetworkMapFragment, ClusterMapController<List<Place>>> {
        main.binding.bottomNavigationView.selectedItemId = 2
        val map = run.waitFor("network map") { main.shownMap() as? NetworkMapFragment }
        val pins = NetworkMapFragment::class.java.getDeclaredField("mapDelegate").apply { isAccessible = true }
            .get(map) as ClusterMapController<List<Place>>
        run.waitFor("the map") { pins.map }
        return map to pins
    }

    /** Types [term] in the map's search bar and presses the keyboard's search key. */
    private fun Fragment.searchFor(term: String) {
        val field = requireView().findViewById<EditText>(R.id.toolbarSearchField)!!
        field.requestFocus()
        field.setText(term)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the picker with [button] and picks the row labelled [label]. */
    private fun IndoorMapFragment.pick(button: View, label: String) {
        button.performClick()
        run.idle()
        assertTrue("the picker shows", binding!!.buildingFloorSelector.root.isShown)
        val list = binding!!.buildingFloorSelector.optionsList
        val adapter = list.adapter as ChoiceListAdapter
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, adapter.items.indexOf(label))
        holder.binding.cell.performClick()
    }

    @Test
    fun siteMapPicksBuildingsAndFloors() {
        val main = run.startMain()
        main.actionHandler.openIndoorMap(main, 1)
        val indoor = run.waitFor("indoor map") { main.supportFragmentManager.find()?.takeIf { it.binding != null } }
        val presenter = indoor.mapPresenter

        // The site opens on its default destination's building and floor (Main Lobby: Central Tower, level 1).
        run.waitFor("default floor") { presenter.floor?.takeIf { presenter.building?.name == "Central Tower" } }
        assertEquals(1, presenter.floor!!.mapFloorId)
        val buttons = indoor.binding!!.buildingFloorButtons
        assertTrue(buttons.buildingButton.visibility == View.VISIBLE && buttons.floorButton.visibility == View.VISIBLE)

        indoor.pick(buttons.floorButton, "2")
        run.waitFor("level 2") { presenter.floor?.takeIf { it.mapFloorId == 2 } }

        indoor.pick(buttons.buildingButton, "Garage")
        run.waitFor("garage") { presenter.building?.takeIf { it.name == "Parking Garage" } }
        assertEquals("P1", presenter.floor!!.displayName)

        // Find me appears once the user is positioned on the mapped site.
        assertEquals(View.GONE, indoor.binding!!.findMeButton.root.visibility)
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        val findMe = run.waitFor("find me") { indoor.binding!!.findMeButton.root.takeIf { it.visibility == View.VISIBLE } }
        // Its tap brings the map back from the garage to the user's building and floor (the lobby: tower, level 1).
        assertEquals("Parking Garage", presenter.building!!.name)
        findMe.performClick()
        run.waitFor("the user's floor") { presenter.floor?.takeIf { it.mapFloorId == 1 && presenter.building?.name == "Central Tower" } }
    }

    @Test
    fun departmentLinkOpensItsBuildingOnTheIndoorMap() {
        // W03: a departments link from outside (DeepLinkActivity → router → the main screen's "department" action),
        // the app started before (local data loaded).
        run.nextStarted(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get())
        val link = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("gozio://open/departments/D200"))).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, run.nextStarted(link)).setup().get()
        val indoor = run.waitFor("indoor map") { main.supportFragmentManager.find()?.takeIf { it.binding != null } }
        // Department D200 is in Central Tower, a building of the mapped hospital site.
        run.waitFor("its building") { indoor.mapPresenter.building?.takeIf { it.name == "Central Tower" } }
    }

    @Test
    fun onSiteThePlacesTabOpensTheSitesMap() {
        val main = run.startMain()
        run.deliverLocation(LOBBY_LAT, LOBBY_LON)
        main.binding.bottomNavigationView.selectedItemId = 2
        // PlaceSearchPresenter.handleSearchAction: the user's site (the lobby's hospital) opens over the network map.
        val indoor = run.waitFor("indoor map") { (main.shownMap() as? IndoorMapFragment)?.takeIf { it.binding != null } }
        run.waitFor("the hospital") { indoor.mapPresenter.site?.takeIf { it.name == "Main Hospital" } }
    }

    @Test
    fun findMeOnTheNetworkMapMovesItToTheUser() {
        val (map, pins) = openNetworkMap(run.startMain())
        // Two kilometres north of the hospital (off site).
        run.deliverLocation(LOBBY_LAT + 0.018, LOBBY_LON)
        run.waitFor("find me") { map.binding!!.findMeButton.root.takeIf { it.visibility == View.VISIBLE } }.performClick()
        run.waitFor("the camera on the user") {
            pins.map!!.cameraPosition.target.takeIf { it.latitude == LOBBY_LAT + 0.018 && it.longitude == LOBBY_LON }
        }
    }

    @Test
    fun searchResultsAreTheNetworkMapsPins() {
        val (map, pins) = openNetworkMap(run.startMain())
        run.waitFor("the network's pins") { pins.unclusteredMarkerCollection.markers.singleOrNull() }
        map.searchFor("radio")
        // Radiology's pin alone replaces the network's (the clinics and the hospital's own marker).
        run.waitFor("the result's pin") {
            pins.clusterManager.algorithm.items.singleOrNull()?.takeIf { it.data.single().name == "Radiology" }
        }
        assertTrue(pins.unclusteredMarkerCollection.markers.isEmpty())
    }

    @Test
    fun hospitalMarkerOpensItsIndoorMapAndBackReturnsToTheNetworkMap() {
        val main = run.startMain()
        val (map, pins) = openNetworkMap(main)
        // The hospital is the map's own marker (drawn apart, never clustered); the map hands a tap on it to the
        // marker manager, which passes it to the marker's collection.
        val hospital = run.waitFor("the hospital marker") { pins.unclusteredMarkerCollection.markers.singleOrNull() }
        pins.clusterManager.markerManager.onMarkerClick(hospital)
        val panel = run.waitFor("place panel") { map.placePanelFragment?.view?.takeIf { map.binding!!.placePanelContainer.isShown } }
        run.waitFor("name") { panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString().takeIf { it == "Main Hospital" } }

        // A mapped site's panel offers its indoor map.
        run.waitFor("indoor map button") { panel.findViewById<View>(R.id.indoorMapButton)!!.takeIf { it.visibility == View.VISIBLE } }
            .performClick()
        val indoor = run.waitFor("indoor map") { (main.shownMap() as? IndoorMapFragment)?.takeIf { it.binding != null } }
        run.waitFor("its building") { indoor.mapPresenter.building?.takeIf { it.name == "Central Tower" } }

        main.onBackPressedDispatcher.onBackPressed()
        run.waitFor("the network map again") { (main.shownMap() as? NetworkMapFragment)?.takeIf { it === map && it.binding != null } }
    }

    @Test
    fun aResultsIndoorMapButtonOpensTheSiteMapOnItsFloor() {
        val main = run.startMain()
        val (map, _) = openNetworkMap(main)
        map.searchFor("radio")
        val results = map.binding!!.searchResultsPanel.resultsList
        run.waitFor("the result") { results.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.placeCell)!!.performClick()
        val panel = run.waitFor("place panel") { map.placePanelFragment?.view?.takeIf { map.binding!!.placePanelContainer.isShown } }
        run.waitFor("name") { panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString().takeIf { it == "Radiology" } }

        // Radiology's site is mapped: its panel's map button opens the site map on Radiology's building and floor.
        run.waitFor("indoor map button") { panel.findViewById<View>(R.id.indoorMapButton)!!.takeIf { it.visibility == View.VISIBLE } }
            .performClick()
        val indoor = run.waitFor("indoor map") { (main.shownMap() as? IndoorMapFragment)?.takeIf { it.binding != null } }
        run.waitFor("level 2") { indoor.mapPresenter.floor?.takeIf { it.mapFloorId == 2 && indoor.mapPresenter.building?.name == "Central Tower" } }
        // ... with Radiology selected, in its place panel.
        val indoorPanel = run.waitFor("its place panel") { indoor.placePanelFragment?.view?.takeIf { indoor.binding!!.placePanelContainer.isShown } }
        run.waitFor("its name") { indoorPanel.findViewById<TextView>(R.id.placeNameText)!!.text.toString().takeIf { it == "Radiology" } }
        assertEquals(4, indoor.getCurrentPlaceId())
    }

    @Test
    fun aTappedPinOnTheSiteMapOpensItsPlacePanel() {
        val main = run.startMain()
        main.actionHandler.openIndoorMap(main, 1)
        val indoor = run.waitFor("indoor map") { main.supportFragmentManager.find()?.takeIf { it.binding != null } }
        run.waitFor("default floor") { indoor.mapPresenter.floor?.takeIf { it.mapFloorId == 1 } }
        // The renderer reports the marker under a tap (the cafeteria, map_1.json), then the tap itself.
        val window = indoor.getIndoorMapFragment()!!
        window.onPOISelected(1, 1, 1, -50f, 150f, "cafeteria")
        window.onSingleTapEvent(500f, 800f)
        val panel = run.waitFor("place panel") { indoor.placePanelFragment?.view?.takeIf { indoor.binding!!.placePanelContainer.isShown } }
        run.waitFor("name") { panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString().takeIf { it == "Cafeteria" } }
    }

    @Test
    fun searchOnTheSiteMapShowsTheResultsFloorAndPinsOnlyThem() {
        val main = run.startMain()
        main.actionHandler.openIndoorMap(main, 1)
        val indoor = run.waitFor("indoor map") { main.supportFragmentManager.find()?.takeIf { it.binding != null } }
        val presenter = indoor.mapPresenter
        run.waitFor("default floor") { presenter.floor?.takeIf { it.mapFloorId == 1 } }
        val window = indoor.getIndoorMapFragment()!!
        assertTrue(window.getMapLabel(1, 1, 1, "cafeteria").visible)

        indoor.searchFor("radio")
        // The map goes to the first result's floor (Radiology: Central Tower, level 2) and labels only the results.
        run.waitFor("level 2") { presenter.floor?.takeIf { it.mapFloorId == 2 } }
        assertTrue(window.getMapLabel(1, 1, 2, "radiology").visible)
        assertFalse(window.getMapLabel(1, 1, 1, "cafeteria").visible)
    }

    @Test
    fun theSiteMapsExplorePanelIsTheSitesOwn() {
        val main = run.startMain()
        main.actionHandler.openIndoorMap(main, 1)
        val indoor = run.waitFor("indoor map") { main.supportFragmentManager.find()?.takeIf { it.binding != null } }
        // explore.json: the hospital's own panel (site 1: Cafeteria), not the network's (site -1: Parking).
        val list = indoor.binding!!.explorePanelList
        run.waitFor("the site's panel") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            texts(list).takeIf { it.contains("Cafeteria") }
        }.let { assertFalse(it.toString(), "Parking" in it) }
    }
}
