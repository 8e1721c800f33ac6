package com.prinelio.client.ui.providers

import android.widget.Button
import android.view.View
import android.widget.TextView
import specialtyfilter.SpecialtyFilterFragment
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

/** W13: the Find a Doctor tab, its keyword search and the results the data stub's provider search gives. */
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
}
