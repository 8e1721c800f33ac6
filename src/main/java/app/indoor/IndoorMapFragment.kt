/*
 * Hosts an indoor map inside the map search screen. It passes map events to an IndoorMapPresenter,
 * and passes building, floor and selection work to a BuildingFloorController, which also
 * implements IndoorMapListener for it through Kotlin delegation. Map and window events come in
 * through MapEventListener (onMapReady, onMapClicked, onLocationUpdated) and go to mapPresenter.
 * The presenter calls back through view methods such as showPin and showFloor, and these go to the
 * controller. The launch options are read from the arguments in onViewCreated, and launchParking
 * and startNavigation take effect once. mapPresenter must be assigned before onCreate runs.
 */
package app.indoor

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsManager
import analytics.ImageUrls
import app.indoor.floor.IndoorMapPresenter2
import app.mapsearch.MapSearchFragment
import app.indoor.floor.BuildingFloorController
import app.indoor.floor.IndoorMapListener
import app.ui.binding.OptionsCardBinding
import app.ui.binding.FloorSelectorBinding
import app.ui.binding.IndoorMapBinding
import app.ui.binding.ParkingLevelDialogBinding
import app.ui.binding.PcapFabBinding
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Floor
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.place.IndoorMapClick
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment
import com.prinelio.client.ui.parking.level.LevelParkingActivity
import com.prinelio.client.ui.places.map.indoor.IndoorMapPresenter
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior
import com.prinelio.client.ui.widget.toolbar.SearchToolbar
import com.prinelio.ips.GZMLocation
import edu.miami.uhealth.R
import kotlin.math.max

/**
 * The same controller instance serves as the IndoorMapListener delegate and as the target of most
 * forwarding methods, so the selected place id and the map window live in one place.
 */
