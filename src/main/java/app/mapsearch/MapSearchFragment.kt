/*
 * Coordinates a map screen's search toolbar, type-ahead overlay and four bottom panels: explore,
 * place group results, search results and the place detail panel. A presenter drives the screen
 * through the MapSearchView callbacks, and the show methods hide the competing panels before
 * revealing their own. Whichever panel is being animated in (held in anchorView), or else the
 * first visible one, supplies the height that updateAnchorHeightNow forwards to the subclass's
 * updateAnchorHeight, so the map padding follows the panels. Window inset and keyboard animation
 * callbacks recompute the results panels' anchor heights from the visible map area. A non-null
 * searchAdapter marks a held search, and back presses, map clicks and closing a search branch on
 * it.
 */
package app.mapsearch

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.RecyclerView
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import com.prinelio.client.data.model.db.map.ExploreAction
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.explore.ExploreSection
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import com.prinelio.client.data.model.local.search.SearchListSource
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.debug.search.SearchDebugActivity
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.places.detail.PlacePanelFragment
import com.prinelio.client.ui.places.map.MapSearchPresenter
import com.prinelio.client.ui.widget.button.ListTag
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior
import com.prinelio.client.ui.widget.toolbar.SearchToolbar
import edu.miami.uhealth.R
import sitefilter.SiteFilterFragment
import app.search.sort.SortSheetFragment
import app.fragments.PlaceSearchFragment
import app.search.adapter.BasePlaceAdapter
import app.search.adapter.CuratedListAdapter as CuratedPlacesAdapter
import app.search.adapter.SearchResultsAdapter as PlaceSearchAdapter
import app.explore.ExploreSectionsAdapter
import decoration.StickySectionHeaderDecoration
import search.suggestions.RecentsAdapter
import search.suggestions.TypeAheadResultsAdapter
import app.panel.PanelHelper
import androidx.core.os.bundleOf
import com.google.android.material.animation.AnimationUtils
import app.ui.binding.FragmentMapContainerBinding
import app.ui.binding.SearchResultsBinding
import analytics.AnalyticsManager
import app.ui3.ViewAnimations
import app.ui3.addInsetPadding
import app.ui3.setInsetsListener
import app.ui3.windowHeight
import app.ui4.addDivider
import app.ui4.removeAllDecorations
import action.DeepLinkRouter
import app.base.BaseFragment
import app.theme2.ThemeColorApplier
import javax.inject.Inject
import kotlin.math.min

/**
 * Manages the map search bar and the stack of panels over the map: the
 * explore panel, the place group and search results panels and the place panel.
 */
abstract class MapSearchFragment : BaseFragment(), MapSearchView {

    /**
     * Must be set before onCreate runs, because onCreate attaches this fragment to it as its view.
     */
    lateinit var  presenter: MapSearchPresenter

    /** True while the map opened on one place's detail result (a passed or restored place id). */
    protected var showingPlaceDetailResult: Boolean = false

    /**
     * Opens the indoor map, place detail and web view screens, each with the context of the
     * binding's root.
     */
    @Inject lateinit var  actionHandler: DeepLinkRouter

    /**
     * Tints toolbar, buttons, error image and debug buttons, and resolves the loading indicator
     * color.
     */
    @Inject lateinit var  colorManager: ThemeColorApplier

    /**
     * Non-null only between onCreateView and onDestroyView. Almost every method reads it into a
     * local and returns or skips its view work when it is null.
     */
    var  binding: FragmentMapContainerBinding? = null

    /**
     * Created in setupTypeAhead. onRecentsChanged throws if it runs before that.
     */
    private   lateinit var  recentsAdapter: RecentsAdapter

    /**
     * Created in setupTypeAhead. onTypeAheadResults replaces its items and reattaches it to the
     * type-ahead list.
     */
    private   lateinit var  typeAheadResultsAdapter: TypeAheadResultsAdapter

    /**
     * Adapter of the place group panel. It is created only when null, so the same instance is
     * reused when the view is recreated.
     */
    private var  placesAdapter: PlaceSearchAdapter? = null

    /**
     * Adapter of the search results panel: a CuratedPlacesAdapter after onSearchResults, or a
     * PlaceSearchAdapter after setupPlaceSearchAdapter. onSearchClosed sets it back to null, which
     * ends the held search.
     */
    private var  searchAdapter: BasePlaceAdapter<*>? = null

    /**
     * Looked up in the child fragment manager by restorePlacePanel. Stays null when that layout
     * has no PlacePanelFragment, and every use checks for null.
     */
    var  placePanelFragment: PlacePanelFragment? = null

    /**
     * Replaced by a new sheet on each setupSortOptions call. onSortClicked and setSelectedSort
     * throw if no sheet has been built yet.
     */
    private   lateinit var  sortSheet: SortSheetFragment

    /**
     * Set when the fragment opens with a searchQuery argument. While it is true, handleBack
     * reports the back press as unhandled. Search focus changes and map clicks clear it.
     */
    var  suppressFocus = false

    /**
     * hidePlacePanel resets it to false each time it runs.
     */
    var  keepPlaceSelected = false

    /** Whether the search query is currently being set from code */
    private var  updatingQuery = false

    /**
     * Behavior of the explore panel, assigned in setupExplorePanel.
     */
    var  exploreBehavior: AnchorSheetBehavior<ConstraintLayout>? = null

    /**
     * Behaviors returned by setup for the place group panel and the search results panel. Only the
     * search results panel recenters the map when its sheet state changes.
     */
    private var  placeBehavior: AnchorSheetBehavior<ConstraintLayout>? = null
    private var  resultsBehavior: AnchorSheetBehavior<ConstraintLayout>? = null

    /**
     * The panel that is taking up the anchor position near the map
     * controls. Used to set the padding of the controls.
     */
    private var  anchorView: View? = null

    /**
     * Receives the topInset value from the insets listener. The results panels' slide callback
     * scales it into top padding for their header and debug button.
     */
    var  bottomPadding = 0
    /**
     * Receives bottomOffset from the insets listener and is subtracted from the window height when
     * the usable map bottom is computed.
     */
    private var  statusBarOffset = 0
    /**
     * Last height sent to updateAnchorHeight. updateAnchorHeightNow compares against it so an
     * unchanged height is not sent twice.
     */
    private var  lastAnchorHeight = 0
    /**
     * True while the explore panel fades out. Its view is still VISIBLE during the fade, so this
     * flag lets showExplorePanel bring it back instead of returning early.
     */
    private var  explorePanelHiding = false

