/*
 * Shows a map for the current care card and a panel for its place. onViewCreated observes the
 * card, which sets the toolbar title and reloads the panel. It also observes the zoom, whose first
 * emission builds the map helper. Once the map is ready, place data is observed. Each emission
 * adds a selected site marker at the display coordinates, moves the wait-time observer to that
 * marker and shows the place panel. All observers are bound to viewLifecycleOwner, so they end
 * with the view.
 */
package melretra

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.maps2.updateIcon
import com.prinelio.client.data.model.db.dashboard.CareCard
import com.prinelio.client.data.model.local.place.LatLngZoom
import com.prinelio.client.ui.care.map.QuanoTixMapViewModel
import com.prinelio.client.ui.places.map.network.MarkerType
import com.google.android.gms.maps.model.Marker

class QuanoTixMapFragment : MelreTraFragment() {
    override val viewModel: QuanoTixMapViewModel by viewModels()

    fun onMapState(placeData: QuanoTixMapViewModel.PlaceData) {
        placeData.displayCoordinates?.let { coords ->
            val icon = mapMarkerManager.get().buildMarkerIcon(
                MarkerType.SITE, isSelected = true,
            )
            // When mapHelper is null or addMarker returns null, no marker is added and no
            // wait-time observer is set up.
            mapHelper?.addMarker(icon, coords)?.let { marker ->
                marker.fetchWaitTime()
            }
        }
        // The panel is filled and shown even when displayCoordinates is null and no marker was
        // added.
        placePanelFragment?.setPlace(placeData.place)
        binding.placePanelContainer.isVisible = true
        updatePeekHeight()
        placePanelFragment?.notifySheetState(true)
    }

    private fun updateWaitTimeMarker(marker: Marker, waitTime: Int?) {
        // A null wait time gives an empty set, and a wait time of 12 minutes gives setOf(12).
        val ids = waitTime?.let { setOf(it) } ?: emptySet()
        val icon = mapMarkerManager.get().buildMarkerIcon(
            MarkerType.SITE,
            isSelected = true,
            waitTimeMins = ids,
        )
        marker.updateIcon(icon)
    }

    private fun onCareCardChanged(card: CareCard) {
        binding.toolbar.setTitleText(card.title)
        placePanelFragment?.reloadPlace()
    }

    private fun onLatLngZoomChanged(zoom: LatLngZoom) {
        // The observer is dropped before createMapHelper runs, so this handler acts on one zoom
        // emission per view. Markers are observed only after onInfoFinished fires.
        viewModel.latLngZoom.removeObservers(viewLifecycleOwner)
        createMapHelper(
            zoom,
            onMapReady = { observeMarkers() },
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        runWhenAtLeast(Lifecycle.State.RESUMED) {
            mapReady = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.card.observe(viewLifecycleOwner) { card ->
            onCareCardChanged(card)
        }
        viewModel.latLngZoom.observe(viewLifecycleOwner) { zoom ->
            onLatLngZoomChanged(zoom)
        }
    }

    private fun observeMarkers() {
        viewModel.placeData.observe(viewLifecycleOwner) { onMapState(it) }
    }

    private fun Marker.fetchWaitTime() {
        // Each call replaces the observer on waitTime. Every emission redraws this marker until
        // the view lifecycle ends or another marker takes its place.
        viewModel.waitTime.removeObservers(viewLifecycleOwner)
        viewModel.waitTime.observe(viewLifecycleOwner) { updateWaitTimeMarker(this@fetchWaitTime, it) }
    }

    override fun getScreenName(): String
        = "QuanoTixMap"
}
