/*
 * Hosts the search map as a child fragment in searchMapContainer and moves between an outdoor
 * network map and indoor maps through the child back stack. Requests to open a place, a department
 * or an indoor map set an awaiting flag and then run once the fragment is created. Listeners on
 * the child manager clear that flag when a map attaches, and they keep mapFragment in step with
 * the container. While this fragment is selected, selection passes on to the visible map. A search
 * action that arrives before the fragment is added is held until selection.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.indoor.IndoorMapFragment
import app.map.NetworkMapFragment
import app.mapsearch.MapSearchFragment
import app.ui.binding.PlaceSearchBinding
import com.prinelio.client.ui.places.search.PlaceSearchPresenter
import edu.miami.uhealth.R

/**
 * A fragment for viewing and searching places.
 *
 * The map is shown as a child fragment, one of the [MapSearchFragment] subclasses.
 */
class PlaceSearchFragment : BaseFragment(),
                            SearchNavigator {

    /**
     * Must be set before onCreate, which calls attachView on it; an unset value throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: PlaceSearchPresenter

    // State
    // =======================================================================//
    private var mapResumed = false
    /**
     * Held by queueSearchAction while the fragment isn't added; onSelected may hand it, null
     * included, to the presenter, and clears it either way.
     */
    private var pendingAction: Pair<String, String>? = null
    private var mapFragment: MapSearchFragment? = null
    /**
     * True from a launch request until a MapSearchFragment attaches; while it is set, onSelected
     * neither selects the current map nor submits the pending action.
     */
    private var awaitingMapFragment = false
    private var restoredState = false

    // Lifecycle
    // =======================================================================//
    override fun getScreenName(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // True only when the fragment is recreated from saved state; consumeRestoredState reports
        // it once.
        restoredState = savedInstanceState != null
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): ConstraintLayout =
        PlaceSearchBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any MapSearchFragment that attaches ends the wait, whichever request added it.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is MapSearchFragment) {
                awaitingMapFragment = false
            }
        }

        // Keep track of the current map fragment when the back stack changes
        childFragmentManager.addOnBackStackChangedListener {
            val mapFragment = findMapFragment()
            // While this fragment is selected, the old map is deselected and the new one selected;
            // otherwise the new map is only recorded, and it gets onSelected later from this
            // fragment's onSelected.
            if (this.mapFragment != mapFragment) {
                if (mapResumed) {
                    this.mapFragment?.onDeselected()
                    this.mapFragment = mapFragment
                    this.mapFragment?.onSelected()
                } else {
                    this.mapFragment = mapFragment
                }
            }
        }

        // Picks up a map already in the container, such as one restored by the child manager.
        this.mapFragment = findMapFragment()
    }

    override fun onSelected() {
        super.onSelected()
        // The block waits until the lifecycle is at least STARTED, so selecting a fragment that
        // hasn't started yet delays the map selection and the back handling.
        lifecycleScope.launchWhenStarted {
            mapResumed = true
            if (!awaitingMapFragment) {
                if (mapFragment == null) {
                    presenter.handleSearchAction(pendingAction)
                } else mapFragment?.onSelected()
            }
            pendingAction = null
            // While selected, back presses return to the outdoor map; onDeselected turns this off.
            interceptBackPress {
                popOutdoorBackStack()
            }
        }
    }

    override fun onDeselected() {
        mapResumed = false
        disableBackPressCallback()
        mapFragment?.onDeselected()
    }

    //
    // MARK: Submission
    //
    fun launchPlaceSearch(
        placeId: Int,
        searchTerm: String?,
        searchAction: Pair<String, String>?,
        expandPanel: Boolean?,
        startNavigation: Boolean
    ) {
        // Set before the launch so that an onSelected running in the meantime leaves the old map
        // alone; launchWhenCreated waits until the fragment reaches CREATED before calling the
        // presenter.
        awaitingMapFragment = true
        lifecycleScope.launchWhenCreated {
            presenter.openPlace(placeId, searchTerm, searchAction, expandPanel, startNavigation)
        }
    }

    fun launchIndoorMap(placeId: Int) {
        awaitingMapFragment = true
        lifecycleScope.launchWhenCreated {
            showIndoorMap(placeId)
        }
    }

    fun showDepartment(departmentId: String, startNavigation: Boolean) {
        awaitingMapFragment = true
        lifecycleScope.launchWhenCreated {
            presenter.openDepartmentPlace(departmentId, startNavigation)
        }
    }

    fun isShowingFragment(fragment: BaseFragment): Boolean = fragment == mapFragment

    /**
     * Submits the search action if the fragment is added, otherwise keeps it until the fragment is selected.
     */
    fun queueSearchAction(searchActionUrl: String, title: String) {
        val action = Pair(searchActionUrl, title)
        // Once the fragment is added, the action is submitted at once; if the activity is missing
        // or finishing, it is dropped.
        if (isAdded) {
            submitSearchAction(action)
        } else {
            pendingAction = action
        }
    }

    private fun submitSearchAction(searchAction: Pair<String, String>) {
        if (activity != null && activity?.isFinishing == false) {
            presenter.handleSearchAction(searchAction)
        }
    }

    /**
     * Shows the current location unless the activity is finishing.
     */
    fun dismissSearch() {
        if (activity != null && activity?.isFinishing == false) {
            presenter.showCurrentLocation()
        }
    }

    /**
     * Returns whether the fragment was created from saved state, and clears that flag.
     */
    fun consumeRestoredState(): Boolean {
        val restored = restoredState
        restoredState = false
        return restored
    }

    // ============================================================================================
    // Map
    // ============================================================================================

    /*
     * Replaces the current map with the outdoor network map.
     */
    override fun showNetworkMap(
        searchTerm: String?,
        searchAction: Pair<String, String>?,
        placeToSelect: Int?,
        expandPanel: Boolean?,
        startNavigation: Boolean
    ) {
        // A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every child entry, so the new
        // outdoor map becomes the bottom entry.
        childFragmentManager.popBackStack(null, 1)

        val mapFragment = NetworkMapFragment()
        val args = Bundle()
        args.putString("searchQuery", searchTerm)
        args.putString("searchActionUrl", searchAction?.first)
        args.putString("title", searchAction?.second)
        placeToSelect?.let {
            args.putInt("placeId", it)
        }
        expandPanel?.let {
            args.putBoolean("expandPanel", it)
        }
        args.putBoolean("startNavigation", startNavigation)
        mapFragment.arguments = args
        // The "outdoor" tag is the entry popOutdoorBackStack returns to.
        addMapFragment(mapFragment, "outdoor")
    }

    /*
     * Replaces the current map with the indoor map of the given place.
     */
    override fun showIndoorMap(
        placeId: Int,
        searchTerm: String?,
        searchAction: Pair<String, String>?,
        expandPanel: Boolean?,
        startNavigation: Boolean
    ) {
        // Nothing is popped here: the indoor map is pushed untagged on top of the current map, so
        // back can return to it.
        val mapFragment = IndoorMapFragment()
        val args = Bundle()
        args.putInt("placeId", placeId)
        args.putString("searchQuery", searchTerm)
        args.putString("searchActionUrl", searchAction?.first)
        args.putString("title", searchAction?.second)
        expandPanel?.let {
            args.putBoolean("expandPanel", it)
        }
        args.putBoolean("startNavigation", startNavigation)
        mapFragment.arguments = args
        addMapFragment(mapFragment)
    }

    /**
     * Add the given map fragment, replacing the current map.
     */
    fun addMapFragment(mapFragment: MapSearchFragment, backstackTag: String? = null) {
        // replace removes the old map from the container, and addToBackStack lets a pop bring it
        // back, which fires the back-stack listener.
        childFragmentManager.beginTransaction()
                .replace(R.id.searchMapContainer, mapFragment)
                .addToBackStack(backstackTag)
                .commit()
    }

    private fun popOutdoorBackStack(): Boolean {
        // With one entry or none there is nothing to pop, so it returns false; otherwise flag 0
        // pops every entry above "outdoor" and keeps that entry.
        if (childFragmentManager.backStackEntryCount > 1) {
            // Pop back to the outdoor map
            childFragmentManager.popBackStack("outdoor", 0)
            return true
        }
        return false
    }

    private fun findMapFragment(): MapSearchFragment? {
        return childFragmentManager.findFragmentById(R.id.searchMapContainer) as? MapSearchFragment
    }

    fun showTabFragment(fragment: BaseFragment) {
        // Uses add on the parent manager instead of replace, so the tab fragment covers this one
        // while it stays in place; it slides up on enter and down on pop exit.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.pull_in_up, R.anim.stay_put,
                R.anim.stay_put, R.anim.push_out_down)
            .add(R.id.tabFragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object
}
