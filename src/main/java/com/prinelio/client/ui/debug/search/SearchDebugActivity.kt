/*
 * Shows one debug screen of search results. onCreate inflates the layout, sets up the toolbar and
 * hands the activity to the injected presenter, which calls back into showSection with a title and
 * a result list. showSection fills in the title and a formatted count, and installs a new adapter
 * on the list.
 */
package com.prinelio.client.ui.debug.search

import android.os.Bundle
import analytics.EventTracker
import app.ui.binding.SearchDebugBinding
import com.prinelio.client.data.model.local.search.SearchDebugResult
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import javax.inject.Inject
import app.search.debug.SearchDebugAdapter
import app.search.debug.SearchDebugView
import app.ui3.addInsetPadding

@AndroidEntryPoint
class SearchDebugActivity : Hilt_SearchDebugActivity(), SearchDebugView {

    @Inject
    lateinit var presenter: SearchDebugPresenter

    private lateinit var binding: SearchDebugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.apply {
            setTitleText(R.string.debug_results)
            showBackButton()
        }
        binding.searchDebugList.addInsetPadding()
        // This call must come after the binding is inflated, because the presenter calls
        // showSection right away and showSection touches binding fields.
        presenter.bindView(this)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackScreenView("Debug")
    }

    override fun showSection(title: String, results: List<SearchDebugResult>) {
        binding.searchDebugTitle.text = title
        binding.searchDebugResultCount.text = String.format(getString(R.string.search_debug_result_count), results.size)
        binding.searchDebugList.adapter = SearchDebugAdapter(results)
        binding.searchDebugList.setHasFixedSize(true)
    }
}
