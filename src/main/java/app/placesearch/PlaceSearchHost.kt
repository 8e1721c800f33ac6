/*
 * A tab host fragment that owns one place search fragment and exposes entry points that each
 * forward a request to it. Every entry point waits until the host's lifecycle is at least started,
 * runs its action, and then pops the whole child back stack.
 */
package app.placesearch

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.base.TabHostFragment
import app.fragments.PlaceSearchFragment
import com.prinelio.client.ui.main.MainActivity

class PlaceSearchHost : TabHostFragment() {

    /**
     * Reuses a child already registered under the tag, for example after recreation, or else
     * creates a new one; the lookup is deferred until first use.
     */
    private val placeSearchFragment: PlaceSearchFragment by lazy {
        (childFragmentManager.findFragmentByTag(TAG_PLACE_SEARCH) as? PlaceSearchFragment)
            ?: PlaceSearchFragment()
    }

    fun showPlaceSearch() = runThenPop { placeSearchFragment.dismissSearch() }
    fun showSearchResultAt(index: Int) = runThenPop { placeSearchFragment.launchIndoorMap(index) }
    fun showDepartmentSearch(departmentId: String, addToHistory: Boolean) =
        runThenPop { placeSearchFragment.showDepartment(departmentId, addToHistory) }
    fun showSearchWithOptions(searchType: Int, query: String?, selectedCategories: Pair<String, String>?, clearCache: Boolean?, animated: Boolean) =
        runThenPop { placeSearchFragment.launchPlaceSearch(searchType, query, selectedCategories, clearCache, animated) }
    fun showSearchUrl(searchActionUrl: String, title: String) =
        runThenPop { placeSearchFragment.queueSearchAction(searchActionUrl, title) }

    override fun createInitialTab() = placeSearchFragment to TAG_PLACE_SEARCH

    override fun MainActivity.onMainActivityReady() {
        openMap()
    }

    private fun runThenPop(showView: () -> Unit) {
        // launchWhenStarted holds the block until the lifecycle reaches STARTED, so calls made
        // while stopped run later instead of immediately.
        lifecycleScope.launchWhenStarted { showView(); popSelf() }
    }

    private fun popSelf() {
        // Skips popping when the host is no longer attached, since childFragmentManager is
        // unavailable then.
        if (!isAdded) return
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the child back stack.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    companion object {
        private const val TAG_PLACE_SEARCH = "placeSearch"
    }
}
