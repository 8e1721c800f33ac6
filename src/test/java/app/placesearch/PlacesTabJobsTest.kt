package app.placesearch

import android.view.View
import android.content.Intent
import android.net.Uri
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.startup.DeepLinkActivity
import com.prinelio.client.ui.startup.StartupActivity
import app.search.sort.SortSheetFragment
import androidx.preference.PreferenceManager
import com.prinelio.client.ui.debug.search.SearchDebugActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragments.PlaceSearchFragment
import app.map.NetworkMapFragment
import app.maps2.ClusterItem
import app.maps2.ClusterMapController
import com.google.maps.android.clustering.algo.StaticCluster
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.testsupport.WayfindingRun
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.maps.ShadowSupportMapFragment

/**
 * The Places tab as its user reaches it (start → MainActivity → third tab), on the data stub and the local search:
 * W06 search bar / type-ahead / results, W07 the place panel of a result, W08 the outdoor network map's pins,
 * the explore panel's actions, favourites and recents.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowSupportMapFragment::class], instrumentedPackages = ["com.google.android.gms.maps"])
class PlacesTabJobsTest {

    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    private fun <T> waitFor(what: String, get: () -> T?): T = run.waitFor(what, get)

    /** Start → MainActivity → Places tab; returns the outdoor map the tab opens. */
    private fun openPlacesTab(): NetworkMapFragment {
        val main = run.startMain()
        main.binding.bottomNavigationView.selectedItemId = 2
        return waitFor("network map") {
            val host = main.currentFragment as? PlaceSearchHost
            val search = host?.childFragmentManager?.fragments?.firstOrNull { it is PlaceSearchFragment }
            search?.childFragmentManager?.findFragmentById(R.id.searchMapContainer) as? NetworkMapFragment
        }
    }

    /** The texts a list shows once laid out. */
    private fun RecyclerView.texts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return texts(this)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun RecyclerView.waitForRow(text: String) =
        waitFor("a row \"$text\"") { if (adapter != null && texts().any { it.contains(text) }) this else null }

    private fun search(map: NetworkMapFragment, typed: String, suggestion: String): RecyclerView {
        val field = map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!
        field.requestFocus()
        field.setText(typed)
        map.binding!!.typeaheadList.waitForRow(suggestion)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return map.binding!!.searchResultsPanel.resultsList.waitForRow(suggestion)
    }

    @Test
    fun typedWordsGiveSuggestionsAndTheSearchKeyListsMatchingPlaces() {
        val map = openPlacesTab()
        val results = search(map, "radio", "Radiology")
        assertEquals(1, results.adapter!!.itemCount)
    }

    @Test
    fun aResultOpensItsPlacePanelWithHoursAndActions() {
        val map = openPlacesTab()
        val results = search(map, "radio", "Radiology")
        results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.placeCell)!!.performClick()
        val panel = waitFor("place panel") { map.placePanelFragment?.view?.takeIf { map.binding!!.placePanelContainer.isShown } }
        waitFor("name") { panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString().takeIf { it == "Radiology" } }
        waitFor("hours") { panel.findViewById<RecyclerView>(R.id.hoursList)!!.adapter?.itemCount?.takeIf { it > 0 } }
        waitFor("actions") { panel.findViewById<RecyclerView>(R.id.actionLinksList)!!.adapter?.itemCount?.takeIf { it > 0 } }
        // Its first medium heads the panel; the others are its additional media.
        waitFor("media") { panel.findViewById<RecyclerView>(R.id.additionalMediaList)!!.adapter?.itemCount?.takeIf { it == 1 } }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun networkSitesArePinsAndATapOpensTheirPlaces() {
        val map = openPlacesTab()
        val pins = NetworkMapFragment::class.java.getDeclaredField("mapDelegate").apply { isAccessible = true }
            .get(map) as ClusterMapController<List<Place>>
        // The clinic sites cluster; the hospital site is drawn apart and never clusters.
        val items = waitFor("pins") { pins.clusterManager.algorithm.items.takeIf { it.size == 2 } }
        assertEquals(setOf("North Clinic", "North Urgent Care"), items.flatMap { i -> i.data.map { it.name } }.toSet())
        assertEquals(1, pins.unclusteredMarkerCollection.markers.size)

        // A tap on the cluster lists its places; a tap on one pin opens that place's panel.
        pins.selectCluster(StaticCluster<ClusterItem<List<Place>>>(items.first().position).apply { items.forEach { add(it) } })
        val list = map.binding!!.placeGroupPanel.resultsList
        list.waitForRow("North Urgent Care")
        assertTrue(list.texts().any { it.contains("North Clinic") })

        val clinic = items.first { i -> i.data.single().name == "North Clinic" }
        pins.selectPosition(clinic.position)
        val panel = waitFor("place panel") { map.placePanelFragment?.view?.takeIf { map.binding!!.placePanelContainer.isShown } }
        waitFor("name") { panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString().takeIf { it == "North Clinic" } }
    }

    @Test
    fun inDebugModeTheResultsDebugButtonShowsHowEachResultScored() {
        // Debug mode as the debug settings' switch stores it (that switch: DebugScreensJobTest).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("debugMode", true).commit()
        val map = openPlacesTab()
        search(map, "radio", "Radiology")
        val button = map.binding!!.searchResultsPanel.searchDebugButton
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val intent = waitFor("search debug") { shadowOf(map.requireActivity()).nextStartedActivity }
        val debug = Robolectric.buildActivity(SearchDebugActivity::class.java, intent).setup().get()
        assertEquals("radio", debug.findViewById<TextView>(R.id.searchDebugTitle)!!.text.toString())
        // One section a result: Radiology, its words scored against the query.
        val list = debug.findViewById<RecyclerView>(R.id.searchDebugList)!!
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(list.texts().toString(), list.texts().any { it.contains("Radiology") })
    }

    @Test
    fun sortSheetPutsTheResultsInNameOrder() {
        val map = openPlacesTab()
        val field = map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!
        field.requestFocus()
        field.setText("deck")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = map.binding!!.searchResultsPanel.resultsList
        fun order(): List<String> {
            results.texts()
            return (0 until results.childCount).mapNotNull { results.getChildAt(it).findViewById<TextView>(R.id.placeName)?.text?.toString() }
        }
        // Best match first (the local search's order); "desk" is a near match.
        waitFor("the results") { order().takeIf { it == listOf("Deck Parking", "East Deck", "Check-in Desk") } }

        map.requireView().findViewById<View>(R.id.sortButton)!!.performClick()
        run.idle()
        val sheet = map.childFragmentManager.findFragmentByTag("sortSheet") as SortSheetFragment
        val options = sheet.requireView().findViewById<RecyclerView>(R.id.optionsList)!!
        options.texts()
        (0 until options.childCount).map { options.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.label)?.text?.toString() == map.getString(R.string.alphabetically) }
            .findViewById<View>(R.id.cell)!!.performClick()
        waitFor("name order") { order().takeIf { it == listOf("Check-in Desk", "Deck Parking", "East Deck") } }
    }

    @Test
    fun placeSearchLinkListsTheMatchingPlaces() {
        // W03: a place-search link from outside (DeepLinkActivity → router → the main screen's "place_search" action),
        // the app started before (local data loaded).
        run.nextStarted(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get())
        val link = Robolectric.buildActivity(DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("gozio://open/placeSearch?query=Garage"))).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, run.nextStarted(link)).setup().get()
        val map = waitFor("network map") {
            val search = (main.currentFragment as? PlaceSearchHost)?.childFragmentManager?.fragments?.firstOrNull { it is PlaceSearchFragment }
            search?.childFragmentManager?.findFragmentById(R.id.searchMapContainer) as? NetworkMapFragment
        }
        val results = waitFor("results") { map.binding?.searchResultsPanel?.resultsList }
        results.waitForRow("Parking Garage")
        assertTrue(results.texts().containsAll(listOf("Garage Level P1", "Garage Level P2")))
    }

    /** Opens the place panel of the result [name], [tap]s in it and goes back twice, to the explore panel. */
    private fun throughThePanelBackToExplore(map: NetworkMapFragment, name: String, tap: (View) -> Unit): RecyclerView {
        val results = map.binding!!.searchResultsPanel.resultsList
        results.texts()
        (0 until results.childCount).map { results.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.placeName)?.text?.toString() == name }
            .findViewById<View>(R.id.placeCell)!!.performClick()
        val panel = waitFor("place panel") { map.placePanelFragment?.view?.takeIf { map.binding!!.placePanelContainer.isShown } }
        waitFor("name") { panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString().takeIf { it == name } }
        tap(panel)
        // Back: from the panel to the results, then out of the search to the explore panel.
        val back = map.requireActivity().onBackPressedDispatcher
        back.onBackPressed()
        waitFor("the results again") { map.binding!!.takeIf { !it.placePanelContainer.isShown && it.searchResultsPanel.root.isShown } }
        back.onBackPressed()
        return map.binding!!.explorePanelList
    }

    @Test
    fun aSavedPlaceIsAFavouriteOnTheExplorePanelAndOpensFromThere() {
        val map = openPlacesTab()
        search(map, "radio", "Radiology")
        val explore = throughThePanelBackToExplore(map, "Radiology") { panel ->
            // The panel's first action row is "Save this location".
            val actions = waitFor("actions") { panel.findViewById<RecyclerView>(R.id.actionLinksList)!!.takeIf { it.adapter != null } }
            actions.texts()
            (actions.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0).performClick()
        }
        // The favourites row (Radiology is no site, so it is no recent of the network map) opens the place again.
        val row = waitFor("the favourite") {
            explore.texts()
            explore.findViewById<TextView>(R.id.favoriteNameText)?.takeIf { it.text.toString() == "Radiology" && !map.binding!!.placePanelContainer.isShown }
        }
        (row.parent as View).performClick()
        val panel = waitFor("place panel") { map.placePanelFragment?.view?.takeIf { map.binding!!.placePanelContainer.isShown } }
        assertEquals("Radiology", panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString())
    }

    @Test
    fun aSiteNavigatedToIsARecentUntilCleared() {
        val map = openPlacesTab()
        val field = map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!
        field.requestFocus()
        field.setText("north")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        map.binding!!.searchResultsPanel.resultsList.waitForRow("North Clinic")
        // Navigating to a place records it as recent; the network's explore panel lists recent sites.
        val explore = throughThePanelBackToExplore(map, "North Clinic") { panel ->
            panel.findViewById<View>(R.id.navigateButton)!!.performClick()
        }
        val clear = waitFor("the recent") {
            explore.texts()
            explore.findViewById<View>(R.id.clearRecentsButton)?.takeIf { explore.texts().contains("North Clinic") }
        }
        clear.performClick()
        waitFor("the recents gone") { explore.takeIf { !it.texts().contains("North Clinic") } }
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("places", null))
    }

    @Test
    fun anExploreActionListsItsCategoryOfPlaces() {
        // The network's explore panel (explore.json, site -1): one action, "Parking", a link to category ids 7 and 8.
        val map = openPlacesTab()
        val explore = map.binding!!.explorePanelList
        val action = waitFor("the action") {
            explore.texts()
            explore.findViewById<TextView>(R.id.labelText)?.takeIf { it.text.toString() == "Parking" }
        }
        (action.parent as View).performClick()
        val results = map.binding!!.searchResultsPanel.resultsList
        waitFor("the category's places") {
            results.texts()
            (0 until results.childCount).map { results.getChildAt(it).findViewById<TextView>(R.id.placeName)?.text?.toString() }
                .takeIf { it.toSet() == setOf("Garage Level P1", "Garage Level P2") }
        }
    }
}
