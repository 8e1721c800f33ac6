/*
 * Lets the user pick and save a parking spot on an indoor map. Map and floor-selector work goes to
 * a BuildingFloorController. That same instance also takes any IndoorMapListener calls the
 * fragment does not override. User actions and map events are forwarded to the injected
 * SpotParkingPresenter, which drives the screen back through the ParkingView methods. The
 * presenter is attached in onCreate, the binding is inflated in onCreateView, and the controls are
 * wired in onViewCreated. Map setup waits until STARTED. The save and reset buttons work as a
 * two-state toggle that other methods read back as "spot not yet saved".
 */
package app.parking

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import analytics.AnalyticsManager
import app.indoor.floor.BuildingFloorController
import app.indoor.floor.IndoorMapListener
import app.indoor.floor.IndoorMapPresenter2
import app.theme2.ThemeColorApplier
import app.ui.binding.FloorSelectorBinding
import app.ui.binding.OptionsCardBinding
import app.base.BaseFragment
import app.ui.binding.ParkingSavedDialogBinding
import app.ui.binding.SpotParkingBinding
import app.ui3.ViewAnimations
import app.ui3.addInsetPadding
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.parking.ParkingSpot
import com.prinelio.client.data.model.local.place.IndoorMapClick
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment
import com.prinelio.client.ui.parking.spot.SpotParkingActivity
import com.prinelio.client.ui.parking.spot.SpotParkingPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import com.prinelio.ips.GZMLocation
import edu.miami.uhealth.R
import javax.inject.Inject

/**
 * The constructor argument is both the delegate for IndoorMapListener and the object called
 * directly below, so both paths share one controller's state.
 */
