/*
 * Shows one care card as a toolbar over a TabLayout tied to a ViewPager2, with one tab and one
 * list page for each CareGroup. The card arrives from the view model's careCard LiveData, is
 * handled once, builds the pager, and then selects either the tab restored from saved state or the
 * view model's selectedIndex. A tab listener keeps the selectedTab field current, so it can be
 * saved and restored, and it dims unselected tabs. Analytics events for tab changes are sent only
 * after the first selection made by this code.
 */
package quanotix

import app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import analytics.AnalyticsManager
import analytics.loadImageInto
import app.theme2.ThemeColorApplier
import app.ui.binding.QuanoTixTabsBinding
import app.ui.binding.TabItemBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prinelio.client.data.model.db.dashboard.CareCardWithGroups
import com.prinelio.client.data.model.db.dashboard.CareGroup
import com.prinelio.client.ui.care.list.QuanoTixTabViewModel
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import javax.inject.Inject
import logging.Logger

class QuanoTixTabFragment : BaseFragment() {

    @Inject lateinit var colorManager: ThemeColorApplier

    private var binding: QuanoTixTabsBinding by clearOnDestroy()
    private val viewModel: QuanoTixTabViewModel by viewModels()
    /**
     * A null value means no tab is known yet, which lets the view model's selectedIndex choose the
     * first tab.
     */
    private var selectedTab: Int? = null

    /**
     * This stays false until selectTab runs, so the selections made while the tabs are being built
     * send no analytics event.
     */
    private var tabsReady = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ConstraintLayout {
        binding = QuanoTixTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is checked first because getInt would return 0 for a missing key, which would
        // wrongly select the first tab.
        selectedTab = savedInstanceState?.takeIf { it.containsKey("selectedTab") }?.getInt("selectedTab")
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on each resume, not only when it is first created.
        trackScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written while no tab has been selected, so a restore also leaves selectedTab
        // null.
        selectedTab?.let { outState.putInt("selectedTab", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareSharedElementTransition(view)

        binding.toolbar.apply {
            setColors(R.color.physician_search_landing_bg, R.color.white)
            showBackButton()
        }
        setupTabListener()

        // The observer removes itself on the first emission, so the pager is built once for each
        // view, even if the card emits again.
        viewModel.careCard.observe(viewLifecycleOwner) { groups ->
            viewModel.careCard.removeObservers(viewLifecycleOwner)
            binding.toolbar.setTitleText(groups.card.title)
            // The let parameter holds the value from before setupPager, because attaching the
            // mediator can select a tab, and the listener then overwrites the selectedTab field.
            selectedTab.let { selectedTab ->
                setupPager(groups)
                if (selectedTab == null) {
                    // Like the card observer, this handles only the first index that is emitted.
                    viewModel.selectedIndex.observe(viewLifecycleOwner) { tabIndex ->
                        viewModel.selectedIndex.removeObservers(viewLifecycleOwner)
                        selectTab(tabIndex)
                    }
                } else {
                    selectTab(selectedTab)
                }
            }
        }
    }

    private fun setupTabListener() {
        val tabLayout = binding.tabLayout
        // Only the indicator is colored here; the alpha changes in the listener set how selected
        // tabs look.
        tabLayout.setSelectedTabIndicatorColor(colorManager.resolveColor(R.color.primary))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // This runs for both program and user selections, so the value saved in
                // onSaveInstanceState is always the current tab.
                selectedTab = tab.position
                tab.view.setAlpha(1f)

                if (tabsReady) {
                    // The tag is the CareGroup set in bindTabView; a tab without that tag sends no
                    // event.
                    val group = tab.tag as? CareGroup
                    group?.let {
                        AnalyticsManager.logEvent(
                            "QuanoTixGroup",
                            mapOf(
                                "groupTitle" to it.title,
                                "groupIndex" to tab.position,
                                "totalGroups" to tabLayout.tabCount
                            )
                        )
                    }
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab) { /* no-op */ }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.view.setAlpha(0.45f)
            }

        })
    }

    private fun selectTab(index: Int) {
        // The selection made here runs onTabSelected while tabsReady is still false, so this call
        // is not logged, but later selections are.
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(index))
        tabsReady = true
    }

    private fun setupPager(card: CareCardWithGroups) {
        with(binding) {
            viewPager.apply {
                // ViewPager2 rejects a limit of 0, so a card with no groups uses 1; a card with 5
                // groups keeps all 5 pages alive.
                offscreenPageLimit = card.groups.size.coerceAtLeast(1)
                // The adapter is built with this fragment, so the pages are managed as its child
                // fragments.
                adapter = CardPagerAdapter(this@QuanoTixTabFragment, card)
            }

            // The mediator creates one tab for each adapter page and calls bindTabView for each
            // one.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                bindTabView(card, tab, position)
            }.attach()
        }
    }

    private fun bindTabView(
        card: CareCardWithGroups, tab: TabLayout.Tab, position: Int
    ) {
        val group: CareGroup = card.groups[position]
        tab.setTag(group)
        // The layout is inflated with tab.view as its parent for layout parameters but not
        // attached, because setCustomView adds it.
        TabItemBinding.inflate(layoutInflater, tab.view, false).apply {
            title.text = group.title
            icon.loadImageInto(group.iconImageUrl, tintColor = group.iconTintColor)
            tab.setCustomView(root)
        }
        // New tabs start dimmed, and onTabSelected raises the chosen tab to full opacity.
        tab.view.setAlpha(0.45f)
    }

    /**
     * Creates one QuanoTixListFragment per group, in the card's group order.
     */
    class CardPagerAdapter(
        parentFragment: Fragment, private val card: CareCardWithGroups
    ) : FragmentStateAdapter(parentFragment) {

        override fun getItemCount(): Int = card.groups.size

        override fun createFragment(position: Int): QuanoTixListFragment {
            // Return a NEW fragment instance in createFragment(int)
            val fragment =
                QuanoTixListFragment().also { Logger.log("createFragment $position") }
            // Each page gets only the card id and its page index, not the CareGroup object.
            val args = Bundle().apply {
                putString("cardId", card.id)
                putInt("pageIndex", position)
            }
            fragment.setArguments(args)
            return fragment
        }
    }

    companion object {}

    override fun getScreenName() = "QuanoTixList"
}
