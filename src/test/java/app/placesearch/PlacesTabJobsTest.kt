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
import sitefilter.SiteFilterFragment
import org.junit.Assert.assertNull
import com.prinelio.client.ui.webview.WebViewActivity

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

    /** Types [typed] and presses the search key. */
    private fun searchKey(map: NetworkMapFragment, typed: String) {
        val field = map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!
        field.requestFocus()
        field.setText(typed)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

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
        searchKey(map, "deck")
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

    /** A link from outside (DeepLinkActivity → router → the main screen's action), the app started before (local data loaded). */
    private fun openLink(link: String): NetworkMapFragment {
        run.nextStarted(Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get())
        val linkScreen = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, run.nextStarted(linkScreen)).setup().get()
        return waitFor("network map") {
            val search = (main.currentFragment as? PlaceSearchHost)?.childFragmentManager?.fragments?.firstOrNull { it is PlaceSearchFragment }
            search?.childFragmentManager?.findFragmentById(R.id.searchMapContainer) as? NetworkMapFragment
        }
    }

    @Test
    fun placeSearchLinkListsTheMatchingPlaces() {
        // W03: the main screen's "place_search" action.
        val map = openLink("gozio://open/placeSearch?query=Garage")
        val results = waitFor("results") { map.binding?.searchResultsPanel?.resultsList }
        results.waitForRow("Parking Garage")
        assertTrue(results.texts().containsAll(listOf("Garage Level P1", "Garage Level P2")))
    }

    @Test
    fun placeLinkOpensThePlacePanelOnTheOutdoorMap() {
        // W03/W07: the main screen's "place_detail" action; the panel stays once the map has restored its state.
        val map = openLink("gozio://open/places/30")
        val firstLoad = NetworkMapFragment::class.java.getDeclaredField("firstLoad").apply { isAccessible = true }
        waitFor("the map's state restored") { (firstLoad.get(map) == false).takeIf { it } }
        run.idle()
        val panel = waitFor("place panel") { map.placePanelFragment?.view?.takeIf { map.binding!!.placePanelContainer.isShown } }
        assertEquals("North Clinic", panel.findViewById<TextView>(R.id.placeNameText)!!.text.toString())
        assertTrue(!map.binding!!.explorePanel.isShown)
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
    fun aFavouriteSavedByAnOlderVersionIsOnTheExplorePanel() {
        // An older version kept favourites under "favPoiIDs", each id followed by ";" (4 is Radiology).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("favPoiIDs", "4;").commit()
        val map = openPlacesTab()
        map.binding!!.explorePanelList.waitForRow("Radiology")
    }

    @Test
    fun aSiteNavigatedToIsARecentUntilCleared() {
        val map = openPlacesTab()
        searchKey(map, "north")
        map.binding!!.searchResultsPanel.resultsList.waitForRow("North Clinic")
        // Navigating to a place records it as recent; the network's explore panel lists recent sites.
        val explore = throughThePanelBackToExplore(map, "North Clinic") { panel ->
            panel.findViewById<View>(R.id.navigateButton)!!.performClick()
            // A site off the indoor maps: the drive is handed to the maps app.
            assertEquals("com.google.android.apps.maps", run.nextStarted(map.requireActivity()).`package`)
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

    /** The place names a results list shows, in order. */
    private fun RecyclerView.names(): List<String> {
        texts()
        return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.placeName)?.text?.toString() }
    }

    @Test
    fun siteFilterPickedKeepsTheNextSearchToThatSite() {
        val map = openPlacesTab()
        map.binding!!.siteFilterButton.performClick()
        // The filter screen over the tab: "All locations" and the mapped sites by short name; the user picks East Pavilion.
        val tab = map.parentSearchFragment.parentFragmentManager
        val filter = waitFor("the site list") { tab.findFragmentById(R.id.tabFragmentContainer) as? SiteFilterFragment }
        val list = filter.binding.filterList.waitForRow("East")
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.label)?.text?.toString() == "East" }
            .findViewById<View>(R.id.cell)!!.performClick()
        waitFor("the map again") { tab.findFragmentById(R.id.tabFragmentContainer) as? PlaceSearchFragment }
        // "parking" names the Main Hospital's Parking Garage and the East Pavilion's Deck Parking: the site's one is left.
        searchKey(map, "parking")
        val results = map.binding!!.searchResultsPanel.resultsList
        waitFor("the site's result") { results.names().takeIf { it == listOf("Deck Parking") } }
    }

    @Test
    fun curatedListLinkShowsItsSectionsAndItsTagStartsAFreshSearch() {
        // curated_lists.json list 1 "Getting Here": Parking (Garage Level P1, P2), Arrival (Main Lobby).
        val map = openLink("gozio://open/curatedLists/1")
        val results = waitFor("results") { map.binding?.searchResultsPanel?.resultsList }
        val sections = listOf("Parking", "Garage Level P1", "Garage Level P2", "Arrival", "Main Lobby")
        waitFor("the list's sections and its tag") {
            results.takeIf { it.texts().filter { t -> t in sections } == sections && texts(map.binding!!.listTag).contains("Getting Here") }
        }
        // The tag drops the list and opens the search field for a new search.
        map.binding!!.listTag.performClick()
        waitFor("a fresh search") { map.binding!!.takeIf { !it.listTag.isShown && it.typeAheadView.isShown } }
    }

    @Test
    fun aSearchedTermIsARecentOfTheTypeAheadUntilCleared() {
        val map = openPlacesTab()
        search(map, "radio", "Radiology")
        val field = map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!
        val recents = map.binding!!.searchRecentsList
        // Back closes the search; the search field taken again lists the term among the recents.
        fun reopen() {
            map.requireActivity().onBackPressedDispatcher.onBackPressed()
            waitFor("the search closed") { map.binding!!.takeIf { !it.searchResultsPanel.root.isShown && !it.typeAheadView.isShown } }
            field.clearFocus()
            field.requestFocus()
            waitFor("the recent") { recents.takeIf { it.isShown && it.adapter?.itemCount == 1 && it.texts().contains("radio") } }
        }
        reopen()
        // The recent runs its search again.
        recents.getChildAt(0).performClick()
        val results = map.binding!!.searchResultsPanel.resultsList
        waitFor("its results") { results.takeIf { map.binding!!.searchResultsPanel.root.isShown && it.names() == listOf("Radiology") } }
        reopen()
        map.binding!!.recentHeader.clearRecentsButton.performClick()
        waitFor("the recents gone") { map.binding!!.takeIf { it.searchRecentsList.adapter!!.itemCount == 0 && !it.recentHeader.root.isShown } }
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("recentSearches", null))
    }

    @Test
    fun aPlacesOwnActionRowOpensItsLink() {
        val map = openPlacesTab()
        val results = search(map, "radio", "Radiology")
        results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.placeCell)!!.performClick()
        // Save and Share come first; then Radiology's own action from the data (places.json).
        val actions = waitFor("the place's action") {
            map.placePanelFragment?.view?.findViewById<RecyclerView>(R.id.actionLinksList)?.takeIf { it.adapter?.itemCount == 3 }
        }
        // The row as the list binds it (the row's listener sits on its inner view).
        @Suppress("UNCHECKED_CAST")
        val adapter = actions.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = adapter.createViewHolder(actions, adapter.getItemViewType(2)).also { adapter.bindViewHolder(it, 2) }
        assertTrue(texts(row.itemView).contains("Radiology Website"))
        (row.itemView as ViewGroup).getChildAt(0).performClick()
        val page = waitFor("the web page") { shadowOf(map.requireActivity()).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals("https://radiology.example/", page.getStringExtra("url"))
    }

    @Test
    fun categoryLinkListsItsPlacesUnderTheCategoryTag() {
        // The link's category is the search's category filter (the search stand-in takes it as the ids a result must have).
        val map = openLink("gozio://open/placeSearch?category=7")
        val results = waitFor("results") { map.binding?.searchResultsPanel?.resultsList }
        val tag = map.getString(R.string.category_name_placeholder)
        waitFor("the category's place under its tag") {
            results.takeIf { it.names() == listOf("Garage Level P1") && texts(map.binding!!.listTag).contains(tag) }
        }
    }

    @Test
    fun aTappedSuggestionRunsItsLink() {
        val map = openPlacesTab()
        val field = map.requireView().findViewById<EditText>(R.id.toolbarSearchField)!!
        field.requestFocus()
        field.setText("park")
        // typeahead.json: "Parking" links to the search for "Garage".
        val suggestions = map.binding!!.typeaheadList.waitForRow("Parking")
        (0 until suggestions.childCount).map { suggestions.getChildAt(it) }.single { texts(it).contains("Parking") }.performClick()
        val results = map.binding!!.searchResultsPanel.resultsList
        waitFor("the link's results") {
            results.takeIf { map.binding!!.searchResultsPanel.root.isShown && it.names().toSet() == setOf("Parking Garage", "Garage Level P1", "Garage Level P2") }
        }
    }
}
