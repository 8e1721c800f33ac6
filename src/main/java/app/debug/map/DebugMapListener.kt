/*
 * Callbacks through which the availability debug presenter drives the debug map screen's switch,
 * interactivity and markers.
 */
package app.debug.map

import com.google.android.gms.maps.model.LatLng

interface DebugMapListener {

    fun setAvailabilityDebugging(availabilityDebuggingEnabled: Boolean)

    fun enableMap()

    fun disableMap()

    fun showPositionAndPoint(yourPosition: LatLng, existingPointCoordinates: LatLng?)

    fun showPointMarker(coordinates: LatLng?)

}
