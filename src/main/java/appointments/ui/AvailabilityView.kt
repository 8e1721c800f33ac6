/*
 * Declares the callbacks that drive the availability screen: loading and visibility toggles,
 * location details such as phone, address, hours, wait time and providers, a row of calendar dates
 * with populated days marked, the appointments for a day, and error, empty and navigation actions
 * for booking, places and directions.
 */
package appointments.ui

import android.text.Spanned
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.AvailabilityWeeklySchedule
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.data.model.api.availability.Provider
import java.util.Calendar

interface AvailabilityView {
    fun showMonthTitle(title: String)
    fun showLoading()
    fun hideLoading()
    fun setCalendarVisible(visible: Boolean)
    fun setAppointmentsVisible(visible: Boolean)

    fun showDescription(description: String)
    fun showFormattedDescription(formattedDescription: Spanned)
    /**
     * The weekly schedule is nullable, so an implementation has to handle a location that has no
     * hours.
     */
    fun showWeeklyHours(weeklySchedule: AvailabilityWeeklySchedule?)
    fun showProviders(availableProviders: List<Provider>)
    fun showPhone(phoneNumber: String)
    fun showStreetAddress(address: String)
    fun showDirections(destinationName: String, destinationLatLng: LatLng)
    fun showCalendar(locationTypeEnum: LocationTypeEnum, title: String, dates: List<Calendar>, populatedDates: List<Int>, appointments: List<LocationAppointment>, insuranceAccepted: String)
    fun showWaitTime(waitTime: String)
    fun showPlaceName(placeName: String, placeId: Int)
    fun showSummary(summary: String)
    fun showMonthName(monthName: String)
    /**
     * populatedDates is a list of ints, and CalendarAdapter in this package matches those ints
     * against each date's day of the year to colour days that have appointments.
     */
    fun showCalendarDates(dates: List<Calendar>, showDoubleDigit:Boolean, populatedDates: List<Int>)
    fun selectDayOfMonth(dayPositionSelected: Int)
    fun scrollToPosition(position: Int)
    fun showAppointments(appointments: List<LocationAppointment>)
    fun showError()
    fun showEmptyState()
    fun trackEvent(properties: Map<String, Any?>)
    /**
     * The appointment is passed along with the url.
     */
    fun openBooking(url: String, title: String, appointment: LocationAppointment)
    fun setTypeStyle(locationNameStringId: Int, locationIconColor: Int)

    fun openPlace(placeId: Int)

    fun showDirectionsPrompt()
}
