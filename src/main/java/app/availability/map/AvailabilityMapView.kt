package app.availability.map

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment

interface AvailabilityMapView {
    fun setLoadingVisible(visible: Boolean)
    fun setFindMeVisible(visible: Boolean)
    fun setRefreshButtonVisible(visible: Boolean)
    /**
     * highlighted marks the marker for the selected location, together with the waitTime and icon
     * given.
     */
    fun addMarker(latLng: LatLng, locationId: Int, iconId: Int, waitTime: Int, highlighted: Boolean)
    fun clearMap()
    /**
     * Marks the center of a search away from the user's position; clearSearchArea removes it.
     */
    fun showSearchArea(latLng: LatLng)
    fun clearSearchArea()
    fun openDirections(placeName: String, destinationCoordinates: LatLng)
    fun openPlace(placeName: String, placeId: Int)
    fun openAppointmentUrl(url: String, title: String, appointment: LocationAppointment)
    fun saveAppointment(url: String, appointment: LocationAppointment)
    /**
     * Defaults to zoom level 12 with animation.
     */
    fun moveCameraTo(latLng: LatLng, zoom: Float = 12F, animate: Boolean = true)
    fun showSelectedLocation(selectedLocation: Location, outsideCareRangeFlag: Boolean)
    /**
     * A null position drops the custom search point; radius may be null.
     */
    fun searchAt(requestPosition: LatLng?, radius: Int?)
}
