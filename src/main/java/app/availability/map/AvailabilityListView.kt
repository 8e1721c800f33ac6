/*
 * Defines what the presenter can tell the list screen to do. It can render locations with an
 * outside-care-range flag, replace them, open places, directions or appointment URLs, and return
 * to availability.
 */
package app.availability.map

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment

interface AvailabilityListView {
    fun showLocations(locations: List<Location>, outsideCareRangeFlag: Boolean)
    fun openPlace(name: String, id: Int)
    fun openDirections(placeName: String, destinationCoordinates: LatLng)
    fun openAppointmentUrl(url: String, title: String, appointment: LocationAppointment)
    fun saveAppointment(url: String, appointment: LocationAppointment)
    fun openAvailability()
    fun setLocations(newLocations:  List<Location>)
}
