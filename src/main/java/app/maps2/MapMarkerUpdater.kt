package app.maps2

import com.google.android.gms.maps.model.Marker
import com.prinelio.client.data.model.local.place.GoogleMapMarkerIcon

/**
 * Swaps a marker's icon for a newly built one, with that icon's anchor (the pin's tip stays on the
 * marker's position when the icon size changes).
 */
fun Marker.updateIcon(icon: GoogleMapMarkerIcon) {
    setIcon(icon.bitmapDescriptor)
    setAnchor(icon.anchorU, icon.anchorV)
}
