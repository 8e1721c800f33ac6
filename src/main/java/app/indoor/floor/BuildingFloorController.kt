package app.indoor.floor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.data.getColorManager
import app.data.getSharedPrefsStash
import app.indoor.ChoiceListAdapter
import app.ui.binding.FloorSelectorBinding
import app.ui.binding.OptionsCardBinding
import app.ui.binding.PcapFabBinding
import analytics.AnalyticsManager
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment
import edu.miami.uhealth.R
import kotlin.math.hypot
import pcap.PcapMenuDialog

/**
 * Passes map commands from the presenter on to the embedded indoor map window, and runs the
 * building and floor buttons, the circular-reveal choice list and the pcap button. It holds
 * references to the views it is given and never releases them.
 */
class BuildingFloorController(
    private val mapMode: Int,
    private val autoFocusEnabled: Boolean,
) : IndoorMapListener {
    /**
     * Stays null until initialize() finds the fragment. Every map-forwarding override below uses a
     * safe call, so each one silently does nothing while this is null.
     */
    var mapWindow: IndoorMapWindowFragment? = null

    /**
     * Set first from saved state, then from arguments, and afterwards by onPlaceChanged() or
     * onPlaceIdChanged(). It can hold null, or -1 when the arguments lack "placeId".
     */
    var selectedPlaceId: Int? = null

    private var buildingFloorButtons: FloorSelectorBinding? = null
    private var buildingFloorSelector: OptionsCardBinding? = null
    /**
     * Created only in setup(). Calling setBuildingFloors() before setup() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var buildingFloorsAdapter: ChoiceListAdapter
    private var selectorContainer: FrameLayout? = null
    private var clickInterceptor: View? = null
    private var pcapButtonBinding: PcapFabBinding? = null

    @SuppressLint("ClickableViewAccessibility")
    fun setup(
        buildingFloorButtons: FloorSelectorBinding,
        buildingFloorSelector: OptionsCardBinding,
        selectorContainer: FrameLayout,
        clickInterceptor: View,
        buildingButtonPressed: () -> Unit,
        floorButtonPressed: () -> Unit,
    ) {
        this.buildingFloorButtons = buildingFloorButtons
        this.buildingFloorSelector = buildingFloorSelector
        this.selectorContainer = selectorContainer
        this.clickInterceptor = clickInterceptor
        buildingFloorsAdapter = ChoiceListAdapter()
        buildingFloorButtons.root.visibility = View.VISIBLE
        buildingFloorButtons.root.context.getColorManager().run {
            tintMaterialButtonIcon(buildingFloorButtons.buildingButton, R.color.primary)
            tintMaterialButtonIcon(buildingFloorButtons.floorButton, R.color.primary)
        }
        buildingFloorButtons.buildingButton.setOnClickListener {
            AnalyticsManager.trackEvent("BuildingButtonClick")
            buildingButtonPressed()
        }
        buildingFloorButtons.floorButton.setOnClickListener {
            AnalyticsManager.trackEvent("LevelButtonClick")
            floorButtonPressed()
        }
        // The single adapter instance is attached once here; later setBuildingFloors() calls
        // refill it rather than replacing it.
        buildingFloorSelector.optionsList.adapter = buildingFloorsAdapter
        buildingFloorSelector.closeButton.setOnClickListener { hideSelector() }
        // Closes an open selector and lets the touch through; otherwise the touch is consumed.
        clickInterceptor.setOnTouchListener { _, _ ->
            if (buildingFloorSelector.closeButton.visibility == View.VISIBLE) {
                hideSelector()
                false
            } else {
                true
            }
        }
    }

    fun initialize(
        savedInstanceState: Bundle?,
        arguments: Bundle?,
        presenter: IndoorMapPresenter2,
        childFragmentManager: FragmentManager,
        indoorMapListener: IndoorMapWindowFragment.MapEventListener,
    ) {
        // The safe cast leaves mapWindow null instead of throwing when the fragment is missing or
        // has another type. attachListeners() is then skipped as well.
        mapWindow = childFragmentManager.findFragmentById(R.id.indoorMapWindow) as? IndoorMapWindowFragment
        mapWindow?.attachListeners(mapMode, autoFocusEnabled, indoorMapListener)
        var buildingIdArg: Int? = null
        var floorIdArg: Int? = null
        // Building and floor ids come only from saved state, not from arguments, so on a fresh
        // start both stay null.
        savedInstanceState?.run {
            if (containsKey("currentPlaceId")) {
                selectedPlaceId = getInt("currentPlaceId")
            }
            if (containsKey("buildingId")) {
                buildingIdArg = getInt("buildingId")
            }
            if (containsKey("floorId")) {
                floorIdArg = getInt("floorId")
            }
        }
        // A place id already restored (or set earlier) wins. Otherwise a null arguments bundle
        // gives null, and a bundle without "placeId" gives -1.
        selectedPlaceId = selectedPlaceId ?: arguments?.getInt("placeId", -1)

        // Any of the three ids may be null here, and the presenter decides what to show from
        // whichever are present.
        presenter.onMapLocationSet(selectedPlaceId, buildingIdArg, floorIdArg)
    }

    fun bindPcapButton(pcapButtonBinding: PcapFabBinding, parentFragmentManager: FragmentManager) {
        this.pcapButtonBinding = pcapButtonBinding
        pcapButtonBinding.root.context.getColorManager().apply {
            tintFloatingActionButton(pcapButtonBinding.pcapFab, R.color.primary)
        }
        pcapButtonBinding.pcapFab.setOnClickListener {
            // The dialog gets -1 when mapWindow is null or its site id is null.
            PcapMenuDialog(mapWindow?.mapSiteId ?: -1).show(parentFragmentManager, "")
        }
    }

    fun setBuildingFloors(items: List<String>, selectedPosition: Int, onItemClick: (Int) -> Unit) {
        buildingFloorsAdapter.update(items, selectedPosition, onItemClick)
    }

    /**
     * Acts only while the list is visible. The interceptor is hidden at once, but the list root
     * stays visible until the shrinking animation ends.
     */
    override fun hideSelector() {
        if (buildingFloorSelector?.root?.isVisible == true) {
            clickInterceptor?.visibility = View.GONE
            // With no container, the method returns after hiding the interceptor, so the list
            // stays visible without its touch guard.
            val container = selectorContainer ?: return
            // The circle is centred on the container's top-right corner (x = width, y = 0). Its
            // radius starts at the diagonal, so it covers every pixel. For example, a 300×400
            // container shrinks from 500 to 0.
            val anim = ViewAnimationUtils.createCircularReveal(
                container,
                container.width,
                0,
                hypot(container.height.toDouble(), container.width.toDouble()).toFloat(),
                0f,
            )
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    buildingFloorSelector?.root?.visibility = View.GONE
                    super.onAnimationEnd(animation)
                }
            })
            anim.start()
        }
    }

    fun showSelector() {
        // When the binding is null, isVisible gives null, which is not equal to false, so nothing
        // happens.
        if (buildingFloorSelector?.root?.isVisible == false) {
            clickInterceptor?.visibility = View.VISIBLE
            val container = selectorContainer ?: return
            // This is the reverse of hideSelector(): the circle grows from 0 to the diagonal,
            // anchored at the same top-right corner.
            val anim = ViewAnimationUtils.createCircularReveal(
                container,
                container.width,
                0,
                0f,
                hypot(container.height.toDouble(), container.width.toDouble()).toFloat(),
            )
            // The root must be made visible before start(), or the reveal would animate an
            // invisible view.
            buildingFloorSelector?.root?.visibility = View.VISIBLE
            anim.start()
        }
    }

    fun refreshVisibility() {
        // Does nothing before bindPcapButton(). The preference is read again on every call, so a
        // changed setting takes effect on the next refresh. Pcap replay (and so the button) is
        // available only while path capture and IPS are both off.
        pcapButtonBinding?.root?.run {
            visibility =
                if (!context.getSharedPrefsStash().isPathCaptureAndIpsOff) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    override fun onPlaceChanged(place: Place) {
        selectedPlaceId = place.id
    }

    /**
     * Unlike onPlaceChanged(), this can clear the selection by storing null.
     */
    override fun onPlaceIdChanged(placeId: Int?) {
        selectedPlaceId = placeId
    }

    /**
     * This and the following overrides pass their arguments straight through to the map window.
     * They add no checks of their own.
     */
    override fun selectBuildingFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean) {
        mapWindow?.showMap(mapBuildingId, mapFloorId, centerMap)
    }

    override fun showSite(site: Site) {
        mapWindow?.setSite(site)
    }

    override fun focusOnLocation(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float) {
        // Unlike navigateToMapKey() and showFloor(), this always passes false for the final flag.
        mapWindow?.showMapAtXy(mapBuildingId, mapFloorId, x, y, false)
    }

    override fun navigateToMapKey(mapBuildingId: Int, mapFloorId: Int, mapKey: String, shouldAnimate: Boolean) {
        mapWindow?.showMapAtPoi(mapBuildingId, mapFloorId, mapKey, shouldAnimate)
    }

    override fun showFloor(mapBuildingId: Int, mapFloorId: Int, shouldAnimate: Boolean) {
        mapWindow?.showMapOfPoi(mapBuildingId, mapFloorId, shouldAnimate)
    }

    override fun showMapKey(mapBuildingId: Int, mapFloorId: Int, mapKey: String) {
        mapWindow?.showPoi(mapBuildingId, mapFloorId, mapKey)
    }

    override fun centerMapOnUser(shouldCenterMapOnUser: Boolean) {
        mapWindow?.centerMapOnUser(shouldCenterMapOnUser)
    }

    override fun showPin(
        mapBuildingId: Int,
        mapFloorId: Int,
        x: Float,
        y: Float,
        pinFollowCamera: Boolean,
        centerOnPin: Boolean,
    ) {
        mapWindow?.dropParkingPin(mapBuildingId, mapFloorId, x, y, pinFollowCamera, centerOnPin)
    }

    /**
     * Records one analytics event carrying the site, building and floor ids as separate
     * parameters.
     */
    override fun logIndoorMapLoad(siteId: Int, buildingId: Int, floorId: Int) {
        AnalyticsManager.trackEventWithParams(
            "IndoorMapLoad",
            mapOf(
                "mapSiteId" to siteId,
                "mapBuildingId" to buildingId,
                "mapFloorId" to floorId,
            ),
        )
    }

    companion object
}
