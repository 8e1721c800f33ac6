/*
 * Shows a map of care places with a draggable result list, a group filter bar and a panel for the
 * selected place, all driven by LiveData from CareNearYouMapViewModel. The first camera target
 * creates the map helper, and only once the map is ready are markers built, once, from the first
 * marker list; later lists only update those same markers by their position. Group icons load in
 * coroutines into a shared map that marker icons read, so markers showing one group are redrawn as
 * each icon arrives. Window insets and the list header's height together set the sheet's anchor,
 * peek and maximum height.
 */
package melretra

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.dashboard.CareCard
import com.prinelio.client.data.model.db.dashboard.CareGroup
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.GoogleMapMarkerIcon
import com.prinelio.client.data.model.local.place.LatLngZoom
import com.prinelio.client.ui.care.map.CareNearYouMapViewModel
import com.prinelio.client.ui.places.map.network.MarkerType
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import analytics.AnalyticsManager
import analytics.loadBitmapSuspend
import app.base.BaseFragment
import logging.Logger
import app.map.MapMarkerInnerIcon
import app.maps2.updateIcon
import com.google.android.gms.maps.model.Marker
import app.panel.PanelHelper
import app.theme2.ThemeColorApplier
import app.ui.binding.MelreTraBinding
import app.ui3.ViewAnimations
import app.ui3.addListPadding
import app.ui3.setInsetsListener
import app.ui4.addDivider
import care.places.CareListAdapter
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CareNearYouMapFragment :
    MelreTraFragment() {

    companion object

    @Inject
    lateinit var colorManager: ThemeColorApplier

    /**
     * Top inset from the insets listener; while the sheet slides it is scaled by the slide offset
     * into the header's top padding.
     */
    private var topInset: Int = 0
    /**
     * Stack size from the insets listener; it is added to the header height for the sheet anchor
     * and subtracted from the map height for the sheet's maximum height.
     */
    private var anchorOffset: Int = 0
    override val viewModel by viewModels<CareNearYouMapViewModel>()

    private lateinit var placeListPanelBehavior: AnchorSheetBehavior<ConstraintLayout>

    private val filterAdapter by lazy {
        CareFilterAdapter { viewModel.toggleCareGroupFilter(it) }
    }
    private val resultsAdapter by lazy {
        // A click ignores the row position and sends only the coordinates to the view model, which
        // selects and zooms to the matching marker.
        CareListAdapter(
            onPlaceClick = { _, position, lat, lng ->
                viewModel.selectMarkerAndZoom(lat, lng)
            }
        )
    }

    /**
     * Group id to inner icon. A failed load stores null, so the map can be non-empty while holding
     * no usable icon.
     */
    private val groupIcons = mutableMapOf<Int, MapMarkerInnerIcon?>()
    /**
     * Built once from the first marker list and keyed by position. associateBy keeps the last
     * marker when two share a position, so the earlier one is never updated again.
     */
    private var markersByPosition: Map<LatLng, Marker> = emptyMap()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setAppBar(view)
        observeViewModel(viewModel)

        val behavior = AnchorSheetBehavior.from(binding.placeListPanel.root)
        placeListPanelBehavior = behavior

        // Each inset change stores both values and then reruns the height calculation.
        view.setInsetsListener { insets, stackSize, _ ->
            topInset = insets
            anchorOffset = stackSize
            scheduleAnchorUpdate()
        }

        placePanelFragment?.reloadPlace()

        viewModel.careCard.observe(viewLifecycleOwner, ::onCareCardChanged)

        setupFilterBar()
        // The zoom saved under "mapZoom" is read here only once, so it takes effect only when the
        // map helper is first created.
        observeMapZoom(savedInstanceState?.takeIf { it.containsKey("mapZoom") }?.getFloat("mapZoom"))
        setupResultsList()
        observePlaceSelection()

        // The map flags are set only after awaitReady returns.
        lifecycleScope.launch {
            awaitReady()
            mapReady = true
            viewModel.isReady = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is saved when there is no map helper or its zoom is null, and onViewCreated then
        // falls back to the view model's zoom.
        mapHelper?.zoom?.let { zoom ->
            outState.putFloat("mapZoom", zoom)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Back presses go to the view model and are reported as handled, but only between onResume
        // and onPause.
        interceptBackPress {
            viewModel.onBackClicked()
            true
        }
    }

    override fun onPause() {
        disableBackPressCallback()
        super.onPause()
    }

    override fun getScreenName(): String = "CareNearYou"

    private fun onCareCardChanged(card: CareCard) {
        binding.toolbar.setTitleText(card.title)
    }

    private fun observePlaceSelection() {
        viewModel.selectedPlaceLiveData.observe(viewLifecycleOwner, ::onPlaceSelected)
    }

    private fun observeMapZoom(savedZoom: Float?) {
        viewModel.latLngZoom.observe(viewLifecycleOwner) { latLngZoom ->
            onCameraTargetChanged(savedZoom, latLngZoom)
        }
    }

    /**
     * The first target creates the map, with a saved zoom taking priority over the emitted one,
     * and starts marker observation once the map is ready. Later targets only animate the camera
     * and save the camera position.
     */
    private fun onCameraTargetChanged(savedZoom: Float?, latLngZoom: LatLngZoom) {
        if (mapHelper == null) {
            createMapHelper(
                LatLngZoom(
                    latLng = latLngZoom.latLng,
                    zoom = savedZoom ?: latLngZoom.zoom
                ),
                onMapReady = { observeMarkerData() },
                onMarkerClickListener = markerClickListener
            )
        } else {
            mapHelper?.moveToLatLngZoom(
                latLngZoom = latLngZoom,
                animate = true,
                saveCamera = true
            )
        }
    }

    private fun observeMarkerData() {
        viewModel.markerData.observe(viewLifecycleOwner) { markerDataList ->
            onMarkersLoaded(markerDataList)
        }
    }

    /**
     * The observer is removed first so that this one-time build runs only once. Data whose marker
     * could not be added is dropped by mapNotNull. Because LiveData hands its current value to a
     * new observer, applyMarkerData runs at once with this same list.
     */
    private fun onMarkersLoaded(markerDataList: List<CareNearYouMapViewModel.MarkerData>) {
        viewModel.markerData.removeObservers(viewLifecycleOwner)
        val markers = markerDataList.mapNotNull { data ->
            val marker = MarkerTag(data)
            val markerObj = mapHelper?.addMarker(marker.toMarkerIcon(), data.latLng)
            markerObj?.tag = marker
            markerObj
        }
        markersByPosition = markers.associateBy { it.position }
        observeMarkerUpdates()
    }

    private fun observeMarkerUpdates() {
        viewModel.markerData.observe(viewLifecycleOwner, ::applyMarkerData)
    }

    /**
     * Only positions that were present in the first list have markers. Data for a new position is
     * skipped, and no marker is ever added or removed here. A marker stays on the map but is
     * hidden when it has no visible places.
     */
    private fun applyMarkerData(markerDataList: List<CareNearYouMapViewModel.MarkerData>) {
        markerDataList.forEach { markerData ->
            val key = markersByPosition[markerData.latLng] ?: return@forEach

            val newData = MarkerTag(markerData)
            // MarkerTag does not override equals, so this is a reference comparison against an
            // instance created just above.
            if (key.tag != newData) {
                key.tag = newData
                updateMarkerIcon(key)
                mapHelper?.setMarkerSelected(key, markerData.isSelected)
            }

            key.isVisible = markerData.visiblePlaces.isNotEmpty()
        }
    }

    /**
     * A place fills and shows the place panel and recalculates the peek height. Null hides the
     * panel with an animation.
     */
    private fun onPlaceSelected(place: Place?) {
        if (place != null) {
            placePanelFragment?.setPlace(place)
            showPanel(binding.placePanelContainer)
            placePanelFragment?.notifySheetState(true)
            updatePeekHeight()
        } else {
            ViewAnimations.animator.hideView(binding.placePanelContainer)
            placePanelFragment?.notifySheetState(false)
        }
    }

    private val markerClickListener: (Marker?) -> Unit = { marker ->
        viewModel.onMapMarkerSelected(marker?.position)
    }

    private fun setupFilterBar() {
        with(binding) {
            colorManager.tintViewBackground(filterBar, R.color.physician_search_landing_bg)
            filterBar.setHasFixedSize(true)
            filterBar.adapter = filterAdapter
            filterBar.isVisible = true

            viewModel.groupFilters.observe(viewLifecycleOwner, ::onCareFiltersChanged)
        }
    }

    /**
     * Icons are stored only when each load finishes, so a second filter list that arrives before
     * any load has completed starts the loads again.
     */
    private fun onCareFiltersChanged(filters: List<CareNearYouMapViewModel.CareFilter>) {
        // Group icons are loaded only once, on the first filter list.
        if (groupIcons.isEmpty()) {
            filters.mapNotNull { it.careGroup }.forEach { loadGroupIcon(it) }
        }
        filterAdapter.submitList(filters)
    }

    private fun setupResultsList() {
        with(binding.placeListPanel) {
            resultsList.addListPadding()
            resultsList.addDivider()
            resultsList.adapter = resultsAdapter

            PanelHelper.setupSheetCallbacks(
                uiPanel = this,
                onSheetStateChanged = { newState ->
                    AnalyticsManager.logEvent("SearchPanelStateChange", newState)
                    if (root.isVisible) {
                        updatePeekHeight()
                    }
                },
                onSheetSliding = { slideOffset ->
                    val top = max(0, (topInset * slideOffset).toInt())
                    searchResultsPanelHeader.let {
                        it.setPadding(
                            it.paddingLeft,
                            top,
                            it.paddingRight,
                            it.paddingBottom
                        )
                    }
                }
            )

            // A global layout listener fires on each layout pass, so any change in header height
            // reaches the anchor.
            searchResultsPanelHeader.viewTreeObserver.addOnGlobalLayoutListener(
                ::onPlaceListLayoutChanged
            )
            observeSearchState()
        }
    }

    private fun scheduleAnchorUpdate() {
        with(binding) {
            // Posting defers the calculation so that it runs after the inset callback and reads
            // mapContainer's measured height later, not during the callback.
            root.post {
                adjustPlaceListHeight(this)
            }
        }
    }

    private fun updatePanelAnchor() {
        with(binding.placeListPanel) {
            // For example, stack size 100 and a 60 px header give 160. The behavior is changed
            // only when that value differs, so repeated layout passes with an unchanged header do
            // nothing.
            val newValue = anchorOffset + searchResultsPanelHeader.height
            if (newValue != placeListPanelBehavior.anchorOffset) {
                placeListPanelBehavior.setAnchorOffset(newValue)
                if (root.isVisible) {
                    updatePeekHeight()
                }
            }
        }
    }

    private fun adjustPlaceListHeight(binding: MelreTraBinding) {
        // Half of the map area below the top offset.
        val mapHeight = binding.mapContainer.measuredHeight
        // For example, a 1000 px map with anchorOffset 100 gives maxHeight 900, panelHeight 450
        // and 550 passed to setMaxHeight.
        val maxHeight = mapHeight - anchorOffset
        val panelHeight = (maxHeight * 0.5).toInt()
        val peekHeight = panelHeight + anchorOffset
        placeListPanelBehavior.setMaxHeight(peekHeight)

        if (binding.placeListPanel.root.isVisible) {
            updatePeekHeight()
        }
    }

    private fun observeSearchState() {
        viewModel.placeListData.observe(viewLifecycleOwner, ::onSearchStateUpdated)
        viewModel.noSelectionState.observe(viewLifecycleOwner, ::onPlacePanelCollapseChanged)
    }

    private fun onPlacePanelCollapseChanged(showCollapse: Boolean) {
        val prevState = placeListPanelBehavior.state
        // The state is 4 when showCollapse is true and 6 otherwise. It is set, and the peek height
        // recalculated, only on a change.
        val newState = if (showCollapse) 4 else 6

        if (prevState != newState) {
            placeListPanelBehavior.state = newState
            updatePeekHeight()
        }
        if (!showCollapse) {
            binding.placeListPanel.root.let {
                showPanel(it)
                // When no change happened, the event is logged here. A change of state is left to
                // the sheet callback set up in setupResultsList.
                if (prevState == newState) {
                    AnalyticsManager.logEvent("SearchPanelStateChange", newState)
                }
            }
        }
    }

    /**
     * An empty header falls back to the all_care string. The list is always refreshed, but the
     * panel is shown or hidden, and event 6 or 0 logged, only when the wanted visibility differs
     * from the current one.
     */
    private fun onSearchStateUpdated(searchState: CareNearYouMapViewModel.PlaceListData) {
        with(binding) {
            placeListPanel.headerText.text =
                searchState.header.ifEmpty { getString(R.string.all_care) }
            resultsAdapter.updatePlaces(searchState.places, searchState.waitTimesPending)

            val shouldUpdateStackVisibility =
                searchState.isVisible != placeListPanel.root.isVisible

            if (shouldUpdateStackVisibility) {
                if (searchState.isVisible) {
                    showPanel(binding.placeListPanel.root)
                    AnalyticsManager.logEvent("SearchPanelStateChange", 6)
                    updatePeekHeight()
                } else {
                    ViewAnimations.animator.hideView(placeListPanel.root)
                    AnalyticsManager.logEvent("SearchPanelStateChange", 0)
                }
            }
        }
    }

    private fun onPlaceListLayoutChanged() {
        // Layout callbacks can arrive when the fragment is not added, and those are ignored.
        if (isAdded) {
            updatePanelAnchor()
        }
    }

    private fun loadGroupIcon(group: CareGroup) {
        lifecycleScope.launch {
            Logger.instance.log("loadGroupIcon: ${group.iconImageUrl}")
            val groupId = group.id
            val icon = loadBitmapSuspend(binding.root.context, group.iconImageUrl)?.let { bitmap ->
                MapMarkerInnerIcon(group.iconImageUrl, bitmap, group.iconTintColor)
            }
            // The result is stored before ensureActive, so a cancelled scope keeps the icon but
            // skips redrawing markers.
            groupIcons[groupId] = icon
            ensureActive()

            // Refresh the markers that show only this group.
            markersByPosition.values.filter {
                val markerData = findMarkerData(it)
                // This matches toMarkerIcon, which uses an inner icon only for a single group id,
                // so markers listing other groups would not change.
                markerData?.careGroupIds?.size == 1 &&
                    markerData.careGroupIds.firstOrNull() == groupId
            }.forEach { marker ->
                updateMarkerIcon(marker)
            }
        }
    }

    private fun findMarkerData(marker: Marker): MarkerTag? {
        return marker.tag as? MarkerTag
    }

    private fun updateMarkerIcon(marker: Marker) {
        findMarkerData(marker)?.let {
            val icon = it.toMarkerIcon()
            marker.updateIcon(icon)
        }
    }

    /**
     * Holds what a marker's icon is built from. careGroupIds keeps one entry per visible place, so
     * two places of group 3 give [3, 3]: no inner icon and a count of 2. waitMins drops null wait
     * times and repeats.
     */
    private inner class MarkerTag(
        val careGroupIds: List<Int>,
        val waitMins: Set<Int>,
        val isSelected: Boolean,
    ) {
        constructor(
            placeData: CareNearYouMapViewModel.MarkerData
        ) : this(
            careGroupIds = placeData.visiblePlaces.map { it.careGroupId },
            waitMins = placeData.visiblePlaces.mapNotNull { it.waitMins }.toSet(),
            isSelected = placeData.isSelected
        )

        fun toMarkerIcon(): GoogleMapMarkerIcon = mapMarkerManager.get().buildMarkerIcon(
            type = MarkerType.SITE,
            innerIcon = careGroupIds.singleOrNull()?.let { groupIcons[it] },
            isSelected = isSelected,
            count = careGroupIds.size,
            waitTimeMins = waitMins
        )
    }

}
