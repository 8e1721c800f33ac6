/*
 * Abstract screen that lists filters in a searchable RecyclerView with sticky section headers.
 * onViewCreated wires the toolbar search, the list layout and back-press handling, then asks
 * getFilterSource() for filters. onFiltersLoaded, the FilterListener callback, builds the adapter,
 * decides on the reset menu and scrolls near the selection. Until that callback runs, adapter is
 * null, so search text and the reset item do nothing. Subclasses supply the source, adapter,
 * title, hint and filter type.
 */
package app.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AnalyticsManager
import app.base.BaseFragment
import decoration.StickySectionHeaderDecoration
import app.ui3.addInsetPadding
import app.ui.binding.FilterListBinding as FragmentFilterListBinding
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R

abstract class FilterListFragment<T> : BaseFragment(), FilterListener<T> {

    var binding: FragmentFilterListBinding by clearOnDestroy()
    /**
     * Set only in onFiltersLoaded.
     */
    private var adapter: FilterAdapter<T>? = null
    /**
     * Subclasses override this with false to keep the reset menu hidden.
     */
    open val isResetEnabled = true

    abstract fun getFilterSource(): FilterProvider<T>
    abstract fun createAdapter(filters: List<T>, selectedFilter: T?): FilterAdapter<T>

    @StringRes
    abstract fun getTitleRes(): Int

    @StringRes
    abstract fun getHintRes(): Int

    abstract fun getFilterType(): String


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        return FragmentFilterListBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {

            view.addInsetPadding(filterList)

            toolbar.run {
                initMenuItem()
                setTitleText(getTitleRes())
                setHint(getHintRes())
                setOnQueryTextChangeListener {
                    // Each change in the query text is passed on as the adapter's search text.
                    adapter?.applyFilter(it.toString())
                }
            }

            with (filterList) {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
            }

            // The lambda yields true only when an open search was collapsed.
            interceptBackPress {
                clearSearchIfOpen()
            }

        }

        // Called last, after binding and the list are set up, because onFiltersLoaded writes to
        // both.
        getFilterSource().getFilters()

    }

    private fun clearSearchIfOpen(): Boolean {
        if (binding.toolbar.isSearchOpen()) {
            binding.toolbar.collapseSearch()
            return true
        } else return false
    }


    override fun onDestroy() {
        // The back-press callback is disabled before the base class tears down.
        disableBackPressCallback()
        super.onDestroy()
    }


    override fun onFiltersLoaded(filters: List<T>, selectedFilter: T?) {
        with(binding) {

            // hide the search bar if there are too few items to filter
            if (filters.size < 20) {
                toolbar.hide()
            }

            // The reset item appears only when it is enabled and a filter is already selected.
            setHasOptionsMenu(isResetEnabled && selectedFilter != null)

            createAdapter(filters, selectedFilter).also {
                adapter = it
                filterList.adapter = it
                filterList.addItemDecoration(StickySectionHeaderDecoration(it))
            }

            // indexOf is -1 if filter not present, maxOf clamps the position to 0
            val initialPos = maxOf(0, filters.indexOf(selectedFilter) - 3)
            filterList.scrollToPosition(initialPos)
        }
    }


    override fun onFilterChanged(newFilter: String?, previousFilter: String?) {
        // The category sent is always "providers"; getFilterType reaches only screen tracking.
        AnalyticsManager.trackFilterChange("providers", newFilter, previousFilter)
    }


    override fun trackScreen(params: MutableMap<String, Any?>) {
        // Added before super so the base tracking receives the type.
        params["type"] = getFilterType()
        super.trackScreen(params)
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        binding.toolbar.prepOptionsMenu(menu)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.reset_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reset goes through adapter.reset, so the listener gets null.
        if (item.itemId == R.id.reset) {
            adapter?.reset()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        (activity as? MainActivity)?.hideBottomNavigation()
        super.onResume()
    }

}
