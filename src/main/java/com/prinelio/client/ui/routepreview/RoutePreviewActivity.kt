/*
 * Shows a route preview: a map with the destination marker and an optional route line, above a
 * card of driving, parking and walking directions. Three LiveData streams from the view model
 * drive the screen. Display state is drawn into the map and the card. Parking events open the
 * saved-parking flow, and place events open a dialog offering Google Maps or Waze. The map
 * controller is built before the observers are registered because rendering suspends until that
 * controller reports the map ready.
 */
package com.prinelio.client.ui.routepreview

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui.binding.RoutePreviewBinding
import app.ui.binding.StartNavigationDialogBinding
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import kotlinx.coroutines.launch
import app.maps2.MarkerMapController
import app.ui3.addInsetPadding
import com.google.android.gms.maps.model.BitmapDescriptorFactory

@AndroidEntryPoint
class RoutePreviewActivity : Hilt_RoutePreviewActivity() {

    /**
     * Both are assigned in onCreate before any observer is registered, and renderRouteState reads
     * both.
     */
    lateinit var binding: RoutePreviewBinding
    lateinit var mapHelper: MarkerMapController


    /**
     * Scoped to this activity, so the same view model and its LiveData survive configuration
     * changes.
     */
    val viewModel: RoutePreviewViewModel by viewModels()

    // Empty accessibility delegate
    val accessibilityDelegate = EmptyAccessibilityDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RoutePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        styleToolbarViews(binding.appBar)
        setToolbar(binding.appBar, getString(R.string.route_preview), true)
        addInsetPadding(binding.routePreviewScrollView)

        colorManager.tintViewBackground(binding.startNavigationButton, R.color.primary)
        colorManager.tintImageView(binding.siteLocationIcon, R.color.primary)

        // Initialize maps helper
        mapHelper = MarkerMapController(
            context = this,
            fragmentManager = supportFragmentManager
        )

        // The delegate's node setup adds nothing, so the map controller receives no default
        // accessibility node info from it.
        mapHelper.setAccessibilityDelegate(accessibilityDelegate)

        // Map setup waits until the lifecycle reaches CREATED, and fragment attachment below waits
        // for STARTED; each coroutine pauses while the lifecycle is below its state.
        lifecycleScope.launchWhenCreated {
            mapHelper.initializeMap()
        }

        lifecycleScope.launchWhenStarted {
            mapHelper.attachMapFragment(R.id.mapContainer)
        }

        // Observers follow the activity lifecycle, so after recreation the latest display state is
        // delivered again and redrawn.
        viewModel.directionsDisplayData.observe(this) { state ->
            renderRouteState(state)
        }
        viewModel.parkingNavigationData.observe(this) { event ->
            navigateToParking(event)
        }
        viewModel.placeNavigationData.observe(this) { event ->
            navigateToPlace(event)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from another screen logs the preview again.
        viewModel.logRoutePreview()
    }

    /**
     * A null destination name reaches the dialog as a null title.
     */
    fun navigateToPlace(event: RoutePreviewViewModel.PlaceNavigation) {
        showStartNavigationDialog(
            latLng = event.destination.latLng,
            title = event.destination.name,
            parentName = event.destParentName
        )
    }

    /**
     * Offers the drive to the destination in Google Maps or Waze; the parent (site) name, when
     * known, is shown under the destination's name.
     */
    private fun showStartNavigationDialog(latLng: LatLng, title: String?, parentName: String?) {
        val dialogBinding = StartNavigationDialogBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.DialogTheme).apply { setContentView(dialogBinding.root) }
        dialogBinding.startYourDriveText.text = title
        dialogBinding.messageText.text = parentName
        // Hidden when there is no parent name, so an empty message line is not shown.
        dialogBinding.messageText.isVisible = parentName != null
        dialogBinding.cantLocateTitleText.isVisible = false
        dialogBinding.googleMapsButton.setOnClickListener {
            // Each choice dismisses the dialog before handing off, so it is not left open behind
            // the navigation app.
            dialog.dismiss()
            actionHandler.openGoogleMapsNavigation(this, title, latLng)
        }
        dialogBinding.wazeButton.setOnClickListener {
            dialog.dismiss()
            actionHandler.openWazeNavigation(this, title, latLng)
        }
        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun navigateToParking(event: RoutePreviewViewModel.ParkingNavigation) {

        // A null destination name is passed on as an empty string.
        showSavedParking(
            placeId = event.parkingPoiId,
            savedParking = event.savedParking,
            parkingType = event.parkingType,
            shouldContinueToNextSite = true,
            destinationPlaceId = event.destination.placeId,
            destinationName = event.destination.name.orEmpty(),
            destinationLatLng = event.destination.latLng
        )
    }


    /**
     * Map drawing runs in a coroutine that waits for the map, while the card below is filled in at
     * once. When state arrives before the map is ready, the text shows first and the marker
     * follows.
     */
    fun renderRouteState(state: RoutePreviewViewModel.DirectionsDisplay) {
        lifecycleScope.launch {
            mapHelper.awaitMapReady()

            val destMarkerIcon = BitmapDescriptorFactory.fromResource(state.destMarkerResId)
            // Clearing first means a repeated state replaces the old marker and route instead of
            // stacking them.
            mapHelper.clearMap()
            mapHelper.createMarkerFromIcon(destMarkerIcon, state.destLatLng)
            mapHelper.moveToLatLng(state.destLatLng, 8f, false)

            // The route is drawn only when an origin exists and there are polyline points; a null
            // origin leaves just the destination marker.
            state.originLatLng?.let { origin ->
                if (state.polylinePoints.isNotEmpty()) {
                    mapHelper.drawRoute(origin, state.destLatLng, state.polylinePoints)
                }
            }
        }

        // Parking container
        val hasParking = state.directionsToParking != null
        // The parking container, icon and name share one visibility, all keyed on
        // directionsToParking being present.
        binding.parkingDirectionContainer.visibility = if (hasParking) View.VISIBLE else View.GONE
        binding.myParkingIcon.visibility = if (hasParking) View.VISIBLE else View.GONE
        binding.myParkingText.visibility = if (hasParking) View.VISIBLE else View.GONE
        binding.myParkingText.text = state.directionsToParking?.parkingPoiName
        binding.parkingNavigationText.text = getString(
            R.string.walk_directions,
            state.directionsToParking?.parkingDirections
        )

        // Place card
        binding.siteLocationName.text = state.stop1Name ?: ""

        // POI destination
        val hasPoi = state.stop2Name != null
        binding.poiDestinationMarkerIcon.visibility = if (hasPoi) View.VISIBLE else View.GONE
        binding.poiLocationName.visibility = if (hasPoi) View.VISIBLE else View.GONE
        binding.poiLocationName.text = state.stop2Name ?: ""

        val hasWalking = state.walkingDirections != null
        // The walking section is hidden when there are no walking directions, but its text is
        // still set.
        binding.poiWalkingDirectionContainer.visibility = if (hasWalking) View.VISIBLE else View.GONE
        binding.poiWalkingNavigationText.text      =
            getString(R.string.walk_directions, state.walkingDirections)

        // With no driving directions the text is cleared, which also removes text from an earlier
        // state.
        binding.carNavigationText.text =
            state.drivingDirections?.let { getString(R.string.drive_directions, it) } ?: ""

        // Setting the listener on each render replaces the previous one rather than adding
        // another.
        binding.startNavigationButton.setOnClickListener {
            viewModel.navigateToDestination()
        }
    }
}
