package views

import com.prinelio.client.data.model.db.place.Place

/**
 * The appointment reminder screen as AppointmentPresenter drives it: the place of the
 * appointment, its location lines and its date and time (with the times an added calendar event
 * gets).
 */
interface AppointmentView {
    fun showPlace(place: Place)

    fun showLocation(locationText: String)

    fun showDateTime(
        dateTimeText: String,
        startMillis: Long,
        endMillis: Long,
        appointmentTitle: String?,
        location: String?
    )
}
