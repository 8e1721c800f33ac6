/*
 * Shows a list of places from a view model in a RecyclerView and keeps the index of the first
 * fully visible row so the list can scroll back to it. That index is recorded when scrolling
 * settles while the fragment is started, or when a place is clicked just before navigating to the
 * map. It is kept across recreation in the saved state bundle under one key. After the view is
 * ready, the first places update scrolls once to that index, and a flag stops later updates in
 * this instance from scrolling again.
 */
package quanotix

import app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.QuanoTixListBinding
import app.ui3.addInsetPadding
import app.ui4.addDivider
import care.places.CareListAdapter
import com.prinelio.client.ui.care.list.QuanoTixListViewModel
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import kotlinx.coroutines.launch

class QuanoTixListFragment : BaseFragment() {

    companion object

    private val viewModel: QuanoTixListViewModel by viewModels()

    private var binding by clearOnDestroy<QuanoTixListBinding>()

    override fun getContentFragment(): Fragment? {
        return parentFragment
    }

    override fun getScreenName(): String?
        = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView {
        return QuanoTixListBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    /**
     * An offset in pixels to add as padding when restoring the scroll position
     */
    private val scrollRestorePadding by lazy {
        resources.getDimensionPixelSize(R.dimen.find_care_scroll_restore_padding)
    }

    private var hasRestoredScroll = false

    /**
     * Null when the layout manager is not a LinearLayoutManager, which turns both recording and
     * restoring the index into no-ops.
     */
    private val linearLayoutManager: LinearLayoutManager?
        get() {
            return binding.root.layoutManager as? LinearLayoutManager
        }

    /**
     * The first visible place index. This is kept track of so that we can restore
     * the scroll position if necessary
     */
    private var firstVisiblePosition: Int? = null

    private fun restoreScrollPosition() {
        firstVisiblePosition?.also { index ->
            val manager = linearLayoutManager
            // Scrolling is skipped when the row is already at the top: with a stored index of 12,
            // a top row of 12 leaves the list alone, while a top row of 0 scrolls to 12 with the
            // padding offset.
            if (manager == null || manager.findFirstCompletelyVisibleItemPosition() != index) {
                linearLayoutManager?.scrollToPositionWithOffset(
                    index,
                    scrollRestorePadding
                )
            }
        }

        // Set even when no index was stored, so a later update never scrolls the list away from
        // where the user has moved it.
        hasRestoredScroll = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state, or state saved without the key, this stays null and nothing is
        // restored.
        firstVisiblePosition = savedInstanceState?.takeIf { it.containsKey("firstVisiblePlaceIndex") }?.getInt("firstVisiblePlaceIndex")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // No key is written when the index is null, so onCreate leaves it null too.
        firstVisiblePosition?.also { index ->
            outState.putInt("firstVisiblePlaceIndex", index)
        }

        super.onSaveInstanceState(outState)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Scrolls that settle before the fragment is started leave the stored index as it was.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                firstVisiblePosition = linearLayoutManager?.findFirstCompletelyVisibleItemPosition()
            }
        }
    }

    private val adapter: CareListAdapter by lazy {
        CareListAdapter(
            groupIndex = arguments?.getInt("pageIndex", -1) ?: -1,
            onPlaceClick = { view, position, facilityId, quadRegion ->
                val visibleIndex = linearLayoutManager?.findFirstCompletelyVisibleItemPosition()
                    ?: position
                firstVisiblePosition = if (visibleIndex > 0) visibleIndex else null
                rootView = view
                viewModel.navigateToMap(facilityId, quadRegion)
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel(viewModel)
        binding.root.apply {
            // Add insets
            addInsetPadding()
            // Performance optimization
            setHasFixedSize(true)
            // Add the dividers
            addDivider()
            // Qualified because inside apply, a bare adapter would refer to the RecyclerView's own
            // property.
            adapter = this@QuanoTixListFragment.adapter
            addOnScrollListener(scrollListener)
        }

        lifecycleScope.launch {
            awaitReady()
            // Tied to the view lifecycle so updates stop when the view is destroyed, even though
            // the fragment and its adapter live on.
            viewModel.places.observe(viewLifecycleOwner) { state ->
                adapter.updatePlaces(state.places, state.waitTimesPending)

                if (!hasRestoredScroll) {
                    restoreScrollPosition()
                }
            }
        }
    }

}
