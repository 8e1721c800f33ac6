package app.maps2

import android.annotation.SuppressLint
import android.content.Context
import analytics.hasLocationPermission
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.prinelio.client.data.model.local.place.GoogleMapMarkerIcon

/**
 * Google Maps helpers shared by the map controllers: camera bounds of a set of points, the map's
 * location layer, and markers from the app's marker icons.
 */
object MarkerBuilder {

    /** Bounds that contain every point, or null when there are none. */
    fun boundsOf(points: List<LatLng>): LatLngBounds? {
        if (points.isEmpty()) return null
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        return builder.build()
    }

    /** Shows the user's location on the map once location permission is granted. */
    @SuppressLint("MissingPermission")
    fun setup(map: GoogleMap, context: Context) {
        map.isMyLocationEnabled = hasLocationPermission(context)
    }
}

/** Adds a marker drawn with the icon's bitmap and anchor. */
fun GoogleMap.buildMarker(icon: GoogleMapMarkerIcon, latLng: LatLng, zIndex: Float): Marker? =
    addMarker(
        MarkerOptions()
            .position(latLng)
            .icon(icon.bitmapDescriptor)
            .anchor(icon.anchorU, icon.anchorV)
            .zIndex(zIndex)
    )

/** Adds a marker drawn with a ready bitmap descriptor. */
fun GoogleMap.buildMarkerFromIcon(icon: BitmapDescriptor, latLng: LatLng, zIndex: Float): Marker? =
    addMarker(
        MarkerOptions()
            .position(latLng)
            .icon(icon)
            .zIndex(zIndex)
    )
