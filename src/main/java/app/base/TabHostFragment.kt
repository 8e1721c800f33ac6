/*
 * Hosts one tab's nested fragment stack in a child fragment manager and seeds it with
 * createInitialTab when the container is empty. Selection callbacks are forwarded to the visible
 * child fragment. A back-stack listener keeps selectedTab in step with the container, and while
 * this tab is selected it moves onDeselected and onSelected to whichever fragment becomes the top.
 * While the tab is selected, back presses pop the nested stack first and fall through to the
 * activity once it is empty.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.ui.binding.TabContainerBinding
import com.prinelio.client.ui.main.MainActivity
import edu.miami.uhealth.R

abstract class TabHostFragment: BaseFragment() {

    /**
     * Set only in onSelected's started block and cleared in onDeselected; it decides whether
     * back-stack changes also forward selection callbacks.
     */
    private var pendingTabSwitch = false
    private var selectedTab: BaseFragment? = null

    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        syncSelectedTab()
    }

    /**
     * Null when the container is empty or holds a fragment that is not a BaseFragment.
     */
    private val currentTab: BaseFragment?
        get() = childFragmentManager.findFragmentById(R.id.tabFragmentContainer) as? BaseFragment

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): FragmentContainerView = TabContainerBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
        // After recreation the child manager restores its fragment, so the initial tab is added
        // only when none is found.
        selectedTab = currentTab
        if (selectedTab == null) {
            val (fragment, tag) = createInitialTab()
            childFragmentManager
                .beginTransaction()
                .add(R.id.tabFragmentContainer, fragment, tag)
                .commit()
            // Assigned directly because the commit runs asynchronously, and currentTab would still
            // be null here.
            selectedTab = fragment
        }
    }

    override fun onDestroyView() {
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    override fun onSelected() {
        super.onSelected()
        lifecycleScope.launchWhenStarted {
            pendingTabSwitch = true
            selectedTab?.onSelected()
            // Registering again replaces the old callback with an enabled one, which undoes the
            // disable done in onDeselected.
            interceptBackPress { popChildBackStack() }
            (activity as? MainActivity)?.onMainActivityReady()
        }
    }

    /**
     * Callback that the fragment is about to be deselected. Clean up any resources being used by
     * the fragment here.
     */
    override fun onDeselected() {
        pendingTabSwitch = false
        // The callback stays registered but inactive, so this tab's nested stack is not popped
        // while another tab is shown.
        disableBackPressCallback()
        selectedTab?.onDeselected()
    }

    /**
     * Pop fragment and return true if nested backstack exists
     */
    fun popChildBackStack(): Boolean {
        return if (childFragmentManager.backStackEntryCount > 0) {
            // The pop runs asynchronously, and the back-stack listener then syncs selection to the
            // fragment it reveals.
            childFragmentManager.popBackStack()
            true
        } else false
    }

    /**
     * Return a fragment to load as the initial tab content, and its tag
     */
    abstract fun createInitialTab(): Pair<BaseFragment, String>

    abstract fun MainActivity.onMainActivityReady()

    override fun getScreenName(): String? = null

    /**
     * If the current selected tab has changed, sync with the selected tab state
     */
    private fun syncSelectedTab() {
        val tab = (currentTab)
        // For example, while this tab is selected, popping a detail page deselects it and selects
        // the revealed fragment; otherwise only the reference moves.
        if (pendingTabSwitch) {
            selectedTab?.onDeselected()
            selectedTab = tab
            tab?.onSelected()
        } else {
            selectedTab = tab
        }
    }
}