class SpotParkingFragment(
    private val indoorFragmentHelper: BuildingFloorController = BuildingFloorController(0, false)
) : ParkingBaseFragment(), ParkingView,
    IndoorMapListener by indoorFragmentHelper, IndoorMapWindowFragment.MapEventListener {

    /**
     * Being lateinit, the presenter throws if it is read before injection has assigned it, and
     * onCreate reads it at once.
     */
    @Inject
    lateinit var presenter: SpotParkingPresenter

    @Inject
    lateinit var colorManager: ThemeColorApplier

    /**
     * Read from the arguments in onViewCreated. While true, every refreshControls call also resets
     * the parking state.
     */
    private var continueToNorbeVik = false
    /**
     * A new binding is assigned on each onCreateView, so view access always goes through the
     * binding of the current view.
     */
    private var binding: SpotParkingBinding by clearOnDestroy()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {

        // The root is not attached here because the fragment machinery adds the returned view to
        // the container itself.
        binding = SpotParkingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the controller's selected place id. When it is null, no entry is written.
        currentPlaceId?.let { outState.putInt("currentPlaceId", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map window configures its map view once the site is set, so the map is set up when its view exists
        // (as IndoorMapFragment does): from onStart on.
        runWhenAtLeast(androidx.lifecycle.Lifecycle.State.STARTED) {
            // The fragment passes itself as the MapEventListener, so map-window events arrive at
            // onMapLoaded, onMapClicked and the other listener overrides in this class.
            setupIndoorMap(
                savedInstanceState,
                arguments,
                presenter,
                childFragmentManager,
                this
            )
        }

        binding.rootAlias.addInsetPadding()

        with(binding) {
            // The building button opens the presenter's building picker, and the floor button
            // opens its POI picker.
            setupBuildingFloorControls(
                buildingFloorButtons,
                buildingFloorSelector,
                buildingFloorSelectorContainer,
                clickInterceptor,
                { presenter.showBuildingPicker() },
                { presenter.showPoiPicker() }
            )
        }

        if (arguments != null) {
            continueToNorbeVik = arguments!!.getBoolean("continueToNorbeVik", false)
            // A missing key yields -1 and leaves routingPlaceId untouched, while any id of 0 or
            // more is passed on. For example, destPlaceId 0 sets routingPlaceId to 0.
            val destPlaceId = arguments!!.getInt("destPlaceId", -1)
            if (destPlaceId >= 0) {
                presenter.routingPlaceId = destPlaceId
            }
        }

        colorManager.tintButtonWithAlpha(binding.saveParkingSpotButton, R.color.primary)
        binding.saveParkingSpotButton.setOnClickListener {
            // Saves the current map-view position as a pair. If there is no map window or no
            // position, the click does nothing.
            getIndoorMapFragment()?.getMapViewPosition()?.apply {
                presenter.saveParkingSpot(first, second)
            }
        }

        colorManager.tintButtonWithAlpha(binding.resetParkingButton, R.color.primary)
        colorManager.applyTextColor(binding.resetParkingButton, R.color.primary)
        binding.resetParkingButton.setOnClickListener {
            // The reset button asks the presenter to bring back the saved parking state.
            presenter.restoreSavedParkingState()
        }
    }

    /**
     * Switches to reset mode and freezes the marker so it stays on the saved spot while the map
     * pans. It then logs the spot's site, building, floor and coordinates with type "spot".
     */
    override fun showParkingSpot(parkingSpot: ParkingSpot) {
        showResetButton()
        getIndoorMapFragment()?.setParkingMarkerFollowCamera(false)

        AnalyticsManager.trackEvent(
            "SaveParkingSpot",
            mapOf(
                "site" to parkingSpot.mapSiteId,
                "building" to parkingSpot.mapBuildingId,
                "floor" to parkingSpot.mapFloorId,
                "x" to parkingSpot.x,
                "y" to parkingSpot.y,
                "type" to "spot"
            )
        )
    }

    /**
     * The divider shows only when both buttons are visible, so each setter recomputes it from the
     * other button's current state. For example, building true with floor hidden gives a hidden
     * divider.
     */
    override fun setBuildingButtonVisible(visible: Boolean) {
        binding.buildingFloorButtons.buildingButton.isVisible = visible
        binding.buildingFloorButtons.divider.isVisible = visible && binding.buildingFloorButtons.floorButton.isVisible
    }

    override fun setFloorButtonVisible(visible: Boolean) {
        binding.buildingFloorButtons.floorButton.isVisible = visible
        binding.buildingFloorButtons.divider.isVisible = visible && binding.buildingFloorButtons.buildingButton.isVisible
    }

    /**
     * Returns to save mode and shows the POI's floor without centering. It turns on centering on
     * the user, then drops a camera-following pin at 0,0 on that floor.
     */
    override fun showParkingPoi(location: GZMLocation, parkingPoi: Poi?) {
        setSpotSaved(false)
        showFloor(location.buildingId, location.floorId, false)
        presenter.updateCenterMapOnUser(true)
        placePin(location.buildingId, location.floorId, 0f, 0f, true)
    }

    /**
     * If the control bar is showing, the selected location is re-shown, with the save button's
     * visibility telling the presenter whether the spot is still unsaved. Otherwise the saved
     * parking is reloaded. Detection is started last, after any reset.
     */
    override fun refreshControls() {
        presenter.refreshMapState()
        presenter.refreshMap()

        if (binding.parkingControlBar.isVisible)
            presenter.showSelectedLocation(binding.saveParkingSpotButton.isVisible)
        else
            presenter.refreshSavedParking()

        if (continueToNorbeVik)
            presenter.resetParkingState()

        presenter.startParkingDetection()
    }

    override fun showRoutingTo(routingPlace: Pair<String, Place>?) {
        // Nothing is shown unless the host is a BaseActivity, which is needed for onPlaceUpdated
        // below.
        val activity = activity as? BaseActivity ?: return

        val dialogBinding = ParkingSavedDialogBinding.inflate(LayoutInflater.from(activity))

        // The dialog is shown before its texts and listeners are set. Every button dismisses it,
        // so the dismiss listener logs the modal close on each path.
        val dialog = Dialog(activity, R.style.DialogTheme).apply {
            setContentView(dialogBinding.root)
            setOnDismissListener {
                AnalyticsManager.closeModal("ParkingSavedModal")
            }
            show()
        }
        AnalyticsManager.trackScreenView("ParkingSavedModal")

        dialogBinding.parkingDialogTitle.text = getString(R.string.your_spot_is_saved)
        // Edit discards the saved state and keeps the activity open so the user can choose again.
        dialogBinding.editButton.setOnClickListener {
            presenter.resetParkingState()
            dialog.dismiss()
        }
        dialogBinding.closeButton.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }

        val doneButton = dialogBinding.parkingDialogDoneButton
        colorManager.tintViewBackground(doneButton, R.color.primary)

        // With no routing place the button just reads Done. Otherwise its label names
        // routingPlace.first, and a click hands routingPlace.second to the activity before
        // finishing.
        if (routingPlace == null) {
            doneButton.setText(R.string.done)
        } else {
            doneButton.text = getString(R.string.go_to_destination, routingPlace.first)
        }
        doneButton.setOnClickListener {
            dialog.dismiss()
            if (routingPlace != null) {
                activity.onPlaceUpdated(routingPlace.second)
            }
            activity.finish()
        }
    }

    override fun setMarkerFollowsCamera(enabled: Boolean) {
        getIndoorMapFragment()?.setParkingMarkerFollowCamera(enabled)
    }

    /**
     * Returns to save mode and lets the marker follow the camera again, so panning picks a new
     * spot.
     */
    override fun hideParkingDetails() {
        showSaveButton()
        getIndoorMapFragment()?.setParkingMarkerFollowCamera(true)
    }

    override fun showCampusParking(placeName: String, campusParking: Boolean) {
        (activity as? BaseActivity)?.apply {
            // A campus lot uses the lot prompt and anything else the deck prompt. Both are
            // formatted with placeName.
            val id = if (campusParking)
                R.string.choose_inside_parking_lot_prompt
            else
                R.string.choose_inside_parking_deck_prompt

            showAlertDialogWithDefaults(
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.parking))
                    .setMessage(getString(id, placeName))
                    .setPositiveButton(android.R.string.ok, null)
            )
        }
    }

    override fun showFloorPicker(items: List<String>, selectedPosition: Int, onItemClick: (Int) -> Unit) {
        indoorFragmentHelper.setBuildingFloors(items, selectedPosition, onItemClick)
    }

    override fun showItemPicker(
        items: List<String>,
        selectedPosition: Int,
        initialSelection: Boolean,
        onItemClick: (Int) -> Unit
    ) {
        // Reuses the floor picker's list for any item list.
        showFloorPicker(items, selectedPosition) { onItemClick(it) }

        // The close button is hidden but keeps its space during an initial selection, so a choice
        // has to be made.
        binding.buildingFloorSelector.closeButton.isInvisible = initialSelection
        indoorFragmentHelper.showSelector()
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        (activity as? SpotParkingActivity)?.setLoadingVisible(isVisible)
    }

    override fun showParkingInfo(buildingName: String?, parkingName: String) {
        // A null building name falls back to the generic parking-lots label.
        val location = buildingName ?: getString(R.string.parking_lots)
        binding.parkingDetailName.text = getString(R.string.parking_name, location, parkingName)
    }

    override fun showSelectedPlace(place: Place) {
        indoorFragmentHelper.onPlaceChanged(place)
    }

    override fun setSelectedSiteId(placeId: Int?) {
        indoorFragmentHelper.onPlaceIdChanged(placeId)
    }

    override val currentPlaceId: Int?
        get() = indoorFragmentHelper.selectedPlaceId

    override fun getIndoorMapFragment(): IndoorMapWindowFragment? {
        return indoorFragmentHelper.mapWindow
    }

    override fun setupBuildingFloorControls(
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

    override fun setupIndoorMap(
        savedInstanceState: Bundle?,
        arguments: Bundle?,
        presenter: IndoorMapPresenter2,
        childFragmentManager: FragmentManager,
        indoorMapListener: IndoorMapWindowFragment.MapEventListener
    ) {
        indoorFragmentHelper.initialize(
            savedInstanceState,
            arguments,
            presenter,
            childFragmentManager,
            indoorMapListener
        )
    }

    override fun hideFloorSelector() {
        indoorFragmentHelper.hideSelector()
    }

    override fun resetMap() {
        indoorFragmentHelper.refreshVisibility()
    }

    override fun showResetButton() {
        // isGone frees the button's space, so only one of the two buttons takes room in the bar at
        // a time.
        binding.saveParkingSpotButton.isGone = true
        binding.resetParkingButton.isVisible = true
    }

    fun showSaveButton() {
        binding.resetParkingButton.isGone = true
        binding.saveParkingSpotButton.isVisible = true
    }

    override fun setSpotSaved(saved: Boolean) {
        if (saved)
            showResetButton()
        else
            showSaveButton()

        // The bar is animated with pushOutDown only when it is not already visible.
        if (!binding.parkingControlBar.isVisible)
            ViewAnimations.pushOutDown(binding.parkingControlBar)
    }

    override fun updateSavedSpotPosition() {
        // The presenter stops listening to its event bus first. After that, the map position is
        // sent as the selected offset only while the spot is unsaved, that is, while the save
        // button is visible.
        presenter.unregisterEventBus()

        if (binding.saveParkingSpotButton.isVisible)
            getIndoorMapFragment()?.getMapViewPosition()?.apply {
                presenter.setSelectedOffset(first, second)
            }
    }

    override fun setSite(site: Site) {
        indoorFragmentHelper.showSite(site)
    }

    /**
     * Being on site changes nothing on this screen.
     */
    override fun setOnSite(isOnSite: Boolean) {
    }

    override fun onMapLoaded(siteId: Int, buildingId: Int, floorId: Int) {
        indoorFragmentHelper.logIndoorMapLoad(siteId, buildingId, floorId)
    }

    override fun onMapFocusChanged(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
        // Each focus change makes the presenter load the map for the new site, building and floor
        // ids.
        presenter.loadMap(mapSiteId, mapBuildingId, mapFloorId)
    }

    override fun showLocation(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, animate: Boolean) {
        getIndoorMapFragment()?.showMapAtXy(mapBuildingId, mapFloorId, x, y, animate)
    }

    /** This screen has no my-location button. */
    override fun setLocationButtonEnabled(enabled: Boolean) {}

    override fun onMapShown() {}

    override fun onMapHidden() {}

    /** The map window's "go back" after a failed map start. */
    override fun onMapInitFailed() {
        // A failed map start closes the whole activity.
        finishActivity()
    }

    override fun onMapReady() {
        presenter.refreshMap()
    }

    override fun onMapClicked(mapClick: IndoorMapClick) {
        presenter.onMapClick(mapClick)
    }

    override fun showFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean) {
        // This and showFloorAnimated both call the same controller method. The third argument
        // means centering here and animation there.
        indoorFragmentHelper.showFloor(mapBuildingId, mapFloorId, centerMap)
    }

    override fun showFloorAnimated(buildingId: Int, floorId: Int, animate: Boolean) {
        indoorFragmentHelper.showFloor(buildingId, floorId, animate)
    }

    override fun showUserPosition(buildingId: Int, floorId: Int, x: Float, y: Float) {
        indoorFragmentHelper.focusOnLocation(buildingId, floorId, x, y)
    }

    override fun placePin(
        mapBuildingId: Int,
        mapFloorId: Int,
        x: Float,
        y: Float,
        pinFollowCamera: Boolean,
        centerOnPin: Boolean
    ) {
        // All pin placement, including the pin from showParkingPoi, goes through the controller.
        indoorFragmentHelper.showPin(mapBuildingId, mapFloorId, x, y, pinFollowCamera, centerOnPin)
    }

    override fun clearSelection() {
        getIndoorMapFragment()?.deselectPoi()
    }

    override fun showMapLocation(mapBuildingId: Int, mapFloorId: Int, mapKey: String) {
        indoorFragmentHelper.showMapKey(mapBuildingId, mapFloorId, mapKey)
    }

    override fun setCenterOnUser(shouldCenterMapOnUser: Boolean) {
        indoorFragmentHelper.centerMapOnUser(shouldCenterMapOnUser)
    }

    override fun releaseIndoorMap() {
        // The map view is hidden before the base release runs. restoreIndoorMap mirrors this by
        // running the base restore first, then showing the view and refreshing visibility.
        getIndoorMapFragment()?.hideMapView()
        super.releaseIndoorMap()
    }

    override fun restoreIndoorMap() {
        super.restoreIndoorMap()
        getIndoorMapFragment()?.showMapView()
        resetMap()
    }

    override fun onMapMoved() {
        // Any map movement hides the presenter's parking overlay.
        presenter.hideParkingOverlay()
    }

    override fun onLocationUpdated(location: GZMLocation) {
        presenter.onLocationUpdate(location)
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun getScreenName(): String {
        // The name this screen reports as its screen name.
        return "SpotParking"
    }
}
