/*
 * Drives a map-plus-panel physician search screen. A presenter, attached in onCreate, runs the
 * searches and calls back into this view's show and track methods. The fragment renders markers
 * through a clustering map controller, fills either a results list or a recents list, and reports
 * analytics. Marker and cluster taps go through onLocationSelected and onClusterSelected, which
 * set the presenter's selected location and ask it for the matching physicians. The results live
 * in an anchor sheet whose peek height, anchor offset and map bottom padding are recomputed from
 * insets, header size and keyboard animation. The firstLaunch, resumed and modal flags gate
 * one-time map setup, query forwarding and paired analytics events.
 */
package app.physician

import androidx.core.content.ContextCompat

import timber.log.Timber

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.accessibility.AccessibilityNodeInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.core.os.bundleOf
import com.google.android.material.animation.AnimationUtils
import com.google.maps.android.clustering.Cluster
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.maps2.ClusterMapController
import app.maps2.ClusterItem as MarkerClusterItem
import app.ui4.addDivider
import app.ui3.addInsetPadding
import app.ui3.setInsetsListener
import app.ui3.windowHeight
import languagefilter.LanguageFilterFragment
import ui.distance.LocationFilterFragment
import app.map.MarkerIconFactory
import app.panel.bindPanel
import app.search.sort.SortSheetFragment
import app.spacing.addMargin
import specialtyfilter.SpecialtyFilterFragment
import app.theme2.ThemeColorApplier
import app.ui.binding.PhysiciansSearchFragmentBinding
import analytics.AnalyticsManager
import analytics.DistanceFormatter
import action.DeepLinkRouter
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.data.model.db.physician.PracticeLocation
import com.prinelio.client.data.model.local.physician.ExtendedPracticeLocation
import com.prinelio.client.data.model.local.physician.PhysicianSearchResult
import com.prinelio.client.data.model.local.physician.RecentPhysician
import com.prinelio.client.data.model.local.search.SearchListSource
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.places.map.network.MarkerType
import com.prinelio.client.ui.providers.search.PhysicianSearchPresenter
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior
import com.prinelio.client.util.extensions.clearOnDestroy
import com.google.android.gms.maps.model.LatLng
import edu.miami.uhealth.R
import ui.physician.RecentPhysicianAdapter
import ui.physician.SearchResultAdapter

/**
 * Fragment for physician search on map
 */
class PhysicianSearchFragment : BaseFragment(), PhysicianSearchView {
    /**
     * Assigned in onCreateView; every view access in this class goes through this binding,
     * including access from listeners and posted runnables.
     */
    private var binding by clearOnDestroy<PhysiciansSearchFragmentBinding>()
    override fun getScreenName() = "PhysicianMap"

    /**
     * These four public lateinit properties are never assigned in this class, so they must be set
     * before use; reading one earlier throws UninitializedPropertyAccessException, and
     * searchPresenter is needed as early as onCreate.
     */
    lateinit var searchPresenter: PhysicianSearchPresenter
    lateinit var colorManager: ThemeColorApplier
    lateinit var actionHandler: DeepLinkRouter
    lateinit var mapMarkerManager: MarkerIconFactory
    /**
     * Created only while firstLaunch is true, so a view recreated after onResume keeps the same
     * controller instance.
     */
    private lateinit var mapHelper: ClusterMapController<ExtendedPracticeLocation>
    /**
     * Rebuilt on every onViewCreated; applyFilters pushes the presenter's current sort into it.
     */
    private lateinit var sortSheet: SortSheetFragment
    /**
     * Last query text: written by the text watcher while resumed, saved under searchTerm, and
     * restored ahead of the searchQuery argument.
     */
    private var searchTerm: String? = null

    // Views
    private var physiciansAdapter: SearchResultAdapter? = null
    /**
     * Recreated with each view, unlike physiciansAdapter, which is kept across view recreation.
     */
    private lateinit var recentPhysiciansAdapter: RecentPhysicianAdapter
    private lateinit var panelBehavior: AnchorSheetBehavior<ConstraintLayout>
    /**
     * Added to the results header height to form the peek height; only the non-MainActivity insets
     * listener changes it, so inside MainActivity it stays 0.
     */
    private var anchorOffset: Int = 0
    /**
     * Scaled by the slide offset in onSlide to pad the header top.
     */
    private var panelTopInset: Int = 0
    /**
     * Subtracted from the window height in updateMapPadding.
     */
    private var panelBottomInset: Int = 0

