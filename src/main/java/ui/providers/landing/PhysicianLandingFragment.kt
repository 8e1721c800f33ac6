/*
 * Shows the physician search landing screen, with specialty and location filter buttons, a search
 * button and a grid of favorite physicians. The presenter is attached in onCreate and pushes state
 * back through updateFilters and showFavorites. The buttons open other fragments through
 * navigateToFragment, and taps on favorites go through actionHandler. navigationInProgress blocks
 * any further navigation until onResume clears it, so rapid repeated taps start only one
 * transition.
 */
package ui.providers.landing

import action.DeepLinkRouter
import analytics.AnalyticsManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.physician.PhysicianSearchFragment
import app.theme2.ThemeColorApplier
import app.ui.binding.PhysicianSearchLandingBinding
import app.ui3.addBottomPadding
import app.ui3.addInsetPadding
import transitions.FragmentTransition
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.providers.landing.PhysicianSearchLandingPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import specialtyfilter.SpecialtyFilterFragment
import edu.miami.uhealth.R
import ui.distance.LocationFilterFragment
import ui.physician.FavoritePhysicianAdapter

class PhysicianLandingFragment : BaseFragment(), PhysicianLandingView {

    /**
     * Assigned in onCreateView and read by every view-updating method, so those methods need the
     * view to exist.
     */
    private var binding: PhysicianSearchLandingBinding by clearOnDestroy()

    /**
     * Must be set before onCreate, which attaches this fragment to it.
     */
    lateinit var presenter: PhysicianSearchLandingPresenter

    /**
     * Needed by onViewCreated to tint the scroll view background.
     */
    lateinit var colorManager: ThemeColorApplier

    /**
     * Created only in the first onViewCreated and kept for later views; showFavorites skips the
     * list update while it is null.
     */
    private var physicianAdapter: FavoritePhysicianAdapter? = null

    lateinit var actionHandler: DeepLinkRouter

    // Guards against starting a second navigation before the first one completes.
    private var navigationInProgress = false

    override fun getScreenName(): String {
        return "PhysicianLanding"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        binding = PhysicianSearchLandingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * A null zipCode shows the generic location label, an empty string shows the near-me label,
     * and any other value is shown as is. The location content description is built from that
     * resolved text, so for "" it names near me rather than an empty string.
     */
    override fun updateFilters(specialty: String?, zipCode: String?, searchEnabled: Boolean, showSpecialtyButton: Boolean) {
        binding.specialtyFilterButton.apply {
            text = specialty ?: getString(R.string.provider_specialty)
            contentDescription = if (specialty == null) {
                getString(R.string.content_description_select_specialty_filter)
            } else {
                getString(R.string.content_description_filter_selected, specialty)
            }
        }
        binding.locationFilterButton.apply {
            text = when (zipCode) {
                null -> getString(R.string.location)
                "" -> getString(R.string.near_me)
                else -> zipCode
            }
            contentDescription = if (zipCode == null) {
                getString(R.string.content_description_select_location_filter)
            } else {
                getString(R.string.content_description_filter_selected, text)
            }
        }
        binding.searchButton.apply {
            isEnabled = searchEnabled
            // A disabled search button is drawn at 35% opacity.
            alpha = if (searchEnabled) 1.0f else 0.35f
        }
        binding.specialtyFilterButton.visibility = if (showSpecialtyButton) View.VISIBLE else View.GONE
    }

    override fun showFavorites(favoritePhysicians: List<Physician>) {
        binding.favoritesGroup.isVisible = favoritePhysicians.isNotEmpty()
        physicianAdapter?.updatePhysicians(favoritePhysicians)
    }

    override fun onFilterButtonClicked(buttonName: String, currentSelection: String?) {
        AnalyticsManager.trackFilterButtonClick(buttonName, currentSelection)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onResume() {
        // Clears the guard so the user can navigate again after returning from a pushed screen.
        navigationInProgress = false
        (activity as? MainActivity)?.showBottomNavigation()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareSharedElementTransition(view)

        // Inside MainActivity the bottom navigation is shown, so the scroll view gets padding for
        // it. Any other host gets a visible toolbar with a back button and inset padding instead.
        if (activity is MainActivity) {
            binding.physicianLandingScrollView.addBottomPadding(forBottomNav = true)
        } else {
            binding.toolbar.visibility = View.VISIBLE
            binding.toolbar.showBackButton()
            binding.physicianLandingScrollView.addInsetPadding()
        }

        colorManager.tintViewBackground(
            binding.physicianLandingScrollView,
            R.color.physician_search_landing_bg
        )

        binding.keywordSearchButton.setOnClickListener { view ->
            val fragment = PhysicianSearchFragment()
            // Tells the search screen to open the keyboard; the plain search button below does not
            // set this.
            fragment.arguments = Bundle().apply { putBoolean("openKeyboard", true) }
            navigateToFragment(fragment, view)
        }
        // Each filter button has the presenter refresh that filter before its filter screen is
        // pushed.
        binding.specialtyFilterButton.setOnClickListener { view ->
            presenter.refreshSpecialtyFilter()
            val fragment = SpecialtyFilterFragment()
            navigateToFragment(fragment, view)
        }
        binding.locationFilterButton.setOnClickListener { view ->
            presenter.refreshLocationFilter()
            val fragment = LocationFilterFragment()
            navigateToFragment(fragment, view)
        }
        binding.searchButton.setOnClickListener {
            val fragment = PhysicianSearchFragment()
            // Animates from the keyword search button rather than from the tapped search button.
            navigateToFragment(fragment, binding.keywordSearchButton)
        }

        if (physicianAdapter == null) {
            // Taps on favorites share the same guard as navigateToFragment and hide the bottom
            // navigation once the detail screen opens.
            physicianAdapter = FavoritePhysicianAdapter(emptyList()) { clickedView, physician ->
                if (!navigationInProgress) {
                    navigationInProgress = true
                    actionHandler.openPhysicianDetail(view.context, physician.id, clickedView, true)
                    (activity as? MainActivity)?.hideBottomNavigation()
                }
            }
        }
        // Favorites are laid out two per row.
        binding.favoritesList.layoutManager = GridLayoutManager(context, 2)
        binding.favoritesList.adapter = physicianAdapter
    }

    /**
     * Runs only when no navigation is in progress. The shared element gets a zero-duration
     * transition, and the new fragment replaces the tab container and joins the back stack, so
     * pressing back returns here and onResume clears the guard.
     */
    private fun navigateToFragment(fragment: BaseFragment, sharedElement: View) {
        if (!navigationInProgress) {
            navigationInProgress = true
            fragment.sharedElementEnterTransition = FragmentTransition().apply { duration = 0 }
            parentFragmentManager.beginTransaction().addSharedElement(sharedElement, sharedElement.transitionName)
                .replace(R.id.tabFragmentContainer, fragment).addToBackStack(null).commit()
        }
    }
}
