package com.prinelio.client.ui.providers

import android.widget.Button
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
}
