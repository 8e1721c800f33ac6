/*
 * Turns a place id and server time strings into display text for AppointmentView. loadAppointment
 * runs in uiScope, loads the place, shows it, and then builds a location block from the place name
 * plus a site or building name and a formatted street address. When the place is not itself a
 * site, it tries the building first, then the site, and finally the bare place name. After the
 * lookup it hands the start time, end time, place name and resolved address to displayAppointment,
 * which formats the date line and the calendar bounds. Every view call uses ?., so nothing is
 * shown while no view is attached.
 */
package com.prinelio.client.ui.appointment

import android.content.Context
import analytics.DateUtils2
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import edu.miami.uhealth.R
import app.ui4.formatAddress
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import views.AppointmentView

class AppointmentPresenter(
    private val context: Context,
    private val placesRepository: PlacesRepository
) : BasePresenter<AppointmentView>() {

    fun displayAppointment(startTimeFromServer: String, endTimeFromServer: String?, placeName: String?, address: String?) {
        // If the start time does not parse, no date is shown at all.
        DateUtils2.dateParser.parseServerDate(startTimeFromServer)?.let { startDate ->
            view?.showDateTime(
                SimpleDateFormat("EEEE, MMMM d'\n'h:mm a", Locale.getDefault())
                    .format(startDate),
                startDate.time,
                endTimeFromServer?.let {
                    // A missing or unparseable end time yields null here, so the elvis sets the
                    // end one hour after the start, e.g. a 10:00 start ends at 11:00, 3,600,000 ms
                    // later.
                    endTimeFromServer -> DateUtils2.dateParser.parseServerDate(
                        endTimeFromServer
                    )?.time
                } ?: (startDate.time + TimeUnit.HOURS.toMillis(1)),
                placeName?.let { context.getString(R.string.appointment_at, it) },
                address
            )
        }
    }

    fun loadAppointment(placeId: Int, startTime: String?, endTime: String?) {
        uiScope.launch {
            // Starts empty rather than null, so a found site or building without a formattable
            // street address passes an empty address; only the branch with neither building nor
            // site, and the place-not-found path, set it to null.
            var address: String? = ""
            val place = placesRepository.loadPlace(placeId)?.also { place ->
                view?.showPlace(place)

                if (place is Site) {
                    place.streetAddress?.formatAddress()?.let { address = it }
                    view?.showLocation("${place.name}\n${address}")
                } else {
                    // Falls back from the place's building to the site it belongs to
                    val building = placesRepository.loadBuildingForPlace(place)
                    if (building != null) {
                        building.streetAddress?.formatAddress()?.let { address = it }
                        view?.showLocation("${place.name}\n${building.name}\n${address}")
                    } else {
                        val site = placesRepository.findSite(place)
                        if (site != null) {
                            site.streetAddress?.formatAddress()?.let { address = it }
                            view?.showLocation("${place.name}\n${site.name}\n${address}")
                        } else {
                            view?.showLocation(place.name)
                            address = null
                        }
                    }
                }
            } ?: run {
                // With no place, no location is shown, but the time is still displayed with a null
                // place name and null address.
                address = null
                null
            }

            // This runs after the place lookup, so the calendar title and location use the loaded
            // place; without a start time no date is shown.
            startTime?.let { displayAppointment(it, endTime, place?.name, address) }
        }
    }
}
