package app.availability.map

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment

interface AvailabilityMapView {
    fun setMapVisible(visible: Boolean)
    fun setListVisible(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun clearMarkers()
    /**
     * highlighted marks the marker for the selected location, together with the waitTime and icon
     * given.
     */
    fun addMarker(latLng: LatLng, locationId: Int, iconId: Int, waitTime: Int, highlighted: Boolean)
    fun showCurrentLocation()
    fun moveCameraTo(latLng: LatLng)
    fun openDirections(placeName: String, destinationCoordinates: LatLng)
    fun openPlace(placeName: String, placeId: Int)
    fun openAppointmentUrl(url: String, title: String, appointment: LocationAppointment)
    fun saveAppointment(url: String, appointment: LocationAppointment)
    /**
     * Defaults to zoom level 12 with animation.
     */
    fun moveMap(latLng: LatLng, zoom: Float = 12F, animate: Boolean = true)
    fun showSelectedLocation(selectedLocation: Location, outsideCareRangeFlag: Boolean)
    /**
     * radius may be null.
     */
    fun showSearchRadius(requestPosition: LatLng, radius: Int?)
}
