/*
 * Abstract base fragment that shows a map behind place panels under a toolbar. onCreateView
 * inflates the binding, and onViewCreated listens for window insets and re-attaches any existing
 * place panel sheet. createMapHelper builds a MarkerMapController and attaches it to the map
 * container only after mapReady turns true. updatePeekHeight keeps the map's bottom padding equal
 * to the larger of the visible panel's height and the bottom inset, and it pushes a value to the
 * controller only when the value changes. The sheet is made visible in onResume and hidden in
 * onPause.
 */
package melretra

import dagger.Lazy
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.base.NavigationViewModel
import app.map.MarkerIconFactory
import app.maps2.MarkerMapController
import app.ui.binding.MelreTraBinding
import app.ui3.ViewAnimations
import app.ui3.addTopPadding
import app.ui3.setInsetsListener
import com.google.android.gms.maps.model.CameraPosition
import com.prinelio.client.data.model.local.place.LatLngZoom
import com.prinelio.client.ui.places.detail.PlacePanelFragment
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import kotlin.math.max
import com.google.android.gms.maps.model.Marker

/**
 * Base class for fragments that show a care map with place panels.
 */
abstract class MelreTraFragment : BaseFragment() {
    /** The care map's view model (care near you or wait-time groups). */
    abstract val viewModel: NavigationViewModel
    lateinit var mapMarkerManager: Lazy<MarkerIconFactory>
    var mapHelper: MarkerMapController? = null
    var binding: MelreTraBinding by clearOnDestroy()
    var placePanelFragment: PlacePanelFragment? = null
    /**
     * Bottom window inset from the insets listener, used as the lower bound for the map padding.
     */
    private var peekHeight: Int = 0
    /**
     * Last padding passed to mapHelper, used to skip repeated identical updates.
     */
    private var appliedPeekHeight = 0

    override fun onResume() {
        super.onResume()
        trackScreen()
        mapHelper?.applyMapSettings()
        placePanelFragment?.setSheetVisible(true)
    }

    override fun onPause() {
        super.onPause()
        placePanelFragment?.setSheetVisible(false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        // Each inset change stores the bottom inset and recomputes the padding.
        view.setInsetsListener { _, bottom, _ ->
            peekHeight = bottom
            updatePeekHeight()
        }
        binding.toolbar.setColors(R.color.physician_search_landing_bg, R.color.white)
        binding.toolbar.tintNavigationIcon()
        restorePlacePanel()
    }

    /** The screen's app bar (the toolbar at the top of [view]) sits below the status bar. */
    fun setAppBar(view: View) {
        binding.toolbar.addTopPadding()
    }

    fun restorePlacePanel() {
        // The lookup is null when the child fragment is absent, and the null-safe calls below then
        // skip attaching.
        placePanelFragment = childFragmentManager.findFragmentById(R.id.placePanelFragment) as? PlacePanelFragment
        val binding = binding
        placePanelFragment?.attachSheet(binding.placePanelContainer, true) {
            // refresh the peek height once the panel container is visible
            if (binding.placePanelContainer.isVisible) updatePeekHeight()
        }
    }

    /** The panel shown through [showPanel]; cleared again by its animation callback. */
    private var panelView: View? = null

    fun showPanel(panel: View) {
        // While this is set, updatePeekHeight measures this panel in preference to the layout's
        // own panels.
        this.panelView = panel
        ViewAnimations.animator.animateIn(panel) {
            panelView = null
        }
    }

    fun updatePeekHeight() {
        val binding = binding

        // The order of preference is the animated panel, then the place panel container, then the
        // list panel, and with none visible the padding is left as it is.
        val panel = panelView ?: when {
            binding.placePanelContainer.isVisible -> binding.placePanelContainer
            binding.placeListPanel.root.isVisible -> binding.placeListPanel.root
            else -> return
        }
        val behavior = AnchorSheetBehavior.from(panel)
        val state = behavior.state
        // In behavior state 1 the padding is not updated.
        if (state == 1) return
        // the list panel in state 4 uses its collapsed height, every other panel its peek height
        var height = if (panel == binding.placeListPanel.root && state == 4) {
            behavior.collapsedHeight
        } else {
            behavior.peekHeight
        }
        // For example, a bottom inset of 48 and a peek of 200 give 200, while a peek of 0 gives
        // 48.
        height = max(peekHeight, height)
        if (height != appliedPeekHeight) {
            appliedPeekHeight = height
            mapHelper?.setBottomPadding(height, true)
        }
    }

    var mapReady = false

    fun createMapHelper(
        initialCameraPosition: LatLngZoom,
        onMapReady: (() -> Unit)? = null,
        onMarkerClickListener: ((Marker?) -> Unit)? = null
    ) {
        val cameraPosition = CameraPosition.builder()
            .target(initialCameraPosition.latLng)
            .apply { initialCameraPosition.zoom?.let { zoom(it) } }
            .build()

        mapHelper = MarkerMapController(
            context = binding.root.context,
            fragmentManager = childFragmentManager,
            initialCamera = cameraPosition,
            onMapReady = onMapReady,
            onMarkerClickListener = onMarkerClickListener
        )
        // Resetting to 0 makes the first update after this controller is built push padding, even
        // if the height matches the old controller's.
        appliedPeekHeight = 0
        // wait until the map is ready before attaching and initializing it
        lifecycleScope.launchWhenResumed {
            // Polls every 10 ms and continues until mapReady is true, so attach and initialize run
            // only after that.
            while (!mapReady) kotlinx.coroutines.delay(10)
            mapHelper?.attachMapFragment(R.id.mapContainer)
            mapHelper?.initializeMap()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        val binding = MelreTraBinding.inflate(inflater, container, false)
        // Stored in the property so that onViewCreated and the other methods reach the same
        // binding.
        this.binding = binding
        return binding.root
    }
}