    // State
    private var firstLaunch = true
    /**
     * True only between onResume and onPause; while false, text changes are not forwarded to the
     * presenter and the filter refresh after map initialization is skipped.
     */
    private var resumed = false
    /**
     * Pairs the MapSearchModal analytics events: set when recents are shown and cleared when
     * results arrive, so each open is logged once before its close.
     */
    private var mapSearchModalOpen: Boolean = false

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("searchTerm", searchTerm)
        // The modal flag is stored under keyboardOpen and read back in onViewCreated as the
        // request to focus the search field.
        outState.putBoolean("keyboardOpen", mapSearchModalOpen)
        super.onSaveInstanceState(outState)
    }

    override fun trackResultSelected(position: Int, physician: Physician, isFavorite: Boolean) {
        AnalyticsManager.trackSearchResultSelected(
            searchType = "provider",
            resultName = physician.name,
            resultId = physician.id,
            index = position,
            isFavorite = isFavorite
        )
    }

    /**
     * Skipped when a map item is selected and the call is not forced, so a selected location's
     * list is not replaced by a general update; when it does run, any selection is cleared first.
     */
    override fun showResults(listResults: List<PhysicianSearchResult>, forceRefresh: Boolean) {
        if (forceRefresh || !mapHelper.hasSelection()) {
            mapHelper.deselect()

            // Update results list
            val updatedAdapter = physiciansAdapter?.updateResults(
                listResults,
                SearchListSource("search")
            ) ?: false

            // Update results text
            binding.searchResultsPanel.run {
                // The distance line only describes a single selected location, so it is hidden for
                // the full result set.
                distanceText.isVisible = false
                headerText.text = getString(R.string.all_results, listResults.size)
                if (updatedAdapter) {
                    resultsList.scrollToPosition(0)
                }
            }

            // Show results after searches
            if (forceRefresh) {
                // Only forced refreshes move the panel to state 6; other updates leave the panel
                // where it is.
                AnchorSheetBehavior.from(binding.searchResultsPanel.root)
                    .state = 6
            }
        }
    }

    /**
     * Each button label falls back to its default text when its filter is null. The method ends by
     * submitting the toolbar query, so every call triggers a new search.
     */
    override fun applyFilters(specialty: String?, language: String?, zipCode: String?, sort: SortType) {
        // Update the specialty button
        binding.specialtyFilterButton.run {
            setLabel(specialty ?: getString(R.string.specialty))
        }

        // Update the language button
        binding.languageFilterButton.run {
            setLabel(language ?: getString(R.string.language))
        }

        // Update the location button
        binding.locationFilterButton.run {
            // Three cases: null shows the Location label, an empty string shows Near me with its
            // own icon, and any other value is shown as the label itself.
            when {
                zipCode == null -> {
                    setLabel(R.string.location)
                    setIcon(R.drawable.ic_location_on_black_24dp)
                }
                zipCode.isEmpty() -> {
                    setLabel(R.string.near_me)
                    setIcon(R.drawable.ic_near_me)
                }
                else -> {
                    setLabel(zipCode)
                    setIcon(R.drawable.ic_location_on_black_24dp)
                }
            }
        }

        // Update the sort button
        sortSheet.updateSelection(sort)

        // Accept changes immediately
        submitQuery()
    }

    override fun hideResults() {
        binding.searchToolbar.run {
            collapse()
            clearSearchFocus()
        }
    }

    /**
     * Wraps each physician in a PhysicianSearchResult; unlike showResults, it neither checks the
     * map selection nor touches the header or scroll position.
     */
    override fun showPhysicians(physicians: List<Physician>, source: SearchListSource) {
        val results = physicians.map { PhysicianSearchResult(it) }
        physiciansAdapter?.updateResults(results, source)
    }

    override fun onSortChanged(newSort: SortType, previousSort: SortType) {
        // Track sort selection
        AnalyticsManager.trackSortOptionSelected(newSort, previousSort)
    }

    /**
     * Clears markers, animates to the new camera, then passes null to onLocationSelected so the
     * presenter's selected location becomes null.
     */
    override fun moveMap(mapCenter: LatLng, mapZoom: Float) {
        // Clear location selection
        mapHelper.clearMap()
        mapHelper.moveToLatLng(
            mapCenter,
            mapZoom,
            animate = true
        )
        // Deselect all markers
        onLocationSelected(null)
    }

    /**
     * Updates the panel peek height to fit the results header
     */
    private fun updatePanelAnchor() {
        // Example: a 120 px header with anchorOffset 48 gives a peek height of 168. Panel and
        // camera are touched only when this differs from the current collapsed offset, which keeps
        // the frequent global-layout calls cheap.
        val peekHeight = binding.run {
            searchResultsPanel.searchResultsPanelHeader.height + anchorOffset
        }
        if (panelBehavior.collapsedOffset != peekHeight) {
            panelBehavior.setPeekHeight(peekHeight, true)
            // Update map to account for new collapsed offset
            updateMapCameraOffset()
        }
    }

    /**
     * Enables location services
     */
    @SuppressLint("MissingPermission")
    fun enableLocation() {
        // Map settings are applied only while the fragment has a context.
        context?.let { mapHelper.applyMapSettings() }
    }

    /**
     * Rebuilds every marker from the results; a marker whose practice location equals
     * locationToSelect is added as selected and opened right away through onLocationSelected.
     */
    override fun showMapResults(
        mapResults: Map<ExtendedPracticeLocation, List<Physician>>,
        locationToSelect: PracticeLocation?,
        searchLocation: LatLng?,
        recenter: Boolean
    ) {
        // Add location markers
        mapHelper.clearMap()
        // Holds the coordinates of every location, extended later with the search location, as the
        // points to fit.
        val locationPadding = mutableListOf<LatLng>()
        for ((location, physicians) in mapResults) {
            // Add a location marker
            val clusterItem = PracticeMarkerItem(location, physicians.size)
            val selected = (location.practiceLocation == locationToSelect)
            mapHelper.addItem(clusterItem, selected)
            locationPadding.add(location.displayCoordinates)

            // Show details when selected
            if (selected) {
                onLocationSelected(clusterItem)
            }
        }
        // Called once after the loop, so clustering covers the complete set of added items.
        mapHelper.recluster()

        // Fit all locations and the search location if no marker is selected
        if (!mapHelper.hasSelection() && recenter) {
            // Fitting needs recenter and no selection. For example, three locations plus a search
            // point give four coordinates to bound; with no results, the list holds only the
            // search location, if there is one.
            searchLocation?.let { locationPadding.add(it) }
            mapHelper.fitBounds(locationPadding)
        }
    }

    /**
     * Resubmits the current query if no results are being fetched
     */
    fun refreshSearch() {
        // Called on toolbar click and on focus gain; a visible loading view is how a search in
        // progress is detected.
        if (!binding.loadingView.root.isVisible) {
            searchPresenter.performSearch(binding.searchToolbar.getQuery())
        }
    }

    override fun showResultCount(resultCount: Int) {
        // Hide the recents, loading & error
        binding.run {
            // Results replace recents, loading and error; showResultCount, showSearchError,
            // showRecentPhysicians and showLoadingView each switch between these four states.
            searchRecentsContainer.visibility = View.GONE
            loadingView.root.visibility = View.GONE
            binding.errorView.root.visibility = View.GONE
        }

        // Show results
        setResultsVisible(true)

        // Announce results
        binding.searchResultsPanel.resultsList.announceForAccessibility(
            getString(R.string.content_description_search_results, resultCount)
        )

        // Close the modal if needed
        if (mapSearchModalOpen) {
            // Closes the modal opened by showRecentPhysicians; the flag prevents a close without a
            // matching open.
            AnalyticsManager.closeModal("MapSearchModal")
            mapSearchModalOpen = false
        }
    }

    override fun onDeselected() {
        // Remove back press handling callback
        super.onDeselected()
        // The back handling installed in onSelected is removed while this tab is not selected.
        disableBackPressCallback()
    }

    override fun onSelected() {
        // Deselect the map location on back press
        super.onSelected()
        // While selected, back presses first clear a map selection; handleBackPressed returns
        // false otherwise so default handling runs.
        interceptBackPress { handleBackPressed() }
        // Map settings are re-applied each time the tab is selected.
        enableLocation()
    }

    private fun handleBackPressed(): Boolean {
        // Returns true to consume the press after deselecting and clearing the presenter's
        // selected location through onLocationSelected(null).
        return if (mapHelper.hasSelection()) {
            mapHelper.deselect()
            onLocationSelected(null)
            true
        } else {
            // Let the default back handling run
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        // The binding is stored before the root is returned, so onViewCreated can use it.
        return PhysiciansSearchFragmentBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    /**
     * Carries the same properties as trackResultSelected, sent as a generic SearchRecentSelected
     * event.
     */
    override fun trackRecentSelected(position: Int, physician: Physician, isFavorite: Boolean) {
        AnalyticsManager.trackEvent(
            eventName = "SearchRecentSelected",
            properties = mapOf(
                "searchType" to "provider",
                "resultName" to physician.name,
                "resultId" to physician.id,
                "index" to position,
                "isFavorite" to isFavorite
            )
        )
    }

    /**
     * Both ints are resource IDs: a drawable for the image and a string for the text, which is
     * also announced for accessibility.
     */
    override fun showSearchError(errorIcon: Int, searchErrorMessage: Int) {
        binding.run {
            searchRecentsContainer.visibility = View.GONE
            loadingView.root.visibility = View.GONE
            setResultsVisible(false)

            errorView.run {
                errorImage.setImageDrawable(ContextCompat.getDrawable(errorImage.context, errorIcon))
                val message = getString(searchErrorMessage)
                errorText.text = message
                root.visibility = View.VISIBLE
                root.announceForAccessibility(message)
            }
        }
    }

    override fun showRecentPhysicians(recentPhysicians: List<RecentPhysician>) {
        binding.run {
            errorView.root.visibility = View.GONE
            loadingView.root.visibility = View.GONE
            setResultsVisible(false)

            recentPhysiciansAdapter.updateItems(recentPhysicians)
            searchRecentsContainer.visibility = View.VISIBLE
            // The recents container stays visible with an empty list; only the list layout is
            // hidden.
            recentsLayout.root.visibility = if (recentPhysicians.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // Open the modal if needed
        if (!mapSearchModalOpen) {
            AnalyticsManager.openModal("MapSearchModal")
            mapSearchModalOpen = true
        }
    }

    /**
     * Shows or hides the search results and refreshes the panel layout when shown
     */
    fun setResultsVisible(visible: Boolean) {
        // updateMapPadding is posted, so it runs on a later UI-thread turn, after the visibility
        // change has been laid out.
        binding.searchResultsGroup.isVisible = visible
        if (visible) {
            scheduleLayoutUpdate()
            binding.root.post { updateMapPadding() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not per view, so the presenter stays attached across
        // view recreation.
        searchPresenter.attachView(this@PhysicianSearchFragment)
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        (activity as? MainActivity)?.showBottomNavigation()
        super.onResume()
        // Clearing firstLaunch here means later onViewCreated calls reuse mapHelper, skip the
        // initial camera move and do not refocus the search field.
        firstLaunch = false
        resumed = true

        // If the map is not ready yet, the launchWhenCreated block in onViewCreated refreshes
        // filters after initializeMap, once resumed is true.
        if (mapHelper.isMapReady) {
            searchPresenter.refreshFilters()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore or initialize the query
        searchTerm = savedInstanceState?.getString("searchTerm")
            ?: arguments?.getString("searchQuery")

        // Setup the panel
        panelBehavior = AnchorSheetBehavior
            .from(binding.searchResultsPanel.root)

        // Inside MainActivity, the root takes bottom inset padding and the panel container's
        // insets feed the map padding. Elsewhere, the listener's second value pads both lists and
        // becomes anchorOffset for the peek height.
        if (activity is MainActivity) {
            view.addInsetPadding(bottom = true)

            // Account for the insets of the panel
            binding.searchPanelContainer.setInsetsListener { top, _, bottom ->
                panelTopInset = top
                panelBottomInset = bottom
                updateMapPadding()
            }
            // Computes the peek height right away from the header and the current anchorOffset.
            updatePanelAnchor()
        } else {
            // Apply bottom insets to recent/search results
            view.setInsetsListener { top, bottom, bottomSys ->
                panelTopInset = top
                binding.recentsLayout.recentsList.run {
                    updatePadding(bottom = bottom)
                }
                binding.searchResultsPanel.resultsList.run {
                    updatePadding(bottom = bottom)
                }

                // Set the current inset as the anchor offset
                anchorOffset = bottom
                // In this branch, panelBottomInset comes from the listener's third value, while
                // the second value drives the list padding and anchorOffset.
                panelBottomInset = bottomSys
                updateMapPadding()

                // Update the anchor point whenever insets change
                updatePanelAnchor()
            }
        }

        // Add transition listener for keyboard insets animation
        setupInsetsAnimation()

        // Update anchor when the layout changes
        binding.searchResultsPanel.searchResultsPanelHeader.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener is never removed, so isAdded gates the update to times when the
            // fragment is attached.
            if (isAdded) {
                updatePanelAnchor()
            }
        }

        // Create the map helper
        if (firstLaunch) {
            // Item and cluster taps go to the onLocationSelected and onClusterSelected properties,
            // which are created with the fragment and are therefore ready here.
            mapHelper = ClusterMapController(
                context = binding.root.context,
                fragmentManager = childFragmentManager,
                clusterType = MarkerType.PRACTICE,
                mapMarkerManager = mapMarkerManager,
                onItemClickListener = onLocationSelected,
                onClusterClickListener = onClusterSelected
            )
        }

        // Set descendants focusable in touch mode for <= 8.0 for a11y focus
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            binding.root.isFocusableInTouchMode = true
        }

        // Configure the toolbar
        val openKeyboard = savedInstanceState?.getBoolean("keyboardOpen") ?: arguments?.getBoolean("openKeyboard")
        binding.searchToolbar.run {
            // Setup bar
            setColors(R.color.physician_search_landing_bg, R.color.white)
            setup()
            setHint(getString(R.string.provider_search_hint))
            setSearchExpanded()

            // Open the keyboard if this is the first launch and it was requested
            if (firstLaunch) {
                if (openKeyboard == true) {
                    requestSearchFocus()
                }
            }

            // Configure the initial search term
            setQuery(searchTerm ?: "")

            // Listeners are attached after setQuery, so restoring the query does not pass through
            // the watcher installed here.
            setOnFocusChangeListener(focusChangeListener)
            setOnClickListener { refreshSearch() }
            setTextWatcher(searchTextWatcher)
        }

        // Set the background color
        colorManager.tintViewBackground(
            binding.searchOptionsBar,
            R.color.physician_search_landing_bg
        )

        // Theme progress
        binding.loadingView.loadingIndicator.run {
            setIndicatorColor(colorManager.resolveColor(R.color.primary))
        }

        // Theme the error
        binding.errorView.run {
            colorManager.tintViewBackground(errorImage, R.color.primary)
        }

        // Setup the filter buttons
        binding.specialtyFilterButton.setOnClickListener {
            searchPresenter.trackSpecialty()
            // Each filter tap logs through the presenter, then opens its filter screen with
            // navigateToFragment.
            navigateToFragment(SpecialtyFilterFragment())
        }
        binding.languageFilterButton.setOnClickListener {
            searchPresenter.trackLanguage()
            navigateToFragment(LanguageFilterFragment())
        }
        binding.locationFilterButton.setOnClickListener {
            searchPresenter.trackLocation()
            val buttonText = getString(R.string.search)
            val fragment = LocationFilterFragment().apply {
                arguments = Bundle().apply {
                    // The localized Search text is passed under buttonText.
                    putString("buttonText", buttonText)
                }
            }
            navigateToFragment(fragment)
        }

        // Setup the sort sheet
        sortSheet = SortSheetFragment().apply {
            // Only rank and distance are offered, passed by enum name.
            arguments = bundleOf("sortOptions" to arrayOf(SortType.RANK.name, SortType.DISTANCE.name))
        }
        // The chosen sort arrives as an enum name. SortType.valueOf throws
        // IllegalArgumentException for a name that is not a SortType constant, and a missing key
        // is ignored.
        childFragmentManager.setFragmentResultListener("sortRequestKey", viewLifecycleOwner) { _, bundle ->
            bundle.getString("sortResultKey")?.let {
                searchPresenter.setSortType(SortType.valueOf(it))
            }
        }
        binding.sortButton.setOnClickListener {
            searchPresenter.trackSortType()
            sortSheet.show(childFragmentManager, "sortSheet")
        }

        // Setup recents panel
        binding.recentsLayout.run {
            // Configure "Clear All" button
            recentsHeader.clearRecentsButton.setOnClickListener {
                AnalyticsManager.trackEvent(
                    eventName = "ClearRecents",
                    properties = mapOf(
                        "view" to "search",
                        "type" to "providers"
                    )
                )
                searchPresenter.onRecentsCleared()
            }

            // Set up recent physicians list
            recentsList.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                // Starts empty; showRecentPhysicians fills it.
                recentPhysiciansAdapter = RecentPhysicianAdapter(
                    emptyList(),
                    onRecentSelected
                )
                adapter = recentPhysiciansAdapter
                // Add spacing between items
                addMargin(R.dimen.explore_panel_horizontal_margin)
            }
        }

        // Configure "Find Me" button
        binding.findMeButton.root.run {
            // Apply theming to the "Find Me" button
            colorManager.tintMaterialButtonIcon(this, R.color.primary)
            setOnClickListener {
                AnalyticsManager.trackAction("FindMeButtonClick")
                // The cast requires the host to be a BaseActivity. Map settings are re-applied and
                // the user location shown only when the request reports a true result.
                val baseActivity = activity as BaseActivity
                baseActivity.requestLocationPermissionsAndSettingsWithDefaults { result, _ ->
                    if (result) {
                        mapHelper.applyMapSettings()
                        searchPresenter.showUserLocation()
                    }
                }
            }
        }

        // Setup search results list
        val adapter = physiciansAdapter ?: SearchResultAdapter(
            onPhysicianSelected
        )
        // The adapter is kept in a field and reused when the view is recreated, so earlier results
        // stay in it.
        physiciansAdapter = adapter
        binding.searchResultsPanel.resultsList.run {
            this.adapter = adapter
            addDivider()
        }

        // Track panel state changes
        bindPanelStateListener()

        // Pad the header by the top inset while the panel slides up
        panelBehavior.setCallback(object : AnchorSheetBehavior.Callback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Example: an 80 px top inset at slide offset 0.5 pads the header by 40 px;
                // negative offsets are clamped to 0.
                val topPadding = (panelTopInset * slideOffset).toInt().coerceAtLeast(0)
                binding.searchResultsPanel.searchResultsPanelHeader.updatePadding(
                    top = topPadding
                )
            }

            // Camera padding is recomputed on each state change; updateMapCameraOffset itself
            // ignores the dragging state.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Update map offset for the new panel state
                updateMapCameraOffset()
            }
        })

        // One shared delegate is applied to the map and to each control beneath the panel.
        mapHelper.setAccessibilityDelegate(accessibilityDelegate)
        binding.searchToolbar.setAccessibilityDelegate(accessibilityDelegate)
        binding.specialtyFilterButton.setAccessibilityDelegate(accessibilityDelegate)
        binding.languageFilterButton.setAccessibilityDelegate(accessibilityDelegate)
        binding.locationFilterButton.setAccessibilityDelegate(accessibilityDelegate)
        binding.sortButton.setAccessibilityDelegate(accessibilityDelegate)
        binding.findMeButton.root.setAccessibilityDelegate(accessibilityDelegate)

        // Initialize the map
        val firstPresenterLaunch = firstLaunch
        // firstLaunch is copied before launching because onResume can clear it while initializeMap
        // is suspended; the copy ties the initial camera move to this view's first creation.
        lifecycleScope.launchWhenCreated {
            mapHelper.initializeMap()
            // The bottom padding is set to the collapsed offset, without recentering, before the
            // presenter places the initial camera.
            if (firstPresenterLaunch) {
                // Match the camera to the panel padding
                mapHelper.setBottomPadding(
                    bottom = panelBehavior.collapsedOffset,
                    recenterMap = false
                )

                // Trigger the initial search
                searchPresenter.moveToInitialCamera()
            }

            // Refresh filters
            if (resumed) {
                // Covers the case where onResume ran before the map was ready and therefore
                // skipped this refresh.
                searchPresenter.refreshFilters()
            }
        }
        lifecycleScope.launchWhenStarted {
            // Both coroutines use the fragment's lifecycle scope rather than the view's; this one
            // attaches the map into mapContainer once the fragment is started.
            mapHelper.attachMapFragment(R.id.mapContainer)
        }
    }

    override fun recordButtonTap(buttonName: String, currentSelection: String?) {
        AnalyticsManager.trackSearchOptionClick(
            searchOption = buttonName,
            selectedValue = currentSelection
        )
    }

    override fun showUserLocation(userLocation: LatLng) {
        mapHelper.moveToLatLng(userLocation, animate = true)
    }

    override fun trackSearch(params: Map<String, Any>) {
        AnalyticsManager.trackEvent(
            eventName = "Search",
            properties = params
        )
    }

    override fun animateCamera(cameraLatLng: LatLng, zoom: Float) {
        mapHelper.moveToLatLng(cameraLatLng, zoom, animate = true)
    }

    /**
     * Translates the results panel while the keyboard animates in or out
     */
    fun setupInsetsAnimation() {
        // Only Android 11 and later get the keyboard-following translation; older versions rely on
        // scheduleLayoutUpdate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // DISPATCH_MODE_STOP keeps these animation callbacks from being dispatched on to child
            // views.
            binding.root.setWindowInsetsAnimationCallback(object :
                WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                // Panel offset captured before the insets change
                private var startOffset: Int = 0

                // Translation that keeps the panel at its starting position
                private var currentOffset: Float = 0f

                override fun onPrepare(animation: WindowInsetsAnimation) {
                    // Capture the starting location to animate from
                    startOffset = panelBehavior.expandedOffset
                }

                override fun onStart(animation: WindowInsetsAnimation, bounds: WindowInsetsAnimation.Bounds) : WindowInsetsAnimation.Bounds {
                    // By now the layout reflects the end state. For example, a start of 900 and an
                    // end of 500 give -400, and the panel starts translated by that amount.
                    currentOffset = (panelBehavior.expandedOffset - startOffset).toFloat()
                    binding.searchResultsPanel.root.translationY = currentOffset
                    return bounds
                }

                // The smallest fraction among running animations sets the pace, so at fraction 0.5
                // a -400 start becomes -200; an empty list leaves the translation unchanged.
                override fun onProgress(insets: WindowInsets, runningAnimations: MutableList<WindowInsetsAnimation>) : WindowInsets {
                    // Follow the least advanced running animation back to no translation
                    runningAnimations.map { it.interpolatedFraction }.minOrNull()?.let { fraction ->
                        binding.searchResultsPanel.root.translationY = AnimationUtils.lerp(currentOffset, 0f, fraction)
                    }
                    return insets
                }
            })
        }
    }

    fun navigateToFragment(fragment: BaseFragment) {
        // Sets enter, exit, pop-enter and pop-exit animations: the new screen pulls in upward and
        // pushes out downward when popped; addToBackStack makes back return here.
        parentFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.pull_in_up,
            R.anim.stay_put,
            R.anim.stay_put,
            R.anim.push_out_down
        ).replace(R.id.tabFragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Updates the panel anchor when the window or toolbar size changes
     */
    private fun updateMapPadding() {
        // From Android 11 the anchor is derived here from window and frame sizes; below that,
        // scheduleLayoutUpdate uses a share of the map height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only update the offset while the map is shown
            if (binding.mapContainer.isVisible) {
                // Returns without changes when there is no activity.
                val availableHeight = activity?.let { windowHeight(it) } ?: return
                val frameHeight = binding.root.bottom - binding.root.paddingBottom
                // Limit to the smaller of the root frame and the window size above the bottom inset
                val hideOptions = frameHeight.coerceAtMost(availableHeight - panelBottomInset)
                // Anchor halfway between the options bar and the visible bottom
                val optionsBarDelta = hideOptions - binding.searchOptionsBar.bottom
                // Example: frame 2000, window 2200 and bottom inset 900 give hideOptions 1300;
                // with the options bar ending at 300, the delta is 1000 and the offset is 700 +
                // 500 = 1200. With an inset of 100, hideOptions is 2000 and the offset is 0 + 850
                // = 850.
                val anchorOffset = frameHeight - hideOptions + (optionsBarDelta * 0.5).toInt()
                panelBehavior.setAnchorOffset(anchorOffset)
                updateMapCameraOffset()
            }
        }
    }

    override fun showLoadingView() {
        binding.run {
            errorView.root.visibility = View.GONE
            setResultsVisible(false)
            loadingView.root.visibility = View.VISIBLE
        }
    }

    /**
     * Below Android 11, sets the panel anchor to a share of the map height:
     * 50% by default or 75% when the toolbar is focused.
     */
    fun scheduleLayoutUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return
        }
        // Posted so measuredHeight is read after layout. For example, a 1600 px map gives 1200
        // while the toolbar has focus and 800 otherwise.
        binding.searchPanelContainer.post {
            val anchorPercent = when (binding.searchToolbar.hasFocus()) {
                true -> 0.75
                false -> 0.5
            }
            val anchorOffset = (binding.mapContainer.measuredHeight * anchorPercent).toInt()
            panelBehavior.setAnchorOffset(anchorOffset)
            updateMapCameraOffset()
        }
    }

    /**
     * Pads the map camera to the panel offset unless the panel is being dragged
     */
    private fun updateMapCameraOffset() {
        // expandedOffset is used for every non-dragging state other than collapsed.
        val panelState = panelBehavior.currentState
        // 1: dragging, 4: collapsed
        if (panelState != 1) {
            val targetOffset = if (panelState == 4) {
                panelBehavior.collapsedOffset
            } else {
                panelBehavior.expandedOffset
            }
            // Zero or negative offsets are ignored, leaving the map padding unchanged.
            if (targetOffset > 0) {
                mapHelper.setBottomPadding(
                    bottom = targetOffset,
                    recenterMap = true
                )
            }
        }
    }

    fun submitQuery() {
        // Sends the toolbar's current text rather than searchTerm, which is not updated while the
        // fragment is paused.
        searchPresenter.performSearch(binding.searchToolbar.getQuery())
    }

    // --------------------------------
    // Panel listener
    // --------------------------------

    fun bindPanelStateListener() {
        // Every panel state change is reported to analytics.
        binding.searchResultsPanel.bindPanel({ state ->
            AnalyticsManager.trackSheetState("SearchPanelStateChange", state)
        })
    }

    /**
     * Marker item for one practice location. Its count is the number of physicians there, and
     * onClusterSelected sums these counts for a cluster's header.
     */
    inner class PracticeMarkerItem(
        private val practiceLocation: ExtendedPracticeLocation,
        override val count: Int
    ) : MarkerClusterItem<ExtendedPracticeLocation>(practiceLocation) {
        /**
         * The marker sits at displayCoordinates, the same point used when fitting bounds in
         * showMapResults.
         */
        override fun getPosition(): LatLng = practiceLocation.displayCoordinates

        override val markerType: MarkerType
            get() = MarkerType.PRACTICE
    }

    /**
     * Layout is rescheduled on every focus change because, below Android 11, the anchor share
     * depends on focus.
     */
    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        scheduleLayoutUpdate()
        if (hasFocus) {
            refreshSearch()
        } else if (binding.searchToolbar.isExpanded()) {
            // Submit the query if nothing is loading or shown
            if (!binding.loadingView.root.isVisible && !binding.searchResultsGroup.isVisible) {
                submitQuery()
            }
        }
    }

    private val searchTextWatcher = object : TextWatcher {
        // start 0 with after 1 matches typing into an empty field, but also inserting one
        // character at the very start of existing text.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Log the first character typed
            if (start == 0 && after == 1) {
                Timber.d("Initial search attempt")
            }
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(text: Editable) {
            // Update presenter
            Timber.d("Search input: $text")
            // Changes made while not resumed update neither searchTerm nor the presenter.
            if (resumed) {
                val query = text.toString()
                searchTerm = query
                searchPresenter.onQueryChanged(query)
            }
        }
    }

    /**
     * Update the view when a practice location is selected on the map (or deselected if the input is `null`).
     */
    private val onLocationSelected: (MarkerClusterItem<ExtendedPracticeLocation>?) -> Unit = { cluster ->
        val location = cluster?.data
        // Update presenter with selection
        searchPresenter.setSelectedLocation(location?.practiceLocation)
        binding.searchResultsPanel.run {
            // A null item only clears the presenter's selection; the header and distance text keep
            // their contents until showResults or a new selection rewrites them.
            if (location != null) {
                headerText.text = location.name
                // With no distance, the text is empty while the travel icon is still set.
                distanceText.text = location.distanceFeet?.let {
                    DistanceFormatter.formatDistance(it, root.context)
                }
                distanceText.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(root.context, location.travelIcon),
                    null,
                    null,
                    null
                )
                distanceText.isVisible = true
                // The source carries the marker position and the practice location ID for the
                // physician list request.
                searchPresenter.showPhysicianFor(
                    practiceLocation = location,
                    source = SearchListSource(
                        source = "location",
                        markerLatLng = location.displayCoordinates,
                        markerId = location.practiceLocation.id
                    )
                )
            } else {
                searchPresenter.setSelectedLocation(null)
            }
        }
    }

    /**
     * Handle when a cluster is selected on the map.
     */
    private val onClusterSelected: (Cluster<MarkerClusterItem<ExtendedPracticeLocation>>) -> Unit = { cluster ->
        // Update presenter with selection
        searchPresenter.setSelectedLocation(null)

        binding.searchResultsPanel.run {
            // Set text to the number of providers in the cluster
            headerText.text = getString(R.string.provider_cluster_count, cluster.items.sumOf { it.count })

            // Clear the distance text since it's ambiguous for multiple locations
            distanceText.text = null
            // Hidden as well as cleared, so no distance from an earlier single-location selection
            // stays on screen. The header above shows the summed count; for example, items with 3
            // and 5 physicians give 8.
            distanceText.isVisible = false

            // Update the results panel content
            searchPresenter.showPhysiciansFor(
                practiceLocations = cluster.items.map { it.data },
                source = SearchListSource(
                    source = "cluster",
                    markerLatLng = cluster.position
                )
            )
        }
    }

    /**
     * Tracks the selected search result and opens the physician's details.
     */
    private val onPhysicianSelected: (View, Int, Physician) -> Unit = { view, position, physician ->
        // Update presenter
        searchPresenter.markFavorite(position, physician)

        actionHandler.openPhysicianDetail(view.context, physician.id, view)
    }

    /**
     * A recent tap collapses the toolbar, passes position and physician to the presenter's
     * toggleFavorite, then opens details using the recent entry's id.
     */
    private val onRecentSelected: (View, Int, RecentPhysician) -> Unit = { view, position, recentPhysician ->
        binding.searchToolbar.collapse()

        // Update presenter
        searchPresenter.toggleFavorite(position, recentPhysician.physician)

        actionHandler.openPhysicianDetail(view.context, recentPhysician.id, view)
    }

    /**
     * Held in a property so that the single instance built with the fragment is the one applied to
     * every view in onViewCreated.
     */
    private val accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            // Ignore accessibility while the panel is expanded (state 3), otherwise views will be
            // focusable for a11y behind the panel.
            if (panelBehavior.state != 3) {
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    }

    companion object
}
