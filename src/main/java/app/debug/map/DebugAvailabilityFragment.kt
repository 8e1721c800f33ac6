/*
 * Debug screen that lets a tester turn availability debugging on or off and pick a coordinate on a
 * Google map. The fragment attaches itself to the injected presenter in onViewCreated, passes user
 * input (switch toggles, map taps, the reset button) to it, and draws whatever the presenter sends
 * back through the DebugMapListener methods. The map arrives asynchronously, so googleMap stays
 * null until onMapReady, and the safe calls skip every map change made before then. The fragment
 * forwards the MapView lifecycle by hand from its own callbacks.
 */
package app.debug.map

import app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.ui3.addInsetPadding
import app.ui.binding.DebugAvailabilityBinding as FragmentDebugAvailabilityBinding
import com.prinelio.client.ui.debug.availability.DebugAvailabilityPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import javax.inject.Inject

class DebugAvailabilityFragment : BaseFragment(), DebugMapListener, OnMapReadyCallback {

    @Inject lateinit var presenter: DebugAvailabilityPresenter

    /**
     * Null until onMapReady delivers the map, so enable, disable and marker calls made earlier
     * only touch the binding, not the map.
     */
    private var googleMap: GoogleMap? = null
    private var binding by clearOnDestroy<FragmentDebugAvailabilityBinding>()

    override fun setAvailabilityDebugging(availabilityDebuggingEnabled: Boolean) {
        binding.enableAvailabilityDebugSettings.isChecked = availabilityDebuggingEnabled
    }

    override fun enableMap() {
        googleMap?.uiSettings?.isZoomGesturesEnabled = true
        googleMap?.uiSettings?.isScrollGesturesEnabled = true
        binding.debugMap.alpha = 1.0f
    }

    /**
     * Blocks panning and zooming and dims the map to half opacity; enableMap
     * restores both.
     */
    override fun disableMap() {
        googleMap?.uiSettings?.isZoomGesturesEnabled = false
        googleMap?.uiSettings?.isScrollGesturesEnabled = false
        binding.debugMap.alpha = 0.5f
    }

    override fun showPositionAndPoint(yourPosition: LatLng, existingPointCoordinates: LatLng?) {
        // Each tap hands the tapped coordinates to the presenter, and setting the listener again
        // on a later call replaces the earlier one.
        googleMap?.setOnMapClickListener { clickedPosition -> presenter.setCoordinates(clickedPosition) }
        googleMap?.uiSettings?.isScrollGesturesEnabled = true

        // The button captures yourPosition from this call, so it recenters on the position passed
        // most recently, not on a live location.
        binding.findMeButton.root.setOnClickListener {
            googleMap?.animateCamera(CameraUpdateFactory.newLatLng(yourPosition))
        }

        // An existing point takes priority over the user's position as the camera target, and both
        // branches use zoom level 11.
        if (existingPointCoordinates != null) {
            val markerOptions = MarkerOptions()
                    .position(existingPointCoordinates)
                    .title(existingPointCoordinates.toString())

            googleMap?.addMarker(markerOptions)
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(existingPointCoordinates, 11f))
        } else {
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(yourPosition, 11f))
        }
    }

    override fun showPointMarker(coordinates: LatLng?) {
        // Every marker is removed first, so at most one point marker is shown, and a null
        // coordinate just leaves the map empty.
        googleMap?.clear()
        if (coordinates != null) {
            googleMap?.addMarker(MarkerOptions()
                    .position(coordinates)
                    .title(coordinates.toString())
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        binding = FragmentDebugAvailabilityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        binding.debugMap.onDestroy()

        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()

        binding.debugMap.onPause()
    }

    override fun onResume() {
        super.onResume()

        binding.debugMap.onResume()
    }

    override fun onStart() {
        super.onStart()

        binding.debugMap.onStart()
    }

    override fun onStop() {
        super.onStop()

        binding.debugMap.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this)

        with (binding) {
            // The new checked state is ignored, and each change only asks the presenter to toggle.
            enableAvailabilityDebugSettings.setOnCheckedChangeListener { _, _ ->
                presenter.toggleAvailability()
            }

            debugMapResetButton.setOnClickListener { presenter.clearCoordinates() }

            // MapView needs onCreate before getMapAsync, and the fragment itself is the callback
            // that receives the map.
            debugMap.onCreate(savedInstanceState)
            debugMap.getMapAsync(this@DebugAvailabilityFragment)
            debugMap.addInsetPadding()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Location is requested only after googleMap is set, so drawing calls made in response can
        // reach the map.
        presenter.refreshLocation()
    }

}