    /**
     * Stores the title passed to showExploreSections.
     */
    private var  screenTitle: String = ""
    /**
     * Mirrors the toolbar's open or closed search field through setOpenCloseListener. It is saved
     * in the instance state, and setupSearchToolbar reopens the field when it was open.
     */
    private var  searchFieldVisible = false
    /**
     * Used for the map control buttons. It skips the default node setup while the parent is not
     * showing this fragment, the type-ahead is open or any panel is expanded, so those buttons
     * give accessibility services no usual node information then.
     */
    val  accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            if (!isHostActive() || isTypeAheadOpen() || isPanelExpanded()) {
                return;
            }
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    /**
     * Used for the search toolbar. Unlike the map controls, the toolbar keeps its node information
     * while the type-ahead is open, and loses it only when the host is inactive or a panel is
     * expanded.
     */
    private val  searchAccessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            if (!isHostActive() || isPanelExpanded()) {
                return;
            }
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    /**
     * Used for the recents list and the search results panel root. Their node setup is skipped
     * while the host is inactive or the type-ahead is open.
     */
    private val  typeAheadAccessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            if (!isHostActive() || isTypeAheadOpen()) {
                return;
            }
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored here, before the view exists, so that setupSearchToolbar can read it during
        // onViewCreated. A missing bundle means the field is closed.
        searchFieldVisible = savedInstanceState?.getBoolean("searchFieldVisible", false) ?: false
        // Attaches once per fragment instance, not per view, so presenter callbacks that come
        // while no view exists find a null binding.
        presenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container, because the fragment framework adds the returned root
        // itself.
        val binding = FragmentMapContainerBinding.inflate(
            inflater, container, /* attachToRoot = */
            false
        )
        this.binding = binding
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding makes later presenter callbacks skip their view work until a new
        // view is created.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("searchFieldVisible", searchFieldVisible)
        // Read back in onViewCreated to reopen the type-ahead after recreation.
        outState.putBoolean("typeaheadOpen", isTypeAheadOpen())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On each inset change, pads the root's bottom by the bottom inset plus the navigation bar
        // height dimension. For example, a bottom inset of 48 and a dimension of 56 give a padding
        // of 104. It then recomputes the anchor heights of both results panels from the new
        // visible map area.
        setInsetsListener(view) { topInset: Int, bottomInset: Int, bottomOffset: Int ->
            this.bottomPadding = topInset
            statusBarOffset = bottomOffset
            val root: View? = binding?.root
            if (root != null) {
                val newPadding =
                    bottomInset + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), newPadding)
            }
            val binding =
                this@MapSearchFragment.binding
            if (binding != null) {
                binding.placeGroupPanel.updateAnchorHeightForPanel()
            }
            val binding2 =
                this@MapSearchFragment.binding
            if (binding2 != null) {
                binding2.searchResultsPanel.updateAnchorHeightForPanel()
            }
        }
        // Registers the keyboard animation callback, which offsets the panels during each inset
        // animation.
        setupKeyboardAnimation()
        if (savedInstanceState != null) {
            // Runs before setupTypeAhead and setupSearchToolbar. openTypeAhead shows the overlay
            // and pushes the toolbar's current query to the presenter.
            if (savedInstanceState.getBoolean("typeaheadOpen", false)) openTypeAhead()
        }
        setupExplorePanel()
        setupTypeAhead()
        setupSearchToolbar()
        restorePlacePanel()
        // Keeps an existing adapter so the place group list survives view recreation with its
        // items.
        placesAdapter =
            if (placesAdapter == null) PlaceSearchAdapter("place", false) { place: Place ->
                onPlaceSelected(
                    place
                )
            } else placesAdapter
        val binding = this.binding
        if (binding != null) {
            val resultsList: RecyclerView = binding.placeGroupPanel.resultsList
            resultsList.addDivider()
            binding.placeGroupPanel.resultsList.adapter = placesAdapter
            // setup hides both panels and returns their behaviors. Passing false means place group
            // state changes update the map padding without recentering it.
            placeBehavior = binding.placeGroupPanel.setup(false)
            resultsBehavior = binding.searchResultsPanel.setup(true)
            // Tapping the tag clears its label before asking the presenter to act on the search.
            binding.listTag.setOnClickListener { view: View ->
                onListTagClicked(
                    binding,
                    view
                )
            }
            binding.siteFilterButton.setOnClickListener { view: View ->
                onMapFilterClicked(
                    view
                )
            }
            binding.sortButton.setOnClickListener { v: View -> onSortClicked(v) }
            // Each tint takes a color resource, so the theme applier resolves the actual color.
            colorManager.tintViewBackground(binding.searchOptionsBar, R.color.physician_search_landing_bg)
            colorManager.tintMaterialButtonIcon(binding.findMeButton.root, R.color.primary)
            colorManager.tintMaterialButton(binding.parkingButton, R.color.parking_button_bg)
            colorManager.tintViewBackground(binding.errorView.errorImage, R.color.primary)
            // The three delegates differ only in which conditions hide a view's node information.
            // See the field comments for which views get which.
            binding.searchToolbar.setAccessibilityDelegate(searchAccessibilityDelegate)
            binding.searchRecentsList.setAccessibilityDelegate(typeAheadAccessibilityDelegate)
            binding.searchResultsPanel.getRoot()
                .setAccessibilityDelegate(typeAheadAccessibilityDelegate)
            binding.listTag.setAccessibilityDelegate(accessibilityDelegate)
            binding.siteFilterButton.setAccessibilityDelegate(accessibilityDelegate)
            binding.sortButton.setAccessibilityDelegate(accessibilityDelegate)
            binding.pcapButton.root.setAccessibilityDelegate(accessibilityDelegate)
            binding.findMeButton.root.setAccessibilityDelegate(accessibilityDelegate)
            binding.buildingFloorButtons.buildingButton.setAccessibilityDelegate(accessibilityDelegate)
            binding.buildingFloorButtons.floorButton.setAccessibilityDelegate(accessibilityDelegate)
            binding.parkingButton.setAccessibilityDelegate(accessibilityDelegate)
        }
        // A search action link in the arguments is handed to the presenter with its title, or an
        // empty title when none is given.
        val actionUrl: String? = getArguments()?.getString("searchActionUrl")
        if (actionUrl != null) {
            presenter.setPendingActionLink(
                actionUrl,
                getArguments()?.getString("title") ?: ""
            )
        }
        // A preset query sets suppressFocus, so back presses are not handled until the user
        // focuses search or taps the map. The text is applied to the toolbar through a post, while
        // the presenter receives it right away.
        val searchQuery: String? = getArguments()?.getString("searchQuery")
        if (searchQuery != null) {
            suppressFocus = true
            onSearchQueryRequested(searchQuery)
            presenter.setSearchTerm(searchQuery)
        }
    }

    /** Moves the result panels along with the keyboard animation. */
    fun setupKeyboardAnimation() {
        // WindowInsetsAnimation exists only from API 30, so older devices rely on
        // updateAnchorHeightPreR instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val callback: WindowInsetsAnimation.Callback =
                object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                    var beginPlaceTranslationY: Int = 0
                    var startPlacePanelTranslation: Float = 0f
                    var beginSearchResultsTranslationY: Int = 0
                    var startSearchResultsPanelTranslation: Float = 0f

                    // Captures the anchor heights before the new insets are applied.
                    override fun onPrepare(animation: WindowInsetsAnimation) {
                        beginPlaceTranslationY = placeBehavior?.anchorHeight ?: 0
                        beginSearchResultsTranslationY = resultsBehavior?.anchorHeight ?: 0
                    }

                    // Runs after layout with the end insets, by which point the insets listener
                    // has recomputed the anchors. Each panel is offset by the change in its anchor
                    // height. For example, an anchor that goes from 500 to 800 gives a starting
                    // translation of 300, which the animation then runs down to zero.
                    override fun onStart(
                        animation: WindowInsetsAnimation,
                        bounds: WindowInsetsAnimation.Bounds
                    ): WindowInsetsAnimation.Bounds {
                        startPlacePanelTranslation =
                            ((placeBehavior?.anchorHeight ?: 0) - beginPlaceTranslationY).toFloat()
                        binding?.placeGroupPanel?.root?.setTranslationY(startPlacePanelTranslation)
                        startSearchResultsPanelTranslation =
                            ((resultsBehavior?.anchorHeight ?: 0) - beginSearchResultsTranslationY).toFloat()
                        binding?.searchResultsPanel?.root?.setTranslationY(startSearchResultsPanelTranslation)
                        return bounds
                    }

                    override fun onProgress(
                        insets: WindowInsets,
                        runningAnimations: MutableList<WindowInsetsAnimation>
                    ): WindowInsets {
                        // Uses the least advanced of the running animations, so the panels never
                        // move ahead of any of them.
                        val smallestFraction: Float? =
                            runningAnimations.map { value: WindowInsetsAnimation -> value.interpolatedFraction }
                                .minOrNull()
                        if (smallestFraction != null) {
                            // Linearly interpolates from the start offset to zero. For example, a
                            // start of 300 at a fraction of 0.25 gives 225.
                            binding?.placeGroupPanel?.root
                                ?.setTranslationY(
                                    AnimationUtils.lerp(
                                        startPlacePanelTranslation,
                                        0.0f,
                                        smallestFraction
                                    )
                                )
                            binding?.searchResultsPanel?.root
                                ?.setTranslationY(
                                    AnimationUtils.lerp(
                                        startSearchResultsPanelTranslation,
                                        0.0f,
                                        smallestFraction
                                    )
                                )
                        }
                        return insets
                    }
                }
            // Set on the root, so only inset animations that reach the root drive the panels.
            binding?.root?.setWindowInsetsAnimationCallback(callback)
        }
    }

    /**
     * Gives the panel an anchor height at half of the map's visible height, plus the part of the
     * map that lies below the usable bottom. For example, a map from 200 to 2000 in a 2200 window
     * with an offset of 400 gives a visible bottom of 1800, a visible height of 1600, a hidden
     * part of 200 and an anchor of 1000.
     */
    private fun SearchResultsBinding.updateAnchorHeightForPanel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        val activity: FragmentActivity? = getActivity()
        // Returns without change when there is no activity or windowHeight returns null.
        val screenHeight: Int = (if (activity == null) null else windowHeight(activity)) ?: return
        val mapContainer: View = binding?.mapContainer ?: return
        val visibleBottom: Int = min(mapContainer.getBottom(), screenHeight - statusBarOffset)
        val visibleTop: Int = visibleBottom - mapContainer.getTop()
        val hiddenTop: Int = mapContainer.getBottom() - visibleBottom
        val newAnchorHeight = hiddenTop + (visibleTop * 0.5).toInt()
        AnchorSheetBehavior.from(root).anchorHeight = newAnchorHeight
        // A hidden panel only stores the new height. The map padding is updated only for a visible
        // one.
        if (root.getVisibility() == View.VISIBLE) {
            updateAnchorHeightNow(true)
        }
    }

    /**
     * Passes the anchor height of the panel near the map controls to
     * [updateAnchorHeight] when it has changed.
     */
    private fun updateAnchorHeightNow(recenterMap: Boolean) {
        // Takes the panel being animated in if there is one, otherwise the first visible panel in
        // findVisiblePanel's order, and returns when neither exists.
        val binding: FragmentMapContainerBinding = this.binding ?: return
        val anchorView: View = this.anchorView ?: findVisiblePanel() ?: return
        val behavior = AnchorSheetBehavior.from(anchorView)
        val state = behavior.currentState

        // Nothing to update while the panel is being dragged
        if (state == 1) {
            return
        }
        // A search results panel in state 4 reports its peek height. Every other panel, and every
        // other state, reports its anchor height.
        val newAnchorHeight =
            if (anchorView == binding.searchResultsPanel.root && state == 4) behavior.peekHeight else behavior.anchorHeight

        if (newAnchorHeight <= 0) {
            // The panel isn't properly on a peek state yet
            return
        }

        if (newAnchorHeight == lastAnchorHeight) {
            // Don't do anything if the anchor isn't any different
            return
        }

        // Stored before the call, so repeated sheet callbacks with the same height stop at the
        // check above.
        lastAnchorHeight = newAnchorHeight
        updateAnchorHeight(newAnchorHeight, recenterMap)
    }

    /**
     * Checks the panels in a fixed priority order: explore, place detail, place group, then search
     * results. The first visible one wins, even if a later one is also visible.
     */
    fun findVisiblePanel(): ViewGroup? {
        val binding =
            this.binding
        var anchorView: ViewGroup?
        if (binding == null) {
            anchorView = null
        } else if (binding.explorePanel.getVisibility() == View.VISIBLE) {
            anchorView = binding.explorePanel
        } else if (binding.placePanelContainer.getVisibility() == View.VISIBLE) {
            anchorView = binding.placePanelContainer
        } else if (binding.placeGroupPanel.root.getVisibility() == View.VISIBLE) {
            anchorView = binding.placeGroupPanel.root
        } else if (binding.searchResultsPanel.root.getVisibility() == View.VISIBLE) {
            anchorView = binding.searchResultsPanel.root
        } else {
            anchorView = null
        }
        return anchorView
    }

    /**
     * Updates the padding of the map's controls with the given new height.
     *
     * @param bottomPadding The height of the panel covering the bottom of the map.
     * @param recenterMap Whether the map should be centered after updating the padding.
     */
    protected abstract fun updateAnchorHeight(bottomPadding: Int, recenterMap: Boolean)

    /**
     * launchWhenStarted defers this work until the fragment is at least started.
     */
    override fun onSelected() {
        super.onSelected()
        lifecycleScope.launchWhenStarted {
            // Routes back presses to handleBack while this screen is selected.
            interceptBackPress { handleBack() }
            (activity as? MainActivity)?.showBottomNavigation()
            placePanelFragment?.setSheetVisible(true)
            // The anchor update waits for the activity's enter animation through runWhenReady.
            runWhenReady { updateAnchorHeightNow(true) }
            // Reports the current type-ahead state again, so the presenter matches the view after
            // reselection.
            presenter.onTypeAheadToggled(isTypeAheadOpen())
        }
    }

    override fun onResume() {
        super.onResume()
        // The location permission may have changed while the screen was away.
        updateLocationSettings()
    }

    /** Applies what depends on the location permission; subclasses add their map's part. */
    open fun updateLocationSettings() {}

    override fun onDeselected() {
        super.onDeselected()
        // Reverses onSelected: it hides the place sheet and stops intercepting back presses.
        placePanelFragment?.setSheetVisible(false)
        disableBackPressCallback()
    }

    /** Runs the action once the hosting activity's enter animation has completed. */
    private fun runWhenReady(action: () -> Unit) {
        // Launched in lifecycleScope, so a pending action is cancelled with the fragment's
        // lifecycle.
        lifecycleScope.launch {
            awaitReady()
            action()
        }
    }

    /**
     * The cast throws when the parent fragment is missing or is not a PlaceSearchFragment.
     */
    val  parentSearchFragment: PlaceSearchFragment
        get() = getParentFragment() as PlaceSearchFragment

    fun setupTypeAhead() {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        // Pads the type-ahead overlay with the bottom inset so the lists end above the system
        // bars.
        addInsetPadding(binding.typeAheadView, bottom = true)
        binding.recentHeader.clearRecentsButton.setOnClickListener { v: View -> onClearRecentsClicked(v) }
        // Clicks in both the type-ahead list and the recents list go through onSuggestionClicked
        // with the current query.
        typeAheadResultsAdapter = TypeAheadResultsAdapter { suggestion: TypeAheadSuggestion ->
            onSuggestionClicked(suggestion)
        }
        binding.typeaheadList.setAdapter(typeAheadResultsAdapter)
        recentsAdapter = RecentsAdapter { suggestion: TypeAheadSuggestion ->
            onSuggestionClicked(suggestion)
        }
        binding.searchRecentsList.setAdapter(recentsAdapter)
        colorManager.tintViewBackground(binding.typeAheadDebugButton, R.color.primary)
        binding.typeAheadDebugButton.setOnClickListener { v: View -> onDebugButtonClicked(v) }
        // Reads the binding again through the property, so nothing happens if it is null.
        this.binding?.loadingView?.loadingIndicator?.setIndicatorColor(colorManager.resolveColor(R.color.primary))
    }

    fun setupSearchToolbar() {
        val toolbar: SearchToolbar = binding?.searchToolbar ?: return
        // Colors are set before styleToolbar, so a subclass's styling can override them.
        toolbar.setColors(R.color.physician_search_landing_bg, R.color.white)
        toolbar.styleToolbar()
        toolbar.setTitleText(getString(R.string.place_search_title))
        toolbar.setHint(getString(R.string.place_search_hint))
        toolbar.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            onSearchFocusChanged(
                v,
                hasFocus
            )
        }
        // Edits made from code are wrapped in updatingQuery, so only user typing reaches
        // updateSearchTerm. Note that query.toString() on a null Editable gives the text "null".
        toolbar.onQueryTextChanged { query: Editable? ->
            if (!updatingQuery) presenter.updateSearchTerm(query.toString())
        }
        // Submitting from the keyboard runs a full search for the typed text.
        toolbar.setSearchKeyListener { text: String ->
            presenter.searchForTerm(text)
        }
        // Clearing closes the place panel, the subclass's search state and the place group panel
        // before the presenter clears its term.
        toolbar.setClearListener {
            hidePlacePanel()
            hideSearch()
            binding?.placeGroupPanel?.setOpen(false)
            presenter.clearSearchTerm()
        }
        toolbar.setOpenCloseListener { open: Boolean -> searchFieldVisible = open }
        if (searchFieldVisible) {
            // Reopens a field that was open before recreation.
            toolbar.openSearch(false)
        }
    }

    fun setupExplorePanel() {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        exploreBehavior =
            AnchorSheetBehavior.from(binding.explorePanel)
        // The explore panel cannot be hidden by dragging. It leaves the screen only through
        // hideExplorePanel.
        exploreBehavior?.setHideable(false)
        // Recomputes the map padding on each sheet change, but only while the panel is visible.
        exploreBehavior?.addSheetCallback {
            if (binding.explorePanel.getVisibility() == View.VISIBLE) {
                updateAnchorHeightNow(true)
            }
        }
        // State 6 is the anchored state that setOpen also uses when it resets a panel.
        exploreBehavior?.state = 6
        // A tap on the panel body sets state 3, the state isSheetExpanded treats as expanded.
        binding.explorePanel.setOnClickListener { view: View -> onExpandExplore(view) }
    }

    /** Clears the recent searches. */
    private fun onClearRecentsClicked(v: View) {
        AnalyticsManager.trackEvent("ClearRecents", mapOf("view" to "search", "type" to "places"))
        // The presenter is expected to deliver the emptied recents back through onRecentsChanged.
        presenter.clearTypeAhead()
    }

    private fun onListTagClicked(binding: FragmentMapContainerBinding, v: View) {
        // Hides the tag before the presenter runs the search action, so a stale label is not left
        // on screen.
        binding.listTag.setListTagLabel(null)
        presenter.onSearchAction()
    }

    private fun onMapFilterClicked(v: View) {
        presenter.showSiteFilter()
        // Shows the site filter as a tab fragment of the parent search fragment.
        parentSearchFragment.showTabFragment(SiteFilterFragment())
    }

    private fun onSortClicked(v: View) {
        presenter.showSortFilter()
        // Shows the sheet built by the last setupSortOptions call.
        sortSheet.show(getChildFragmentManager(), "sortSheet")
    }

    private fun onExpandExplore(v: View) {
        exploreBehavior?.state = 3
    }

    private fun onDebugButtonClicked(v: View) {
        presenter.onDebugClicked()
    }

    /**
     * Opens the debug screen only when the presenter reports results to inspect. Otherwise it
     * shows a short toast.
     */
    public override fun openSearchDebug(results: Boolean) {
        if (results) {
            startActivity(Intent(getActivity(), SearchDebugActivity::class.java))
        } else {
            Toast.makeText(
                getActivity(), getString(R.string.nothing_to_debug),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Collapses the toolbar and hides the keyboard after starting the debug activity.
     */
    public override fun openDebug() {
        startActivity(Intent(getContext(), DebugActivity::class.java))
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            val toolbar: SearchToolbar? = binding.searchToolbar
            if (toolbar != null) {
                toolbar.collapse()
                toolbar.hideKeyboard()
            }
        }
    }

    /**
     * The query is applied through a post on the toolbar, after the toolbar's pending work. The
     * list tag is updated right away, and only when a tag is given.
     */
    public override fun onSearchQueryRequested(text: String, listTag: String?) {
        val toolbar: SearchToolbar? = binding?.searchToolbar
        if (toolbar != null) {
            toolbar.post { applyQueryText(text) }
        }
        if (listTag != null) {
            val binding = this.binding
            if (binding != null) {
                binding.listTag.setListTagLabel(listTag)
            }
        }
    }

    /**
     * Wraps setQuery in updatingQuery, so a text-change callback fired during it is ignored and no
     * new type-ahead search starts.
     */
    private fun applyQueryText(query: String) {
        updatingQuery = true
        if (binding != null) {
            val toolbar: SearchToolbar? = binding!!.searchToolbar
            toolbar?.setQuery(query)
        }
        updatingQuery = false
    }

    public override fun setDebugButtonVisible(show: Boolean) {
        val binding = this.binding
        if (binding != null) {
            val debugButton = binding.typeAheadDebugButton
            // One flag controls both debug buttons: the type-ahead's and the results panel's.
            debugButton.visibility = if (show) View.VISIBLE else View.GONE
            val searchResultsDebugButton = binding.searchResultsPanel.searchDebugButton
            searchResultsDebugButton.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Builds the sort choices from enum names. A curated list offers rank and time or distance;
     * any other list also offers alphabetical. For example, a place list without travel time
     * offers ALPHA, RANK, DISTANCE.
     */
    fun setupSortOptions(useTravelTime: Boolean) {
        val timeOrDistance: SortType = if (useTravelTime) SortType.TRAVEL_TIME else SortType.DISTANCE
        val sortOptions: Array<String>
        if (searchAdapter is CuratedPlacesAdapter) {
            sortOptions = arrayOf(SortType.RANK.name, timeOrDistance.name)
        } else {
            sortOptions = arrayOf(SortType.ALPHA.name, SortType.RANK.name, timeOrDistance.name)
        }
        // A new sheet is made on every call, so its arguments always match the current adapter.
        val sortSheet: SortSheetFragment = SortSheetFragment()
        val args: Bundle = bundleOf("sortOptions" to sortOptions)
        sortSheet.setArguments(args)
        this.sortSheet = sortSheet
        // Registering again under the same key replaces the previous listener. Because the
        // listener is tied to the view lifecycle owner, this must run while the view exists.
        getChildFragmentManager().setFragmentResultListener(
            "sortRequestKey", getViewLifecycleOwner()
        ) { requestKey: String, result: Bundle ->
            onSortResult(
                requestKey, result
            )
        }
        presenter.showSortOptions()
    }

    private fun onSortResult(requestKey: String, result: Bundle) {
        val sort: String? = result.getString("sortResultKey")
        if (sort != null) {
            // valueOf throws for a name that is not a SortType. The names sent by the sheet come
            // from sortOptions, which are built from enum names.
            presenter.onSortChanged(SortType.valueOf(sort))
        }
    }

    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        // Focusing search ends the suppression set by a preset query.
        suppressFocus = false
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            val resultsPanel: SearchResultsBinding? = binding.searchResultsPanel
            if (resultsPanel != null) {
                // Below API 30, the results panel's anchor depends on whether the toolbar has
                // focus, so it is recomputed on each focus change.
                resultsPanel.updateAnchorHeightPreR()
            }
        }
        if (hasFocus) {
            presenter.onSearchFocused()
        }
    }

    /**
     * Used only below API 30. After layout it sets the anchor at 75% of the map's measured height
     * while the toolbar has focus, or 50% otherwise. For example, a map of 1600 gives 1200 or 800.
     */
    fun SearchResultsBinding.updateAnchorHeightPreR() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return
        }
        root.post {
            val measuredHeight: Int = binding?.mapContainer?.getMeasuredHeight() ?: 0
            val searchBarExtra: Boolean = binding?.searchToolbar?.hasFocus() == true
            val anchorHeight: Int = (measuredHeight * (if (searchBarExtra) 0.75 else 0.5)).toInt()
            AnchorSheetBehavior.from(root).anchorHeight = anchorHeight
            if (root.getVisibility() == View.VISIBLE) {
                updateAnchorHeightNow(true)
            }
        }
    }

    /**
     * @return Whether the back press was handled.
     */
    open fun handleBack(): Boolean {
        // While a preset query's suppression lasts, back is reported as unhandled.
        if (suppressFocus) return false
        if (isTypeAheadOpen()) {
            // With the type-ahead open, the current query goes back to the presenter.
            presenter.onSearchFieldChanged(binding?.searchToolbar?.query ?: "")
            return true
        } else if (searchAdapter != null) {
            // With a held search, back first returns from an open place panel to the results. When
            // no place panel is open, it closes the search but leaves the selected place.
            if (binding?.placePanelContainer?.getVisibility() == View.VISIBLE) {
                presenter.showResults()
            } else {
                closeSearch(true)
            }
            return true
        }
        return false
    }

    public override fun onSearchClosed(closeSearch: Boolean, closeSelectedPlace: Boolean) {
        // Captured before the reset, so onSearchCleared runs only when a search was actually held.
        val hadSearch = searchAdapter != null
        searchAdapter = null

        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            binding.errorView.root.setVisibility(View.GONE)
            binding.listTag.setListTagLabel(null)

            // Clears the query only when the whole search closes.
            if (closeSearch) {
                val toolbar: SearchToolbar = binding.searchToolbar
                toolbar.clearQuery()
            }
            // With closeSelectedPlace set, the explore panel comes back whatever else is open.
            if (closeSelectedPlace) {
                showExplorePanel()
            } else if (binding.placePanelContainer.getVisibility() != View.VISIBLE
                && binding.placeGroupPanel.root.getVisibility() != View.VISIBLE
            ) {
                // Only show the explore panel when no place panel is open
                showExplorePanel()
            }
        }
        if (hadSearch) onSearchCleared()
    }

    public override fun closeSearch(closeSelectedPlace: Boolean) {
        // Clears the presenter's term, restores the panels, empties the type-ahead list and hides
        // the overlay, in that order.
        presenter.clearSearchTerm(true)
        onSearchClosed(closeSelectedPlace = closeSelectedPlace)
        onTypeAheadResults(emptyList())
        hideTypeAhead()
    }

    public override fun showPlaces(places: List<ExtendedPlaceDetail>, source: SearchListSource) {
        // Switches to the place group panel by hiding the explore, place detail and search results
        // panels first.
        hideExplorePanel()
        hidePlacePanel()
        setResultsPanelOpen(false)
        // Null when no adapter exists. In that case the list is not scrolled, but the header and
        // panel still update.
        val listChanged: Boolean? = placesAdapter?.updateList(
            places, getContext(),
            source
        )
        val placeGroupPanel: SearchResultsBinding? = binding?.placeGroupPanel
        if (placeGroupPanel != null) {
            placeGroupPanel.headerText.setText(getString(R.string.place_result_count, places.size))
            if (listChanged == true) {
                placeGroupPanel.resultsList.scrollToPosition(0)
            }
            placeGroupPanel.setOpen(true)
        }
    }

    public override fun onRecentsChanged(recents: List<TypeAheadSuggestion>) {
        // The recents header is hidden when there are no recents.
        recentsAdapter.items = recents
        binding?.recentHeader?.root?.setVisibility(
            if (recents.isEmpty()) View.GONE else View.VISIBLE
        )
    }

    public override fun onSearchResults(
        searchTerm: String, listName: String, list: List<Any>,
        places: List<Place>,
        useTravelTime: Boolean,
        newSearch: Boolean,
        hideSelectedPlace: Boolean
    ) {
        // Only non-empty terms are tracked, together with the count of list items.
        if (searchTerm.length > 0) {
            AnalyticsManager.trackEvent(
                "KeywordFilter",
                mapOf("userQuery" to searchTerm, "resultsCount" to list.size)
            )
        }

        // A new curated adapter is needed when the held adapter is not curated, or when its travel
        // time mode differs. For example, a held PlaceSearchAdapter for "place" is always replaced
        // here.
        val newAdapter: Boolean =
            searchAdapter?.sectionName != "curated" || searchAdapter?.isTravelTimeUsed != useTravelTime
        if (newAdapter) {
            searchAdapter = CuratedPlacesAdapter(useTravelTime) { place: Place ->
                onPlaceSelected(
                    place
                )
            }
            val binding: FragmentMapContainerBinding? = this.binding
            if (binding != null) {
                val recyclerView: RecyclerView = binding.searchResultsPanel.resultsList
                // Clears earlier decorations, such as the divider from setupPlaceSearchAdapter,
                // before adding sticky section headers tied to the new adapter.
                recyclerView.removeAllDecorations()
                recyclerView.addItemDecoration(
                    StickySectionHeaderDecoration(
                        searchAdapter as CuratedPlacesAdapter
                    )
                )
            }
        }

        // The returned value tells whether the search results actually changed.
        val listChanged: Boolean = (searchAdapter as CuratedPlacesAdapter).updateList(
            list, getContext(),
            SearchListSource("search")
        )
        // The list is reattached and scrolled to the top when the adapter is new or its items
        // changed. The fullscreen error view is never used for these results.
        showPlaceResults(listName, places, newAdapter || listChanged, useTravelTime, newSearch, hideSelectedPlace, false)
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            binding.listTag.setListTagLabel(listName)
        }
    }

    public override fun setResultsPanelOpen(visible: Boolean, resetPosition: Boolean, sortVisible: Boolean) {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            val panel: SearchResultsBinding = binding.searchResultsPanel
            panel.setOpen(visible, resetPosition)
            val sortButton = binding.sortButton
            // The sort button follows the panel only through sortVisible. Closing the panel with
            // the default arguments hides the button.
            sortButton.visibility = if (sortVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * A null label hides the tag and sets an empty label.
     */
    fun ListTag.setListTagLabel(label: String?) {
        setLabel(if (label == null) "" else label)
        visibility = if (label == null) View.GONE else View.VISIBLE
    }

    /**
     * Sets the visible state of a result panel.
     * @param open Whether to show the panel.
     * @param resetPosition Whether to move the panel to its anchored state when showing it.
     */
    fun SearchResultsBinding.setOpen(
        open: Boolean,
        resetPosition: Boolean = open
    ) {
        // Moves the panel to its anchored state before reading the state, so the analytics call
        // reports state 6 after a reset.
        val behavior = AnchorSheetBehavior.from(root)

        if (open && resetPosition) {
            behavior.state = 6
        }

        val previousState: Int = behavior.state
        // Acts only when the visibility actually changes, so repeated calls with the same value do
        // nothing.
        if ((root.getVisibility() == View.VISIBLE) != open) {
            if (open) {
                // Both anchor computations run, but each one returns early on the other API level.
                updateAnchorHeightPreR()
                updateAnchorHeightForPanel()
                // Holds this panel as the anchor until the pull-in animation ends, because
                // findVisiblePanel would otherwise return a different panel that is still visible.
                anchorView = root
                ViewAnimations.pullInUp(root) { anchorView = null }
                updateAnchorHeightNow(true)
            } else {
                ViewAnimations.pushOutDown(root)
            }
            // Reports the previous state when the panel opens and 0 when it closes.
            AnalyticsManager.trackSheetState(
                "SearchPanelStateChange",
                if (open) previousState else 0
            )
        }
    }

    public override fun setPlaceExpanded(expanded: Boolean) {
        if (placePanelFragment != null) {
            // Has no effect when no place panel fragment exists.
            placePanelFragment!!.setFullyExpanded(expanded)
        }
    }

    /**
     * Locks or unlocks dragging on all four panels. The type-ahead disables them on open and
     * enables them on close.
     */
    override fun setPanelsEnabled(enabled: Boolean) {
        if (exploreBehavior != null) exploreBehavior!!.setDraggable(enabled)
        if (placePanelFragment != null) placePanelFragment!!.setSheetDraggable(enabled)
        if (placeBehavior != null) placeBehavior!!.setDraggable(enabled)
        if (resultsBehavior != null) resultsBehavior!!.setDraggable(enabled)
    }

    fun showPlacePanel() {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        // Acts as the anchor during the pull-in animation and is cleared when the animation ends.
        this.anchorView = binding.placePanelContainer
        ViewAnimations.pullInUp(binding.placePanelContainer) { this.anchorView = null }
        updateAnchorHeightNow(true)
        // Tells the place panel fragment that its sheet is now shown.
        if (placePanelFragment != null) placePanelFragment!!.notifySheetState(true)
    }

    /**
     * Loads the place into the panel and hides the other panels. With animateIn false, the panel
     * container's visibility is left as it is.
     */
    fun setPlacePanel(place: Place, animateIn: Boolean = true) {
        if (placePanelFragment != null) {
            placePanelFragment!!.setPlace(place)
        }
        hideExplorePanel()
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            binding.placeGroupPanel.setOpen(false)
        }
        setResultsPanelOpen(false)
        if (animateIn) {
            showPlacePanel()
        }
    }

    open fun hidePlacePanel() {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        // Animates out and notifies the fragment only when the container was visible. The reset of
        // the expanded state and keepPlaceSelected happens either way.
        if (binding.placePanelContainer.getVisibility() == View.VISIBLE) {
            ViewAnimations.pushOutDown(binding.placePanelContainer)
            if (placePanelFragment != null) placePanelFragment!!.notifySheetState(false)
        }
        setPlaceExpanded(false)
        keepPlaceSelected = false
    }

    fun hideExplorePanel() {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        if (binding.explorePanel.getVisibility() == View.VISIBLE) {
            // The flag stays true until the fade-out ends.
            explorePanelHiding = true
            ViewAnimations.fadeOut(binding.explorePanel) { explorePanelHiding = false }
        }
    }

    override fun showExplorePanel() {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        // Returns early when the panel is fully shown. A panel that is still fading out is shown
        // again.
        if (!explorePanelHiding && binding.explorePanel.getVisibility() == View.VISIBLE) {
            return
        }
        // Reloads the sections, then hides every competing panel and the subclass's search before
        // anchoring the explore panel.
        presenter.loadExploreSections()
        hidePlacePanel()
        hideSearch()
        binding.placeGroupPanel.setOpen(false)
        setResultsPanelOpen(false)
        exploreBehavior?.state = 6
        this.anchorView = binding.explorePanel
        ViewAnimations.pullInUp(binding.explorePanel) { this.anchorView = null }
        // Passes false, so showing the explore panel updates the map padding without recentering
        // the map.
        updateAnchorHeightNow(false)
    }

    public override fun onMapClicked() {
        // A map tap ends the suppression set by a preset query.
        suppressFocus = false
        // Ignored while a panel is animating in, because anchorView is set only during that
        // animation.
        if (anchorView == null) {
            val binding: FragmentMapContainerBinding? = this.binding
            if (binding != null) {
                if (binding.searchResultsPanel.root.getVisibility() == View.VISIBLE) {
                    // Sets the visible results panel to state 4, for which updateAnchorHeightNow
                    // uses the peek height.
                    resultsBehavior?.state = 4
                } else if (searchAdapter != null) {
                    // With a held search and no results panel visible, the presenter shows the
                    // results again.
                    presenter.showResults()
                } else {
                    // With no search held, the explore panel returns and the toolbar collapses.
                    showExplorePanel()
                    binding.searchToolbar.collapse()
                }
            }
        }
    }

    public override fun onTypeAheadResults(results: List<TypeAheadSuggestion>) {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        // Fresh suggestions hide the error view and the loading view.
        binding.errorView.root.setVisibility(View.GONE)
        setLoading(false)
        typeAheadResultsAdapter.items = results
        // Reattaching the adapter makes the list rebind with the new items.
        binding.typeaheadList.setAdapter(typeAheadResultsAdapter)
    }

    /** Whether the search results list is showing. */
    fun isPlaceListOpen(): Boolean = binding?.searchResultsPanel?.root?.visibility == View.VISIBLE

    /** Whether a search is in progress: the type-ahead is open or search results are held. */
    fun isSearchActive(): Boolean = isTypeAheadOpen() || searchAdapter != null

    /** Returns whether the type ahead view is currently visible. */
    private fun isTypeAheadOpen(): Boolean =
        binding?.typeAheadView?.getVisibility() == View.VISIBLE

    /** Opens the typeahead view and shows the recent searches. */
    public override fun openTypeAhead() {
        val binding =
            this.binding
        if (binding == null) {
            return
        }
        // The first open disables panel dragging, tracks the modal, notifies the presenter and
        // shows the overlay. A repeat call skips these steps.
        if (!isTypeAheadOpen()) {
            setPanelsEnabled(false)
            AnalyticsManager.trackModalOpen("MapSearchModal")
            presenter.onTypeAheadToggled(true)

            binding.typeAheadView.setVisibility(View.VISIBLE)

            // Clear the error view if it was already visible
            binding.errorView.root.setVisibility(View.GONE)
        }
        // Resets updatingQuery even when it was left set, then pushes the toolbar's query so
        // suggestions match the text.
        updatingQuery = false
        presenter.updateSearchTerm(binding.searchToolbar.query)
    }

    /** Hides the typeahead view without changing the search query. */
    open fun hideTypeAhead() {
        val binding =
            this.binding
        // Does nothing unless the overlay is open, so the modal close is tracked once per open.
        if (binding != null && isTypeAheadOpen()) {
            setPanelsEnabled(true)
            binding.searchToolbar.hideKeyboard()
            AnalyticsManager.trackModalClose("MapSearchModal")
            binding.typeAheadView.visibility = View.GONE
        }
    }

    private fun onSuggestionClicked(suggestion: TypeAheadSuggestion) {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            // Passes the toolbar's current text together with the chosen suggestion.
            presenter.onSuggestionSelected(suggestion, binding.searchToolbar.query)
        }
    }

    /**
     * Called when a search result is selected.
     * @param place The place that was selected.
     */
    abstract override fun onPlaceSelected(place: Place)

    /**
     * Called when the toolbar is cleared, when the explore panel is shown and when search results
     * replace the place panel.
     */
    abstract fun hideSearch()

    /** Runs after a held search was closed, so the map can show its own places again. */
    abstract fun onSearchCleared(updateCamera: Boolean = true)

    /**
     * Called from setupSearchToolbar after the toolbar colors are set.
     */
    abstract fun SearchToolbar.styleToolbar()

    public override fun onSiteSelected(siteId: Int) {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        // Each of these actions returns without effect when the view is gone, since the binding
        // supplies the context.
        actionHandler.openIndoorMap(binding.getRoot().getContext(), siteId)
    }

    public override fun onPlaceSearchAction(placeId: Int, searchTerm: String) {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        actionHandler.openPlaceDetail(
            binding.getRoot().getContext(), placeId,
            searchTerm
        )
    }

    public override fun onActionUrlClicked(url: String, label: String) {
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding == null) {
            return
        }
        actionHandler.openWebView(
            binding.getRoot().getContext(), url, label, interceptClicks = false
        )
    }

    /** Hides the panel and sets up its sheet behavior, header padding and debug button.  */
    fun SearchResultsBinding.setup(
        recenterMapOnStateChange: Boolean
    ): AnchorSheetBehavior<ConstraintLayout> {
        // Each panel starts hidden. setOpen later reveals it through its visibility check.
        root.setVisibility(View.GONE)
        PanelHelper.setupSheetCallbacks(
            this,
            {
                // Sheet state changes update the map padding only while this panel is visible.
                if (root.getVisibility() == View.VISIBLE) {
                    updateAnchorHeightNow(recenterMapOnStateChange)
                }
            },
            { slideProgress: Float ->
                // Pads the header and the debug button by the top inset as the panel slides up
                val debugButtonPadding = Math.max(0, (bottomPadding * slideProgress).toInt())
                searchResultsPanelHeader.setPadding(
                    searchResultsPanelHeader.getPaddingLeft(),
                    debugButtonPadding,
                    searchResultsPanelHeader.getPaddingRight(),
                    searchResultsPanelHeader.getPaddingBottom()
                )
                searchDebugButtonContainer.setPadding(
                    searchDebugButtonContainer.getPaddingLeft(),
                    debugButtonPadding,
                    searchDebugButtonContainer.getPaddingRight(),
                    searchDebugButtonContainer.getPaddingBottom()
                )
            })
        // The behavior is returned so the fragment can toggle dragging and read its state later.
        val behavior: AnchorSheetBehavior<ConstraintLayout> =
            AnchorSheetBehavior.from(root)

        // Make sure the peek height is set, relying on the header height
        searchResultsPanelHeader.getViewTreeObserver()
            .addOnGlobalLayoutListener { syncAnchorHeight(behavior, this@setup) }

        // The listener added above fires on every layout pass, so the peek height follows any
        // change in the header's height.
        colorManager.tintViewBackground(searchDebugButton, R.color.primary)
        searchDebugButton.setOnClickListener { v: View -> onDebugButtonClicked(v) }
        return behavior
    }

    /**
     * Sets the peek height to the header height plus the list item padding dimension. For example,
     * a header of 120 and a padding of 16 give 136. The anchor is then updated if the panel is
     * visible.
     */
    private fun syncAnchorHeight(
        sheetBehavior: AnchorSheetBehavior<ConstraintLayout>,
        thisBinding: SearchResultsBinding
    ) {
        // The layout listener stays registered, so it can fire after the fragment is detached.
        if (!isAdded()) {
            return  // The fragment isn't active
        }
        val newSheetHeight: Int = (thisBinding.searchResultsPanelHeader.getHeight()
                + getResources().getDimensionPixelSize(R.dimen.search_results_list_item_padding))
        sheetBehavior.setPeekHeight(newSheetHeight)
        if (thisBinding.root.getVisibility() == View.VISIBLE) {
            updateAnchorHeightNow(true)
        }
    }

    /**
     * Forwards the place to the activity only when the activity is a BaseActivity.
     */
    override fun onPlaceClicked(place: Place) {
        (activity as? BaseActivity)?.onPlaceUpdated(place)
    }

    override fun onSearchToolbarReset() {
        // Clears the query under updatingQuery, so the reset does not start a type-ahead search.
        updatingQuery = true
        val searchToolbar: SearchToolbar? = binding?.searchToolbar
        searchToolbar?.clearQuery(true)
        updatingQuery = false
    }

    /**
     * Called only from showPlaceResults for a new search. keepCurrentPlaceSelected is the opposite
     * of hideSelectedPlace.
     */
    abstract fun onSearchResultsShown(
        places: List<Place>,
        keepCurrentPlaceSelected: Boolean
    )

    /**
     * Attaches to a PlacePanelFragment already declared in the layout or restored by the fragment
     * manager. Its sheet callback updates the padding without recentering, and only while the
     * container is visible.
     */
    private fun restorePlacePanel() {
        val binding =
            this.binding
        if (binding == null) {
            return
        }
        val fragment = getChildFragmentManager().findFragmentById(R.id.placePanelFragment)
        placePanelFragment = fragment as? PlacePanelFragment
        placePanelFragment?.attachSheet(binding.placePanelContainer) {
            if (binding.placePanelContainer.getVisibility() == View.VISIBLE) {
                updateAnchorHeightNow(false)
            }
        }
    }

    /**
     * True only while the parent search fragment shows this fragment. The accessibility delegates
     * depend on it.
     */
    private fun isHostActive(): Boolean = parentSearchFragment.isShowingFragment(this)

    private fun isPanelExpanded(): Boolean {
        val binding: FragmentMapContainerBinding = this.binding ?: return false
        // Any panel in state 3, or the place panel fragment reporting itself expanded, counts as
        // expanded.
        if (exploreBehavior?.state == 3) {
            return true
        }
        if (placePanelFragment?.isExpanded() == true) {
            return true
        }
        if (isSheetExpanded(binding.placeGroupPanel.root)) {
            return true
        }
        return isSheetExpanded(binding.searchResultsPanel.root)
    }

    fun isSheetExpanded(view: View): Boolean {
        return AnchorSheetBehavior.from(view).state == 3
    }

    /**
     * An explicit expandPanel argument wins, even when it is false. The fallback is used only when
     * the key is absent.
     */
    fun shouldExpandPanel(fallback: Boolean): Boolean {
        val arguments: Bundle? = getArguments()
        return if (arguments != null && arguments.containsKey("expandPanel")) {
            arguments.getBoolean("expandPanel")
        } else {
            fallback
        }
    }

    override fun showPlaceSearchResults(
        results: List<ExtendedPlaceDetail>, useTravelTime: Boolean,
        newSearch: Boolean, hideSelectedPlace: Boolean
    ) {
        // Place searches use the section name "place", and an empty result fills the screen with
        // the error view.
        setupPlaceSearchAdapter(
            "place", results, useTravelTime, newSearch,
            hideSelectedPlace, true
        )
    }

    override fun showCategoryResults(
        listName: String?, list: List<ExtendedPlaceDetail>, useTravelTime: Boolean,
        newSearch: Boolean, hideSelectedPlace: Boolean
    ) {
        // Category results use the section name "category" and keep the error inside the panel. A
        // null list name becomes an empty title, so the result count is shown instead.
        setupPlaceSearchAdapter("category", list, useTravelTime, newSearch, hideSelectedPlace, false, listName ?: "")
        val listTag: ListTag? = binding?.listTag
        if (listTag != null) {
            // The tag shows the placeholder string when the name is null or empty.
            val label: String =
                if (listName.isNullOrEmpty()) getString(R.string.category_name_placeholder) else listName
            listTag.setListTagLabel(label)
        }
    }

    fun setupPlaceSearchAdapter(
        searchType: String, list: List<ExtendedPlaceDetail>,
        useTravelTime: Boolean, newSearch: Boolean, hideSelectedPlace: Boolean, fullscreenErrorView: Boolean,
        listName: String = ""
    ) {
        // A blank list name gives a count title. For example, twelve results use results_count
        // with 12.
        val title: String = if (listName.isBlank()) getString(R.string.results_count, list.size) else listName

        // A new adapter is needed when the list has none attached, or when the held adapter's
        // section name or travel time mode differs from this request.
        val newAdapter: Boolean =
            binding?.searchResultsPanel?.resultsList?.adapter == null
                    || searchAdapter?.sectionName != searchType
                    || searchAdapter?.isTravelTimeUsed != useTravelTime
        if (newAdapter) {
            searchAdapter = PlaceSearchAdapter(
                searchType, useTravelTime
            ) { place: Place -> onPlaceSelected(place) }
            val binding: FragmentMapContainerBinding? = this.binding
            if (binding != null) {
                val recyclerView: RecyclerView = binding.searchResultsPanel.resultsList
                // Replaces sticky headers from a curated list with a plain divider.
                recyclerView.removeAllDecorations()
                recyclerView.addDivider()
            }
        }

        // The returned value tells whether the search results actually changed.
        val listChanged: Boolean = (searchAdapter as PlaceSearchAdapter).updateList(
            list,
            getContext(), SearchListSource("search")
        )
        // The map side receives only the Place of each detail.
        val places: List<Place> = list.map { place -> place.place }
        showPlaceResults(
            title, places, newAdapter || listChanged, useTravelTime,
            newSearch, hideSelectedPlace, fullscreenErrorView
        )
    }

    /**
     * Applies a results update: sets the header, reattaches the adapter and scrolls to the top
     * when resetList is set, shows the error views for empty results and rebuilds the sort
     * options. The panels are swapped only when asked, or when no place panel is open, so an open
     * place panel otherwise stays in front while results change behind it.
     */
    fun showPlaceResults(
        title: String, places: List<Place>, resetList: Boolean, useTravelTime: Boolean,
        newSearch: Boolean, hideSelectedPlace: Boolean, fullscreenErrorView: Boolean
    ) {
        hideExplorePanel()
        val binding: FragmentMapContainerBinding? = this.binding
        if (binding != null) {
            val panel: SearchResultsBinding = binding.searchResultsPanel
            panel.headerText.setText(title)
            if (resetList) {
                panel.resultsList.setAdapter(searchAdapter)
                panel.resultsList.scrollToPosition(0)
            }
            val hasResults = places.isNotEmpty()
            // The fullscreen error appears only when it was requested and the list is empty. The
            // in-panel message appears for any empty list.
            binding.errorView.root.visibility =
                if (fullscreenErrorView && !hasResults) View.VISIBLE else View.GONE
            binding.searchResultsPanel.errorMessage.visibility = if (!hasResults) View.VISIBLE else View.GONE
            setupSortOptions(useTravelTime)
            if (hideSelectedPlace || binding.placePanelContainer.getVisibility() != View.VISIBLE) {
                hideSearch()
                hidePlacePanel()
                binding.placeGroupPanel.setOpen(false)
                // The panel returns to its anchored state on a reset or a new search, and the sort
                // button shows only when there are results.
                setResultsPanelOpen(true, resetList || newSearch, hasResults)
            }
            if (isTypeAheadOpen()) {
                hideTypeAhead()
            }
            setLoading(false)
        }
        // Runs even when the view is gone, so the subclass still hears about a new search.
        if (newSearch) {
            onSearchResultsShown(places, !hideSelectedPlace)
        }
    }

    override fun setLoading(loading: Boolean) {
        // Also called by the result and type-ahead paths to end loading.
        binding?.loadingView?.root?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showExploreSections(title: String, exploreSections: List<ExploreSection>) {
        // The title is stored before the binding check, so it is kept even without a view.
        screenTitle = title
        val binding: FragmentMapContainerBinding = this.binding ?: return
        // A new adapter is created for each update.
        binding.explorePanelList.setAdapter(
            ExploreSectionsAdapter(
                title,
                exploreSections.toMutableList(),
                { peekHeight: Int, anchorHeight: Int ->
                    val behavior = exploreBehavior
                    if (behavior != null) {
                        behavior.setPeekHeight(peekHeight)
                        if (anchorHeight != behavior.anchorHeight) {
                            behavior.anchorHeight = anchorHeight
                            if (binding.explorePanel.getVisibility() == View.VISIBLE) {
                                updateAnchorHeightNow(true)
                            }
                        }
                    }
                },
                { binding.explorePanelList.scrollToPosition(0) },
                { action: ExploreAction -> presenter.onExploreActionClicked(action) },
                { place: Place ->
                    onPlaceSelected(place)
                    setPlaceExpanded(true)
                },
                { presenter.refreshFavorites() },
                object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                        if (exploreBehavior?.state == 3) {
                            super.onInitializeAccessibilityNodeInfo(host, info)
                        }
                    }
                })
        )
    }

    override fun onSearchOptionClicked(buttonName: String, currentSelection: Any?) {
        // These two callbacks only record analytics.
        AnalyticsManager.trackButtonClick(buttonName, currentSelection)
    }

    override fun onSortChanged(newSort: SortType, previousSort: SortType) {
        AnalyticsManager.trackSortChanged(newSort, previousSort)
    }

    override fun setSearchFieldFocused(focused: Boolean) {
        val toolbar: SearchToolbar = binding?.searchToolbar ?: return
        // Only applies when the toolbar exists.
        if (focused) toolbar.requestSearchFocus() else toolbar.clearSearchFocus()
    }

    /** Keeps the search field open in the toolbar. */
    override fun setSearchBarActive() {
        binding?.searchToolbar?.openSearch(true)
    }

    /**
     * The presenter passes the opposite of the type-ahead's open state while no results or list
     * are held: the explore panel stands in for the results only while the type-ahead is closed, and, as on
     * closing a search, only when no place panel is open.
     */
    override fun setTypeAheadVisible(visible: Boolean) {
        // Hiding always happens. Showing applies only when neither the place panel nor the place
        // group panel is visible.
        val binding: FragmentMapContainerBinding = this.binding ?: return
        if (!visible) hideExplorePanel()
        else if (binding.placePanelContainer.getVisibility() != View.VISIBLE
            && binding.placeGroupPanel.root.getVisibility() != View.VISIBLE) showExplorePanel()
    }

    /** A site id of 0 or more is a site filter; -1 clears it. */
    override fun setSiteFilterSelection(siteId: Int) {
        // Marks the filter button as selected for any site id of 0 or more.
        binding?.siteFilterButton?.setToggleSelected(siteId >= 0)
    }

    override fun setRecentSearches(hasRecents: Boolean) {
        binding?.recentHeader?.root?.visibility = if (hasRecents) View.VISIBLE else View.GONE
    }

    override fun setSelectedSort(sort: SortType) {
        // Throws if no sort sheet has been built by setupSortOptions.
        sortSheet.updateSelection(sort)
    }

    companion object
}
