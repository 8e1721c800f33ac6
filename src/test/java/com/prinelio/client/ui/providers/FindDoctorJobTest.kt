package com.prinelio.client.ui.providers

import android.widget.Button
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import app.maps2.ClusterMapController
import specialtyfilter.SpecialtyFilterFragment
import languagefilter.LanguageFilterFragment
import ui.distance.LocationFilterFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentManager
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.providers.detail.PhysicianDetailActivity
import org.robolectric.Robolectric
import app.physician.PhysicianSearchFragment
import app.providers.ProvidersFragment
import app.ui.binding.PhysiciansSearchFragmentBinding
import com.prinelio.client.testsupport.WayfindingRun
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.maps.ShadowSupportMapFragment
import ui.physician.SearchResultAdapter
import kotlin.math.abs

/** W13: the Find a Doctor tab, its keyword search and filters, and the results the data stub's provider search gives. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [ShadowSupportMapFragment::class], instrumentedPackages = ["com.google.android.gms.maps"])
class FindDoctorJobTest {
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun keywordSearchListsTheMatchingDoctors() {
        val main = run.startMain()
        main.binding.bottomNavigationView.selectedItemId = 1
        run.idle()
        val tabs = (main.currentFragment as ProvidersFragment).childFragmentManager

        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view }
            .findViewById<Button>(R.id.keywordSearchButton)!!.performClick()
        val search = run.waitFor("the search screen") {
            tabs.findFragmentById(R.id.tabFragmentContainer) as? PhysicianSearchFragment
        }
        val binding = PhysiciansSearchFragmentBinding.bind(search.requireView())
        binding.searchToolbar.setQuery("cardio")

        // Both cardiologists of the data set, the search's rank order kept.
        val list = binding.searchResultsPanel.resultsList
        run.waitFor("the results") { (list.adapter as SearchResultAdapter).itemCount.takeIf { it == 2 } }
        assertEquals(main.getString(R.string.all_results, 2), binding.searchResultsPanel.headerText.text.toString())
    }

    @Test
    fun specialtyPickedOnTheLandingNarrowsTheSearch() {
        val main = run.startMain()
        main.binding.bottomNavigationView.selectedItemId = 1
        run.idle()
        val tabs = (main.currentFragment as ProvidersFragment).childFragmentManager
        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view }
            .findViewById<Button>(R.id.specialtyFilterButton)!!.performClick()

        // The data's specialties; the user picks Dermatology and goes back.
        val filter = run.waitFor("the specialty list") { tabs.findFragmentById(R.id.tabFragmentContainer) as? SpecialtyFilterFragment }
        val list = filter.binding.filterList
        run.waitFor("the specialties") { list.adapter?.takeIf { it.itemCount >= 3 } }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.label)?.text?.toString() == "Dermatology" }
        row.findViewById<View>(R.id.cell)!!.performClick()
        main.onBackPressedDispatcher.onBackPressed()

        // Search from the landing page: only the dermatologist of the data set.
        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view?.findViewById<Button>(R.id.searchButton) }
            .performClick()
        val search = run.waitFor("the search screen") { tabs.findFragmentById(R.id.tabFragmentContainer) as? PhysicianSearchFragment }
        val results = PhysiciansSearchFragmentBinding.bind(search.requireView()).searchResultsPanel.resultsList
        run.waitFor("the results") { (results.adapter as? SearchResultAdapter)?.itemCount?.takeIf { it == 1 } }
    }

    @Test
    fun languagePickedOnTheSearchScreenNarrowsItsResults() {
        val main = run.startMain()
        val tabs = doctorsTab(main)
        val search = keywordSearch(tabs)
        PhysiciansSearchFragmentBinding.bind(search.requireView()).languageFilterButton.performClick()

        // The data set's languages (physicians.json), alphabetized; the user picks Spanish, which takes them back.
        val filter = run.waitFor("the language list") { tabs.findFragmentById(R.id.tabFragmentContainer) as? LanguageFilterFragment }
        row(filter.binding.filterList, "Spanish").findViewById<View>(R.id.cell)!!.performClick()

        // The search runs at once with the language filter: the two Spanish speakers of the data set.
        val back = run.waitFor("the search screen") { tabs.findFragmentById(R.id.tabFragmentContainer) as? PhysicianSearchFragment }
        val binding = PhysiciansSearchFragmentBinding.bind(back.requireView())
        run.waitFor("the results") { (binding.searchResultsPanel.resultsList.adapter as? SearchResultAdapter)?.itemCount?.takeIf { it == 2 } }
    }

    @Test
    fun nearMeWithinAMileKeepsTheDoctorsPracticingNearby() {
        val main = run.startMain()
        run.deliverLocation(WayfindingRun.LOBBY_LAT, WayfindingRun.LOBBY_LON)
        val tabs = doctorsTab(main)
        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view }
            .findViewById<Button>(R.id.locationFilterButton)!!.performClick()

        // Near me (location permission granted), then 1 mile; Apply goes back to the landing page.
        val filter = run.waitFor("the location filter") { tabs.findFragmentById(R.id.tabFragmentContainer) as? LocationFilterFragment }
        filter.binding.nearMeContainer.performClick()
        row(filter.binding.distanceSelector, "1").performClick()
        filter.binding.applyButton.performClick()
        val landing = run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view?.findViewById<Button>(R.id.locationFilterButton) }
        assertEquals(main.getString(R.string.near_me), landing.text.toString())

        // Two doctors practise at the hospital by the lobby; the third, in South Miami, is ~7 miles away.
        landing.rootView.findViewById<Button>(R.id.searchButton)!!.performClick()
        val search = run.waitFor("the search screen") { tabs.findFragmentById(R.id.tabFragmentContainer) as? PhysicianSearchFragment }
        val results = PhysiciansSearchFragmentBinding.bind(search.requireView()).searchResultsPanel.resultsList
        run.waitFor("the results") { (results.adapter as? SearchResultAdapter)?.itemCount?.takeIf { it == 2 } }
    }

    @Test
    fun aZipTypedInTheLocationFilterKeepsTheDoctorsPracticingWithinTheDistanceOfIt() {
        val main = run.startMain()
        val tabs = doctorsTab(main)
        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view }
            .findViewById<Button>(R.id.locationFilterButton)!!.performClick()

        // Zip code 33156 (Pinecrest) typed and entered, then 5 miles; Apply goes back to the landing page.
        val filter = run.waitFor("the location filter") { tabs.findFragmentById(R.id.tabFragmentContainer) as? LocationFilterFragment }
        filter.binding.nearZipContainer.performClick()
        filter.binding.zipCodeEditText.setText("33156")
        filter.binding.zipCodeEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        row(filter.binding.distanceSelector, "5").performClick()
        filter.binding.applyButton.performClick()
        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view?.findViewById<Button>(R.id.searchButton) }
            .performClick()

        // The two doctors of the South Miami practice, ~3 miles from the zip; the hospital's third, ~10 miles, is left out.
        val search = run.waitFor("the search screen") { tabs.findFragmentById(R.id.tabFragmentContainer) as? PhysicianSearchFragment }
        val results = PhysiciansSearchFragmentBinding.bind(search.requireView()).searchResultsPanel.resultsList
        run.waitFor("the results") { (results.adapter as? SearchResultAdapter)?.itemCount?.takeIf { it == 2 } }
        // The map fits their practices (the hospital's and South Miami) and the zip's place, geocoded by Google's service.
        val map = PhysicianSearchFragment::class.java.getDeclaredField("mapHelper").apply { isAccessible = true }
            .get(search) as ClusterMapController<*>
        run.waitFor("the map around the zip") {
            map.map?.cameraPosition?.target?.takeIf { abs(it.latitude - 25.7294) < 1e-9 && abs(it.longitude + 80.2559) < 1e-9 }
        }
    }

    @Test
    fun aDoctorOpenedFromTheResultsIsARecentOnceTheQueryIsCleared() {
        val main = run.startMain()
        val tabs = doctorsTab(main)
        val search = keywordSearch(tabs)
        val binding = PhysiciansSearchFragmentBinding.bind(search.requireView()).apply { searchToolbar.setQuery("garcia") }
        run.waitFor("the result row") { binding.searchResultsPanel.resultsList.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        // The detail screen records the doctor as recent when it loads.
        val detail = Robolectric.buildActivity(PhysicianDetailActivity::class.java, run.nextStarted(main)).setup().get()
        run.waitFor("the detail") { detail.findViewById<TextView>(R.id.physicianNameText)!!.text.toString().takeIf { "Garcia" in it } }

        // An empty query with no filters shows the recent doctors instead of results.
        binding.searchToolbar.setQuery("")
        val recents = binding.recentsLayout.recentsList
        run.waitFor("the recent doctor") {
            recents.measure(0, 0); recents.layout(0, 0, 1080, 4000)
            recents.getChildAt(0)?.findViewById<TextView>(R.id.recentNameText)?.text?.toString()
                ?.takeIf { "Garcia" in it && recents.childCount == 1 && binding.searchRecentsContainer.isShown }
        }
    }

    @Test
    fun aDoctorSavedOnTheDetailIsAFavouriteOfTheLandingPage() {
        val main = run.startMain()
        val tabs = doctorsTab(main)
        val search = keywordSearch(tabs)
        val results = PhysiciansSearchFragmentBinding.bind(search.requireView()).apply { searchToolbar.setQuery("garcia") }.searchResultsPanel.resultsList
        run.waitFor("the result row") { results.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val detail = Robolectric.buildActivity(PhysicianDetailActivity::class.java, run.nextStarted(main)).setup().get()

        // The detail's first action row saves the doctor (rows bound as the list binds them, as PhysicianDetailJobTest does).
        val actions = run.waitFor("the actions") { detail.findViewById<RecyclerView>(R.id.actionLinksList)?.adapter?.takeIf { it.itemCount == 4 } }
        val save = actions.createViewHolder(detail.findViewById(R.id.actionLinksList)!!, actions.getItemViewType(0))
        @Suppress("UNCHECKED_CAST")
        (actions as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(save, 0)
        (save.itemView as ViewGroup).getChildAt(0).performClick()

        // Back on the landing page the saved doctor is a favourite; a tap opens its detail.
        main.onBackPressedDispatcher.onBackPressed()
        val favourite = run.waitFor("the favourite") {
            val list = tabs.findFragmentById(R.id.tabFragmentContainer)?.view?.findViewById<RecyclerView>(R.id.favoritesList)
            list?.measure(0, 0); list?.layout(0, 0, 1080, 4000)
            list?.getChildAt(0)?.takeIf { it.findViewById<TextView>(R.id.favoriteName)?.text?.contains("Garcia") == true }
        }
        favourite.performClick()
        assertEquals(1, run.nextStarted(main).getIntExtra("physicianId", 0))
    }

    /** Start → MainActivity → the doctors tab; its fragments. */
    private fun doctorsTab(main: MainActivity): FragmentManager {
        main.binding.bottomNavigationView.selectedItemId = 1
        run.idle()
        return (main.currentFragment as ProvidersFragment).childFragmentManager
    }

    /** The landing page's keyword search button → the search screen. */
    private fun keywordSearch(tabs: FragmentManager): PhysicianSearchFragment {
        run.waitFor("the landing page") { tabs.findFragmentById(R.id.tabFragmentContainer)?.view }
            .findViewById<Button>(R.id.keywordSearchButton)!!.performClick()
        return run.waitFor("the search screen") { tabs.findFragmentById(R.id.tabFragmentContainer) as? PhysicianSearchFragment }
    }

    /** The row of a list that shows [text], once the list has it. */
    private fun row(list: RecyclerView, text: String): View = run.waitFor("a row \"$text\"") {
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v ->
            (v as? TextView ?: v.findViewById(R.id.label))?.text?.toString() == text
        }
    }
}
