/*
 * Shows plain, unclustered markers on a Google map, built from icon objects, and passes marker
 * clicks to an optional listener. Calls that need the map return null or do nothing while the map
 * is not available.
 */
package app.maps2

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.prinelio.client.data.model.local.place.GoogleMapMarkerIcon

class MarkerMapController(
    context: Context,
    fragmentManager: FragmentManager,
    initialCamera: CameraPosition? = null,
    onMapReady: (() -> Unit)? = null,
    val onMarkerClickListener: ((Marker?) -> Unit)? = null,
    mapCameraListener: ((CameraPosition) -> Unit)? = null
) : MapController(context, fragmentManager, initialCamera, onMapReady, mapCameraListener) {

    /**
     * The click listener is set on the map itself, so it replaces any map-wide marker click
     * listener. The lint suppression covers that override.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun initMap(map: GoogleMap) {
        // Map marker click listener
        map.setOnMarkerClickListener { onMarkerClicked(it) }
        super.initMap(map)
    }

    /**
     * Returning false lets the map keep its default click behavior of centering on the marker and
     * showing its info window.
     */
    fun onMarkerClicked(marker: Marker): Boolean {
        onMarkerClickListener?.invoke(marker)
        return false
    }

    /**
     * Returns null while the map is not available.
     */
    fun addMarker(
        icon: GoogleMapMarkerIcon,
        latLng: LatLng,
        zIndex: Float = 0f,
    ): Marker? {
        return map?.buildMarker(icon, latLng, zIndex)
    }

    fun createMarkerFromIcon(
        icon: BitmapDescriptor,
        latLng: LatLng,
        zIndex: Float = 0f,
    ): Marker? {
        return map?.buildMarkerFromIcon(icon, latLng, zIndex)
    }

    /**
     * A null marker tells the listener that no marker is selected.
     */
    override fun onMapLoaded() {
        onMarkerClickListener?.invoke(null)
    }

    /**
     * Sets the adapter for the whole map, so every marker shown through this controller uses it.
     */
    @SuppressLint("PotentialBehaviorOverride")
    override fun setInfoWindowAdapter(adapter: GoogleMap.InfoWindowAdapter) {
        map?.setInfoWindowAdapter(adapter)
    }
}