class IndoorMapFragment(
    private val indoorFragmentHelper: BuildingFloorController = BuildingFloorController(0, true)
): MapSearchFragment(), IndoorMapListener by indoorFragmentHelper, SiteMapView,
    IndoorMapWindowFragment.MapEventListener {
    /**
     * Must be set before onCreate, which calls attachView on it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapPresenter: IndoorMapPresenter
    /**
     * Set only by onMapInitFailed and never cleared here. Once set, handleBackPress stops
     * consuming back presses so the activity's own back handling can proceed.
     */
    private var backPressed: Boolean = false
    /**
     * Set together with floor by showBuildingFloor, and saved in onSaveInstanceState. Nothing in
     * this class reads them back.
     */
    private var building: Building?= null
    private var floor: Floor?= null
    /**
     * Launch flags read from arguments. continueToNorbeVik matters only when launchParking is set,
     * and then it makes onMapReady clear the saved parking first.
     */
    private var continueToNorbeVik: Boolean = false
    private var startNavigation: Boolean = false
    private var launchParking: Boolean = false

    /**
     * Each id is written only when it is non-null, so a missing key in the bundle means nothing
     * was selected at save time.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        getCurrentPlaceId()?.let { outState.putInt("currentPlaceId", it) }
        building?.let { outState.putInt("buildingId", it.id) }
        floor?.let { outState.putInt("floorId", it.id) }
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapPresenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to false on a fresh start, when there is no saved bundle.
        showingPlaceDetailResult = savedInstanceState?.getBoolean("showingPlaceDetailResult") ?: false

        // A missing key gives false, both with the explicit default and with the single-argument
        // getBoolean used for startNavigation.
        arguments?.let { args ->
            launchParking = args.getBoolean("launchParking", false)
            continueToNorbeVik = args.getBoolean("continueToNorbeVik", false)
            startNavigation = args.getBoolean("startNavigation")
        }

        binding?.let { binding ->
            lifecycleScope.launchWhenResumed {
                IndoorMapBinding.inflate(layoutInflater, binding.mapContainer, true)
                initIndoorMap(savedInstanceState, arguments, mapPresenter, childFragmentManager, this@IndoorMapFragment)
            }

            bindPcapButton(binding.pcapButton, parentFragmentManager)

            // Keeps the explore panel hidden while the place panel is showing, so the two never
            // appear together.
            if (binding.placePanelContainer.visibility != View.VISIBLE) {
                binding.explorePanel.visibility = View.VISIBLE
            }

            binding.findMeButton.root.setOnClickListener {
                onFindMeClicked()
            }

            binding.parkingButton.setOnClickListener {
                mapPresenter.showParkingSpot()
            }

            // The controller owns the building and floor buttons, and taps on them open the
            // presenter's building or floor picker.
            bindFloorButtons(
                binding.buildingFloorButtons,
                binding.buildingFloorSelector,
                binding.buildingFloorSelectorContainer,
                binding.clickInterceptor,
                { mapPresenter.showBuildingPicker() },
                { mapPresenter.showFloorPicker() }
            )
        }

        presenter.updateSearchBar()
    }

    /**
     * Collapses the place panel, then asks the presenter for a fresh indoor fix, then refreshes
     * search results.
     */
    fun onFindMeClicked() {
        setPlaceExpanded(false)
        AnalyticsManager.logEvent("FindMeButtonClick")
        mapPresenter.refreshIndoorLocation()
        presenter.refreshResults()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadExploreSections()
    }

    override fun onSelected() {
        super.onSelected()

        // Waits until the fragment is at least STARTED before it refreshes the controller's
        // visibility and shows the map view. Selection can come before the view is ready.
        lifecycleScope.launchWhenStarted {
            notifyMapStarted()
            getIndoorMapFragment()?.showMapView()
        }
    }

    override fun onDeselected() {
        // The map view is hidden before the superclass handles deselection, which is the reverse
        // of onSelected.
        getIndoorMapFragment()?.hideMapView()
        super.onDeselected()
    }

    override fun showSiteInfo(site: Site, parkingPoi: Poi, displayName: String) {
        (activity as? BaseActivity)?.showReturnToParkingModal(site, parkingPoi, displayName)
    }

    override fun onMapHidden() {}

    override fun onMapClicked(mapClick: IndoorMapClick) {
        mapPresenter.onMapClick(mapClick)
    }

    fun onSiteChanged(site: Site) {
        indoorFragmentHelper.showSite(site)
    }

    override fun onLocationUpdated(location: GZMLocation) {
        mapPresenter.onLocationUpdate(location)
    }

    override fun onMapShown() {}

    /**
     * Any camera move hides the location marker through the presenter.
     */
    override fun onMapMoved() {
        mapPresenter.hideLocation()
    }

    fun reloadExploreSections() {
        presenter.loadExploreSections()
    }

    override fun onMapFocusChanged(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
        mapPresenter.loadMap(mapSiteId, mapBuildingId, mapFloorId)
    }

    override fun onSearchCleared(updateCamera: Boolean) {
        getIndoorMapFragment()?.setPlaces(null)
    }

    override fun setLocationButtonEnabled(isOnSite: Boolean) {
        // The find-me button is removed from layout (GONE), not just made invisible, when the user
        // is off site.
        binding?.findMeButton?.root?.visibility = if (isOnSite) View.VISIBLE else View.GONE
    }

    override fun updateAnchorHeight(bottomPadding: Int, recenterMap: Boolean) {
        getIndoorMapFragment()?.setMapPadding(bottomPadding, recenterMap)
    }

    override fun showUserPosition(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float) {
        indoorFragmentHelper.focusOnLocation(mapBuildingId, mapFloorId, x, y)
    }

    override fun showPin(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, pinFollowCamera: Boolean, centerOnPin: Boolean) {
        indoorFragmentHelper.showPin(mapBuildingId, mapFloorId, x, y, pinFollowCamera, centerOnPin)
    }

    override fun setParkingButtonVisible(isVisible: Boolean) {
        binding?.parkingButton?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setBuildingButtonVisible(visible: Boolean) {
        binding?.buildingFloorButtons?.apply {
            buildingButton.isVisible = visible
            // The divider shows only when both buttons are visible. setFloorButtonVisible applies the
            // same rule from the floor button's side.
            divider.isVisible = visible && floorButton.isVisible
        }
    }

    override fun setOnMapVisible(visibleOnMap: Boolean) {
        // getInt returns 0 for an absent key, so the check passes only when the current place id
        // equals the launch placeId argument. For example, with placeId 42 and current place 42,
        // the flag becomes true.
        if (getCurrentPlaceId() != null && getCurrentPlaceId() == arguments?.getInt("placeId")) {
            showingPlaceDetailResult = true
        }

        // shouldExpandPanel receives the inverse of visibleOnMap, so a place that isn't shown on
        // the map asks for an expanded panel.
        setPlaceExpanded(shouldExpandPanel(!visibleOnMap))

        // Happens once. The flag is cleared so later calls don't open the place again.
        if (startNavigation) {
            getCurrentPlaceId()?.let { presenter.showPlaceById(it) }

            startNavigation = false
        }
    }

    override fun onMapReady() {
        // The map state and the map are refreshed on every ready event. The parking launch below
        // happens once.
        mapPresenter.refreshMapState()
        mapPresenter.refreshMap()

        if (launchParking) {
            // With continueToNorbeVik set, the saved parking is cleared before the spot is shown.
            if (continueToNorbeVik) {
                mapPresenter.clearSavedParking()
            }
            mapPresenter.showParkingSpot()
            launchParking = false
        }
    }

    override fun onPlaceSelected(place: Place) {
        // The controller gets the id before the panel is filled, so getCurrentPlaceId already
        // reflects this place.
        setCurrentPlace(place.id)

        setPlacePanel(place)
    }

    override fun setSelectedSiteId(placeId: Int?) {
        // placeId may be null, which clears the controller's selection. The detail-result flag is
        // reset either way.
        setCurrentPlace(placeId)
        showingPlaceDetailResult = false
    }

    fun onPlaceFocused(place: Place) {
        mapPresenter.updateForPlace(place)
    }

    override fun onSearchResultsShown(places: List<Place>, keepCurrentPlaceSelected: Boolean) {
        // Only the first result can move the map, and only when it has a mapLocation. All results
        // are still passed to the map window as markers. An empty list moves nothing and passes an
        // empty list.
        val place = places.firstOrNull()

        place?.mapLocation?.let {
            mapPresenter.showMapLocation(it)
        }

        getIndoorMapFragment()?.setPlaces(places)
    }

    override fun setCenterOnUser(shouldCenterMapOnUser: Boolean) {
        indoorFragmentHelper.centerMapOnUser(shouldCenterMapOnUser)
    }

    override fun hideSiteDetails() {
        indoorFragmentHelper.hideSelector()
    }

    override fun setFloorButtonVisible(visible: Boolean) {
        binding?.buildingFloorButtons?.apply {
            floorButton.isVisible = visible
            // Same rule as setBuildingButtonVisible: the divider needs both buttons visible.
            divider.isVisible = visible && buildingButton.isVisible
        }
    }

    override fun focusMapKey(mapBuildingId: Int, mapFloorId: Int, mapKey: String, shouldAnimate: Boolean) {
        indoorFragmentHelper.navigateToMapKey(mapBuildingId, mapFloorId, mapKey, shouldAnimate)
    }

    override fun showMapLocation(mapBuildingId: Int, mapFloorId: Int, mapKey: String) {
        indoorFragmentHelper.showMapKey(mapBuildingId, mapFloorId, mapKey)
    }

    override fun showFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean) {
        // The centerMap variant goes to selectBuildingFloor, while showFloorAnimated goes to the
        // controller's showFloor with the animate flag.
        indoorFragmentHelper.selectBuildingFloor(mapBuildingId, mapFloorId, centerMap)
    }

    override fun showFloorAnimated(mapBuildingId: Int, mapFloorId: Int, shouldAnimate: Boolean) {
        indoorFragmentHelper.showFloor(mapBuildingId, mapFloorId, shouldAnimate)
    }

    override fun onMapLoaded(siteId: Int, buildingId: Int, floorId: Int) {
        indoorFragmentHelper.logIndoorMapLoad(siteId, buildingId, floorId)
    }

    override fun showBuildingFloor(mapSite: Site, building: Building?, floor: Floor?) {
        // Passes the parent's restored search state along with the site. building and floor are
        // stored for onSaveInstanceState.
        presenter.onSiteSelected(mapSite, parentSearchFragment.consumeRestoredState())
        this.building = building
        this.floor = floor

        binding?.siteFilterButton?.setLabel(mapSite.displayName)
    }

    override fun showFloorImage(levelName: String, imageUrl: String?) {
        // Builds the dialog only while a context exists. Otherwise the call does nothing.
        context?.let {
            val dialog = Dialog(it, R.style.DialogTheme)
            val dialogBinding = ParkingLevelDialogBinding.inflate(LayoutInflater.from(it))
            dialog.setContentView(dialogBinding.root)

            colorManager.applyTextColor(dialogBinding.titleText, R.color.primary)
            dialogBinding.titleText.text = String.format(getString(R.string.currently_in_level), levelName)
            // The placeholder drawable is passed for the case where imageUrl gives no image.
            ImageUrls.loadImage(dialogBinding.levelImage, imageUrl, R.drawable.ic_place_placeholder_header)

            colorManager.tintViewBackground(dialogBinding.dismissButton, R.color.primary)
            dialogBinding.dismissButton.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }
    }

    override fun openLevelParking(siteId: Int) {
        val intent = Intent(context, LevelParkingActivity::class.java)
        // The site id goes to LevelParkingActivity under the "extraSiteId" extra.
        intent.putExtra("extraSiteId", siteId)
        startActivity(intent)
    }

    override fun selectSite(siteId: Int) {
        // Opens the site through actionHandler instead of changing the current map in place.
        // Nothing happens while the fragment is detached.
        context?.let { context -> actionHandler.openIndoorMap(context, siteId) }
    }

    /**
     * The order matters. The backPressed flag is checked first so a back press re-sent by
     * onMapInitFailed isn't consumed. Then super gets its chance, then an open place panel is
     * closed. Only after that is the map site cleared.
     */
    override fun handleBack(): Boolean {
        return when {
            backPressed -> false
            super.handleBack() -> true
            // While search is active, this branch is skipped even with the panel open, and control
            // falls to the else branch.
            binding?.placePanelContainer?.visibility == View.VISIBLE && !isSearchActive() -> {
                clearMap()
                setPlaceExpanded(false)
                hidePlacePanel()
                true
            }
            else -> {
                // Returns false after clearing the site, so the caller goes on with its own back
                // handling.
                presenter.clearMapSite()
                false
            }
        }
    }

    override fun onMapInitFailed() {
        // Sets the flag before the back press is re-sent, so handleBack returns false for it. With
        // no activity attached, the flag is set but nothing is dispatched.
        backPressed = true
        activity?.onBackPressed()
    }

    override fun clearMap() {
        // Clears the selection on both sides: presenter state and the highlighted POI in the map
        // window.
        mapPresenter.resetSelection()
        getIndoorMapFragment()?.deselectPoi()
    }

    /** Hiding the search drops the map's current selection. */
    override fun hideSearch() {
        clearMap()
    }

    /** A place the presenter selects (opened on this map, or a tapped marker) is the current place, in the place panel. */
    override fun showSelectedPlace(place: Place) {
        onPlaceSelected(place)
    }

    override fun showLocation(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, animate: Boolean) {
        // Does nothing while the controller holds no map window.
        indoorFragmentHelper.mapWindow?.showMapAtXy(mapBuildingId, mapFloorId, x, y, animate)
    }

    override fun SearchToolbar.styleToolbar() {
        reset()
    }

    override fun getScreenName(): String = "IndoorMap"

    override fun showItemList(items: List<String>, selectedPosition: Int, onItemClick: (Int) -> Unit) {
        // On a pick, the callback collapses the panel, hides the selector and clears the map, then
        // runs the caller's onItemClick, then refreshes results.
        showItemPicker(items, selectedPosition) {
            setPlaceExpanded(false)
            hideSiteDetails()
            clearMap()
            onItemClick(it)
            presenter.refreshResults()
        }
        binding?.placePanelContainer?.let { bottomSheet ->
            val bottomSheetBehavior = AnchorSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = 4
            // A negative peek height is clamped to 0. For example, peekHeight 200 with a margin of
            // 16 gives a bottom padding of 216, and peekHeight -1 gives 16.
            val bottomPadding =
                max(0, bottomSheetBehavior.peekHeight) + resources.getDimensionPixelSize(R.dimen.building_floor_selector_margin_bottom)
            binding?.buildingFloorSelectorContainer?.updatePadding(bottom = bottomPadding)
        }
        // Shows the selector again after its items and padding have been set.
        refreshFloors()
    }

    fun notifyMapStarted() {
        indoorFragmentHelper.refreshVisibility()
    }

    /**
     * The selected place id is kept by the controller, not by this fragment.
     */
    fun getCurrentPlaceId(): Int? {
        return indoorFragmentHelper.selectedPlaceId
    }

    /**
     * Null whenever the controller has no map window, so callers here use safe calls.
     */
    fun getIndoorMapFragment(): IndoorMapWindowFragment? {
        return indoorFragmentHelper.mapWindow
    }

    fun refreshFloors() {
        indoorFragmentHelper.showSelector()
    }

    fun setCurrentPlace(placeId: Int?) {
        indoorFragmentHelper.onPlaceIdChanged(placeId)
    }

    fun bindFloorButtons(
        buildingFloorButtons: FloorSelectorBinding,
        buildingFloorSelector: OptionsCardBinding,
        selectorContainer: FrameLayout,
        clickInterceptor: View,
        buildingButtonPressed: () -> Unit,
        floorButtonPressed: () -> Unit
    ) {
        indoorFragmentHelper.setup(
            buildingFloorButtons,
            buildingFloorSelector,
            selectorContainer,
            clickInterceptor,
            buildingButtonPressed,
            floorButtonPressed
        )
    }

    /**
     * Forwards to the controller's initialize, which this fragment calls only from the
     * resumed-state block in onViewCreated.
     */
    fun initIndoorMap(
        savedInstanceState: Bundle?,
        arguments: Bundle?,
        presenter: IndoorMapPresenter2,
        childFragmentManager: FragmentManager,
        indoorMapListener: IndoorMapWindowFragment.MapEventListener
    ) {
        indoorFragmentHelper.initialize(savedInstanceState, arguments, presenter, childFragmentManager, indoorMapListener)
    }

    fun bindPcapButton(pcapButtonBinding: PcapFabBinding, parentFragmentManager: FragmentManager) {
        indoorFragmentHelper.bindPcapButton(pcapButtonBinding, parentFragmentManager)
    }

    /**
     * Gives the picker items and selection to the controller. onItemClick receives the picked
     * index.
     */
    fun showItemPicker(items: List<String>, selectedPosition: Int, onItemClick: (Int) -> Unit) {
        indoorFragmentHelper.setBuildingFloors(items, selectedPosition, onItemClick)
    }
}
