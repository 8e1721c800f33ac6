/*
 * Drives the detail screen for one care location. displayLocation stores the location, sends a
 * tracking event and pushes type-specific content to the attached AvailabilityView: calendar days,
 * providers, appointment lists, wait time, address and phone. Later calls share state that
 * displayLocation sets up: currentLocation, a 65-day list of midnight calendarDays, the
 * rangeStart–rangeEnd window already loaded, the day-of-year numbers that have availability, and
 * the selected day. For that reason displayLocation has to run first, because onDateSelected,
 * refreshAvailability, openBookingUrl and the map and navigation helpers all read that state.
 * refreshAvailability either filters data already held for the selected day or fetches a new
 * window on the IO dispatcher, merges it into currentLocation and switches back to the main
 * dispatcher to update the view.
 */
package com.prinelio.client.ui.availability.details

import android.telephony.PhoneNumberUtils
import android.text.format.DateUtils
import analytics.DateUtils2
import analytics.HtmlUtils
import app.availability.LocationHelper
import appointments.ui.AvailabilityView
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.AvailabilityWeeklySchedule
import com.prinelio.client.data.model.api.availability.CareProviderNavigation
import com.prinelio.client.data.model.api.availability.CareProviderNavigationPosition
import com.prinelio.client.data.model.api.availability.Insurance
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.data.model.api.availability.Provider
import com.prinelio.client.data.repository.AvailabilityRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import edu.miami.uhealth.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.util.Calendar
import java.util.Calendar.DATE
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.LONG_FORMAT
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.SECOND
import java.util.Calendar.YEAR
import java.util.Date
import java.util.Locale

class AvailabilityDetailPresenter(
    private val availabilityRepository: AvailabilityRepository,
    private val placesRepository: PlacesRepository
) : BasePresenter<AvailabilityView>() {
    /**
     * Set by displayLocation and partly overwritten by updateLocationFromRemote. Every other
     * public method reads it, and most of them do nothing when it is null.
     */
    private var currentLocation: Location? = null
    /**
     * Start and end of the date window whose availability is already held. refreshAvailability
     * filters locally only when the selected day falls between these two, inclusive.
     */
    private var rangeStart: Calendar? = null
    private var rangeEnd: Calendar? = null
    /**
     * Flipped on every toggleDescription call. It starts collapsed, so the first call shows the
     * formatted description.
     */
    private var descriptionExpanded: Boolean = false

    /**
     * Filled only by displayLocation for calendar-showing types. It holds midnight calendars from
     * five days before today to 59 days after, so index 5 is today.
     */
    private val calendarDays: MutableList<Calendar> = ArrayList()
    /**
     * Day-of-year numbers, 1 to 366, that have at least one future slot. recordAvailableDay adds
     * to this list without duplicates.
     */
    private var availableDays: MutableList<Int> = ArrayList()

    /**
     * The day the user last selected. refreshAvailability replaces it with the calendar it is
     * given, and that day's slots are the ones filtered for display.
     */
    private var today: Calendar = Calendar.getInstance()

    fun displayLocation(location: Location) {
        currentLocation = location
        val latLng = availabilityRepository.userLocation
        // Place and site ids are added to the event only when the location's navigation has them,
        // converted to Int. The coordinates come from the repository's stored user location, not
        // from the location itself.
        view?.trackEvent(mutableMapOf<String, Any>(
                "locationId" to location.id,
                "locationType" to location.type.title.lowercase(),
                "locationLatitude" to latLng.latitude,
                "locationLongitude" to latLng.longitude
        ).apply {
            location.navigation?.let { navigation ->
                navigation.placeId?.toInt()?.also { placeId -> this["locationPlaceId"] = placeId }
                navigation.siteId?.toInt()?.also { siteId -> this["locationSiteId"] = siteId }
            }
        })
        // When the location's list is actually a MutableList, this is the same list object, so
        // recordAvailableDay also appends to the location's own list. Otherwise a new empty list
        // is used.
        availableDays = (currentLocation?.daysWithAvailability as? MutableList<Int>) ?: ArrayList()
        val description = location.description
        if (!description.isNullOrBlank() && location.type.showsDescription) {
            view?.showDescription(description)
        } else {
            view?.showError()
        }

        if (location.type.showsCalendar) {
            // The range -5..<60 builds 65 days. Each entry is reset to midnight before the offset
            // is added, so equality checks in onDateSelected compare whole days.
            for (i in -5..<60) {
                val calendar = Calendar.getInstance().apply {
                    set(HOUR_OF_DAY, 0)
                    set(MINUTE, 0)
                    set(SECOND, 0)
                    set(MILLISECOND, 0)
                    add(DATE, i)
                }
                calendarDays.add(calendar.clone() as Calendar)
            }
            // Index 5 is the i = 0 entry, today at midnight. The initial window therefore covers
            // today through five days later; for example, if today is the 10th, the window runs
            // from the 10th to the 15th.
            this.rangeStart = calendarDays[5]
            this.rangeEnd = (this.rangeStart!!.clone() as Calendar).apply {
                add(DATE, 5)
            }
        }

        // For quick and urgent care, this builds a newline-joined list of insurance names across
        // providers. Each provider's list is sorted by name and names already added are skipped.
        // For example, provider A with [Beta, Alpha] and provider B with [Alpha, Gamma] give
        // "Alpha\nBeta\nGamma". Every other type gets an empty string.
        val insuranceList = if (location.type.isQuickOrUrgent) {
            ArrayList<String>().apply {
                location.providers?.forEach { provider ->
                    provider.insuranceAccepted
                            ?.sortedWith { o1: Insurance, o2: Insurance ->
                                o1.name.compareTo(o2.name)
                            }
                            ?.forEach { insurance ->
                                if (!contains(insurance.name)) {
                                    add(insurance.name)
                                }
                            }
                }
            }.joinToString("\n")
        } else ""

        when (location.type) {
            LocationTypeEnum.PRIMARY -> {
                view?.setTypeStyle(R.string.primary_care, R.color.availability_primary_button)
                // Shows the month of the window start, which is today's month.
                rangeStart?.also { showSelectedMonth(location.type, it) }
                currentLocation?.also {
                    // True when today's day of month is 10 or more, for example the 9th gives
                    // false and the 12th gives true.
                    val isDoubleDigit = calendarDays[5][DAY_OF_MONTH].toString().length > 1
                    view?.showCalendarDates(calendarDays, isDoubleDigit, it.daysWithAvailability)
                }

                //iterate over providers and display provider name/available times
                val availableProviders: MutableList<Provider> = ArrayList()
                location.providers?.forEach { provider ->
                    if (provider.availabilityTimes.isNotEmpty()) {
                        // True when the provider's first availability time is not today. The
                        // provider is then left out entirely, even if later times exist.
                        var isLater = !DateUtils.isToday(provider.availabilityTimes[0].time)
                        val filteredAppointments: MutableList<LocationAppointment> = ArrayList()

                        //loop through provider's availability to find times for today
                        for (availabilityTime in provider.availabilityTimes) {
                            // This takes only the leading run of today's times. It assumes
                            // availabilityTimes is in time order, because it stops at the first
                            // time that is not today.
                            val isToday = android.text.format.DateUtils.isToday(availabilityTime.time)
                            if (!isToday) {
                                break //exit loop if we have surpassed today in the list
                            }

                            // Each appointment is tagged with the provider and location ids so
                            // openBookingUrl can find the provider's booking link again.
                            filteredAppointments.add(LocationAppointment(availabilityTime, provider.id, false, location.id))
                        }

                        if (!isLater) {
                            provider.filteredAvailability = filteredAppointments
                            availableProviders.add(provider)
                        }
                    }
                }
                // The list is passed to the view even when empty. In that case the calendar is
                // also made visible so the user can choose another day.
                view?.showProviders(availableProviders)
                if (availableProviders.isEmpty()) {
                    view?.setCalendarVisible(true)
                }
            }

            LocationTypeEnum.QUICKCARE -> {
                view?.setTypeStyle(R.string.quick_care, R.color.availability_quick_button)
                showAppointmentList(location, insuranceList)
            }

            LocationTypeEnum.URGENT -> {
                view?.setTypeStyle(R.string.urgent_care, R.color.availability_urgent_button)
                view?.showWeeklyHours(location.hours)
                showAppointmentList(location, insuranceList)
            }

            LocationTypeEnum.ER -> {
                //show average wait time
                val waitTime = location.waitTime
                // A negative wait time is shown as "--"; zero or more is shown as the number.
                view?.showWaitTime(if (waitTime < 0) "--" else waitTime.toString())
                view?.setTypeStyle(R.string.emergency_care, R.color.availability_er_button)
                location.navigation?.also { navigation: CareProviderNavigation ->
                    uiScope.launch(Dispatchers.IO) {
                        if (hasMapLocation(navigation)) {
                            withContext(Dispatchers.Main) { view?.showEmptyState() }
                        }
                    }
                }
                location.description?.also { description ->
                    if (description.isNotBlank()) {
                        view?.showSummary(description)
                    }
                }
            }

            else -> {}
        }

        //show address
        var address = ""
        // Lines are joined only when non-blank. For example, street1 "A St", city "Town", state
        // "ST" and zip "00000" give "A St\nTown, ST 00000". Missing parts simply drop out together
        // with their separator.
        val street1 = location.street1
        if (!street1.isNullOrBlank()) {
            address += street1 + "\n"
        }
        val street2 = location.street2
        if (!street2.isNullOrBlank()) {
            address += street2 + "\n"
        }
        val city = location.city
        if (!city.isNullOrBlank()) {
            address += city + ", "
        }
        val state = location.state
        if (!state.isNullOrBlank()) {
            address += state + " "
        }
        val zip = location.zip
        if (!zip.isNullOrBlank()) {
            address += zip
        }
        view?.showStreetAddress(address)

        //show phone number
        location.phone
                // Every character that is not a digit is removed
                ?.replace(Regex("[^0-9]"), "")
                ?.also { phoneDigits ->
                    view?.showPhone(PhoneNumberUtils.formatNumber(phoneDigits, "US") ?: phoneDigits)
                } ?: run {
            view?.showLoading()
        }
    }

    /**
     * The month name is always taken in US English. Primary care uses a different view method from
     * quick and urgent care; ER and other types show no month.
     */
    private fun showSelectedMonth(type: LocationTypeEnum, day: Calendar) {
        (day.getDisplayName(MONTH, LONG_FORMAT, Locale.US))?.also { monthName ->
            when (type) {
                LocationTypeEnum.PRIMARY -> view?.showMonthName(monthName)
                LocationTypeEnum.QUICKCARE, LocationTypeEnum.URGENT -> view?.showMonthTitle(monthName)
                else -> {}
            }
        }
    }

    /**
     * Shows the window's month and today's leading appointments from the location's sorted list.
     * The loop stops at the first appointment that is not today, and each match has displayDate
     * cleared because the list is for a single day.
     */
    private fun showAppointmentList(location: Location, appointmentDetail: String) {
        rangeStart?.also { showSelectedMonth(location.type, it) }
        val month = rangeStart?.getDisplayName(MONTH, LONG_FORMAT, Locale.US) ?: ""
        val availableTimes: MutableList<LocationAppointment> = ArrayList()
        for (appointment in location.sortedAppointmentList) {
            val isToday = DateUtils.isToday(appointment.startTime.time)
            if (isToday) {
                appointment.displayDate = false
                availableTimes.add(appointment)
            } else {
                break
            }
        }
        // The month is "" when no window was set, which happens when the type does not show a
        // calendar.
        view?.showCalendar(location.type, month, calendarDays, availableDays, availableTimes, appointmentDetail)
    }

    /**
     * Moves from the tapped calendar position by a whole number of months and scrolls or selects
     * that same day. For example, position 10 with monthAdjustment 1 looks for the date one month
     * after calendarDays[10]. If that date falls outside the 65-day list, nothing happens.
     */
    fun onDateSelected(locationTypeEnum: LocationTypeEnum, selectedDatePosition: Int, monthAdjustment: Int) {
        if (calendarDays.isEmpty()) {
            return
        }
        // Cloned so that adding months does not change the stored day.
        val calendar = calendarDays[selectedDatePosition].clone() as Calendar
        calendar.add(MONTH, monthAdjustment)
        // Both sides are midnight calendars, so exact time equality matches the same day.
        val index = calendarDays.indexOfFirst { it.time == calendar.time }.takeIf { it >= 0 } ?: return
        when (locationTypeEnum) {
            LocationTypeEnum.PRIMARY -> view?.scrollToPosition(index)
            else -> view?.selectDayOfMonth(index)
        }
    }

    /**
     * Stores the day of year only, so a date in another year with the same number counts as the
     * same day.
     */
    private fun recordAvailableDay(date: Date) {
        val calendar = Calendar.getInstance().apply {
            time = date
        }
        calendar[DAY_OF_YEAR].also { day: Int ->
            if (!availableDays.contains(day)) {
                availableDays.add(day)
            }
        }
    }

    /**
     * Shows one selected day's availability for the given type. Inside the loaded window, with
     * useCache false, it filters data already held. Otherwise it either clears the list for a past
     * day or fetches a new window and rebuilds the lists.
     */
    fun refreshAvailability(locationTypeEnum: LocationTypeEnum, calendarDate: Calendar, useCache: Boolean) {
        uiScope.launch {
            today = calendarDate
            showSelectedMonth(locationTypeEnum, today)
            // All four conditions must hold for the local path: a window exists, the selected time
            // lies within it inclusive, and useCache is false.
            if (rangeStart != null && rangeEnd != null
                    && (today.time >= rangeStart!!.time && today.time <= rangeEnd!!.time) && !useCache) {
                when (locationTypeEnum) {
                    LocationTypeEnum.PRIMARY -> {
                        val availableProviders: MutableList<Provider> = ArrayList()
                        currentLocation?.providers?.forEach { provider ->
                            val filteredAppointments: MutableList<LocationAppointment> = ArrayList()
                            for (date in provider.availabilityTimes) {
                                //skip anything before now
                                //no appointments will show up for a past day
                                if (date < Date()) {
                                    continue
                                }
                                addAppointmentIfSameDay(date, calendarDate, filteredAppointments, provider)
                            }
                            addProviderIfAvailable(filteredAppointments, provider, availableProviders)
                        }
                        // showProviders also toggles the calendar: it is shown when no provider
                        // has slots that day and hidden otherwise.
                        showProviders(availableProviders)
                        return@launch
                    }

                    LocationTypeEnum.QUICKCARE, LocationTypeEnum.URGENT -> {
                        val appointments: MutableList<LocationAppointment> = ArrayList()
                        // Relies on sortedAppointmentList as last stored by
                        // updateLocationFromRemote or by the fetch below. It keeps same-day,
                        // not-yet-passed appointments in list order.
                        currentLocation?.sortedAppointmentList
                                ?.forEach { appointment ->
                                    Calendar.getInstance().also {
                                        it.time = appointment.startTime
                                        if (DateUtils2.sameDay(calendarDate, it) && it.time >= Date()) {
                                            appointment.displayDate = false
                                            appointments.add(appointment)
                                        }
                                    }
                                }
                        view?.showAppointments(appointments)
                        return@launch
                    }

                    else -> Logger.log("Incorrect location type. No-op")
                }
            } else {
                val now = Calendar.getInstance()
                // Treats the selected day as past when its day of year is earlier than now's and
                // its year is not later. The view then receives an empty list so it can
                // re-evaluate the calendar state.
                if (today[DAY_OF_YEAR] < now[DAY_OF_YEAR]
                        && today[YEAR] <= now[YEAR]) {
                    if (locationTypeEnum == LocationTypeEnum.PRIMARY) {
                        //re-evaluate display state of calendar
                        showProviders(ArrayList())
                    } else if (locationTypeEnum == LocationTypeEnum.QUICKCARE || locationTypeEnum == LocationTypeEnum.URGENT) {
                        //re-evaluate display state of calendar
                        val appointments: MutableList<LocationAppointment> = ArrayList()
                        view?.showAppointments(appointments)
                    }
                    return@launch
                }

                // Made visible before the fetch and set back to false further down once the IO
                // block ends. That also happens when the fetch returns null or currentLocation is
                // null.
                view?.setAppointmentsVisible(true)
                currentLocation?.also { loc ->
                    rangeStart = (today.clone() as Calendar).also {
                        it.set(HOUR_OF_DAY, 0)
                        it.set(MINUTE, 0)
                        it.set(SECOND, 0)
                        it.set(MILLISECOND, 0)
                    }
                    rangeEnd = (today.clone() as Calendar).also {
                        //fetch next week for quick & urgent, thirty days for primary
                        it.add(DATE, when (loc.type) {
                            LocationTypeEnum.PRIMARY -> 30
                            else -> 7
                        })
                    }
                    // Extends the end to the last millisecond of its day so the fetch includes
                    // that whole final day. rangeEnd itself keeps the selected time of day.
                    val end = (rangeEnd!!.clone() as Calendar).apply {
                        set(HOUR_OF_DAY, 23)
                        set(MINUTE, 59)
                        set(SECOND, 59)
                        set(MILLISECOND, 999)
                    }
                    val startDateString = DateUtils2.formatDate(today)
                    val endDateString = DateUtils2.formatDate(end)
                    withContext(Dispatchers.IO) {
                        // A null result leaves every list and currentLocation unchanged. Only the
                        // visibility reset below still runs.
                        val remoteLocation = availabilityRepository.fetchAvailability(loc.id, startDateString, endDateString)
                                ?: return@withContext
                        // Copies providers, availability and wait time into the existing location
                        // object, so later calls see the new data without replacing
                        // currentLocation.
                        updateLocationFromRemote(remoteLocation)
                        currentLocation?.also { updatedLocation ->
                            when (locationTypeEnum) {
                                LocationTypeEnum.PRIMARY -> {
                                    val availableProviders: MutableList<Provider> = ArrayList()
                                    updatedLocation.providers?.forEach { provider ->
                                        val filteredAppointments: MutableList<LocationAppointment> = ArrayList()
                                        provider.availability?.forEach { slot ->
                                            val tString = slot["startDateTime"] ?: return@forEach
                                            val availabilityTime = DateUtils2.parseDate(tString)
                                                    ?: return@forEach
                                            //skip anything before now
                                            //no appointments will show up for a past day
                                            if (availabilityTime < Date()) {
                                                return@forEach
                                            }
                                            // Appends to the provider's availabilityTimes, which
                                            // the local primary-care filter above reads on later
                                            // calls inside this window.
                                            provider.availabilityTimes += availabilityTime
                                            recordAvailableDay(availabilityTime)
                                            addAppointmentIfSameDay(availabilityTime, today, filteredAppointments, provider)
                                        }
                                        addProviderIfAvailable(filteredAppointments, provider, availableProviders)
                                    }
                                    // The view may only be touched on Main, so the call switches
                                    // back from IO here.
                                    withContext(Dispatchers.Main) { showProviders(availableProviders) }
                                }

                                LocationTypeEnum.QUICKCARE, LocationTypeEnum.URGENT -> {
                                    val appointments = ArrayList<LocationAppointment>()
                                    val filteredAppointments = ArrayList<LocationAppointment>()
                                    //track appointment times to filter duplicate
                                    val appointmentTimes = ArrayList<Date>()
                                    updatedLocation.providers?.forEach { provider ->
                                        provider.availability?.forEach { slot ->
                                            val tString = slot["startDateTime"] ?: return@forEach
                                            DateUtils2.parseDate(tString)?.let { startTime ->
                                                //skip anything before now
                                                //no appointments will show up for a past day
                                                if (startTime < Date()) {
                                                    //do no-op
                                                } else {
                                                    // The day is recorded before the duplicate check,
                                                    // which is harmless because recordAvailableDay
                                                    // already skips days it has.
                                                    recordAvailableDay(startTime)
                                                    if (!appointmentTimes.contains(startTime)) {
                                                        appointmentTimes.add(startTime)
                                                        val appointment = LocationAppointment(startTime, provider.id,
                                                                false, updatedLocation.id)
                                                        appointments.add(appointment)
                                                        //for the selected day
                                                        val calendar = Calendar.getInstance().apply {
                                                            time = startTime
                                                        }
                                                        if (DateUtils2.sameDay(today, calendar)) {
                                                            filteredAppointments.add(appointment)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    appointments.sortWith(compareBy { it.startTime.time })
                                    // Stores the full sorted window so later local filtering and
                                    // showAppointmentList read it.
                                    currentLocation?.sortedAppointmentList = appointments
                                    filteredAppointments.sortWith(compareBy { it.startTime.time })
                                    withContext(Dispatchers.Main) {
                                        view?.showAppointments(filteredAppointments)
                                        view?.showDirectionsPrompt()
                                    }
                                }

                                else -> Logger.log("Incorrect location type. No-op")
                            }
                        }
                    }
                }
                view?.setAppointmentsVisible(false)
            }
        }
    }

    /**
     * Adds the provider only when it has slots on the selected day, and attaches those slots as
     * its filteredAvailability for the view.
     */
    private fun addProviderIfAvailable(filteredAppointments: List<LocationAppointment>, provider: Provider, availableProviders: MutableList<Provider>) {
        if (filteredAppointments.isNotEmpty()) {
            provider.filteredAvailability = filteredAppointments
            availableProviders.add(provider)
        }
    }

    /**
     * Adds an appointment when the time falls on the same day as the selected calendar. It does
     * nothing while currentLocation is null, since the appointment needs the location id.
     */
    private fun addAppointmentIfSameDay(availabilityTime: Date, selectedCalendar: Calendar, filteredAppointments: MutableList<LocationAppointment>, provider: Provider) {
        currentLocation?.also { loc ->
            val calendarDate = Calendar.getInstance().apply {
                time = availabilityTime
            }
            if (DateUtils2.sameDay(selectedCalendar, calendarDate)) {
                filteredAppointments.add(LocationAppointment(availabilityTime, provider.id,
                        false, loc.id))
            }
        }
    }

    private fun showProviders(availableProviders: List<Provider>) {
        if (availableProviders.isEmpty()) {
            view?.setCalendarVisible(true)
        } else {
            view?.setCalendarVisible(false)
            view?.showProviders(availableProviders)
        }
    }

    private fun updateLocationFromRemote(locationFromRemote: Location) {
        currentLocation?.also { loc ->
            loc.providers = locationFromRemote.providers
            loc.soonestAvailability = locationFromRemote.soonestAvailability
            loc.daysWithAvailability = locationFromRemote.daysWithAvailability
            loc.soonestProvider = locationFromRemote.soonestProvider
            loc.sortedAppointmentList = locationFromRemote.sortedAppointmentList
            loc.waitTime = locationFromRemote.waitTime
        }
    }

    /**
     * Looks up the booking link of the appointment's provider. It falls back to an empty link when
     * the provider or its link is missing, and to an empty name when there is no location.
     */
    fun openBookingUrl(locationAppointment: LocationAppointment) {
        try {
            val locationName = currentLocation?.name ?: ""
            var bookingUrl = ""
            currentLocation?.providers?.also { providers ->
                providers.firstOrNull {
                    it.id == locationAppointment.providerID
                }?.bookingUrl?.also {
                    bookingUrl = it
                }
            }

            val url = buildBookingUrl(bookingUrl)
            view?.openBooking(url, locationName, locationAppointment)
        } catch (e: NullPointerException) {
            // Any NullPointerException from the lookup or the view call is logged and the booking
            // is not opened.
            Logger.log(e.toString())
        }
    }

    private fun buildBookingUrl(bookingUrl: String): String {
        // With no location the link passes through unchanged. Otherwise LocationHelper builds the
        // action link from the location type.
        return when (currentLocation?.type) {
            null -> bookingUrl
            else -> LocationHelper.buildActionLink(currentLocation!!.type, bookingUrl, 3)
        }
    }

    /**
     * Checks the place first and returns true as soon as the place has a map location. Only then
     * does it try the site, and it returns false when neither id resolves to a map location.
     */
    private suspend fun hasMapLocation(navigation: CareProviderNavigation): Boolean {
        navigation.placeId?.also { id -> placesRepository.loadPlace(id.toInt())?.mapLocation?.also { return true } }
        return navigation.siteId?.let { id -> placesRepository.loadSite(id.toInt())?.mapLocation != null }
                ?: false
    }

    fun toggleDescription() {
        if (descriptionExpanded) {
            view?.hideLoading()
        } else {
            view?.showFormattedDescription(HtmlUtils.toSpanned(currentLocation?.description ?: ""))
        }
        descriptionExpanded = !descriptionExpanded
    }

    fun showLocationOnMap() {
        // Uses placeId, else siteId, but looks either id up as a place. When no place loads, it
        // falls back to directions from the navigation's raw coordinates; with no coordinates
        // either, nothing is shown.
        currentLocation?.also { location ->
            uiScope.launch {
                val id: Number? = location.navigation?.placeId ?: location.navigation?.siteId
                val place = id?.let { placesRepository.loadPlace(id.toInt()) }
                place?.also { view?.showPlaceName(location.name, it.id) }
                        ?: location.navigation?.position?.also { position: CareProviderNavigationPosition ->
                            view?.showDirections(location.name, LatLng(position.lat, position.lng))
                        }
            }
        }
    }

    /**
     * Each entry for today overwrites hoursText, so the result is the open–close range of the last
     * entry. It is empty when hours, days or today's list is missing or empty.
     */
    fun formatWeeklyHours(hours: AvailabilityWeeklySchedule?): String {
        var hoursText = ""
        hours?.days?.also { currentDay ->
            currentDay[todayWeekdayIndex()].forEach { scheduleEntry ->
                hoursText = DateUtils2.formatTime(scheduleEntry.open) + " - " + DateUtils2.formatTime(scheduleEntry.close)
            }
        }
        return hoursText
    }

    /**
     * True for quick, urgent and primary care only. ER and any other type get no calendar days or
     * window.
     */
    private val LocationTypeEnum.showsCalendar: Boolean
        get() = this == LocationTypeEnum.QUICKCARE || this == LocationTypeEnum.URGENT || this == LocationTypeEnum.PRIMARY

    private val LocationTypeEnum.showsDescription: Boolean
        get() = this == LocationTypeEnum.PRIMARY || this == LocationTypeEnum.QUICKCARE || this == LocationTypeEnum.URGENT

    private val LocationTypeEnum.isQuickOrUrgent: Boolean
        get() = this == LocationTypeEnum.QUICKCARE || this == LocationTypeEnum.URGENT

    /**
     * Opens the place when a placeId exists. Only when it does not is siteId used. Nothing opens
     * when neither exists.
     */
    fun openNavigation() {
        var navigationTaken = false
        currentLocation?.also {
            it.navigation?.placeId?.also { placeId ->
                view?.openPlace(placeId.toInt())
                navigationTaken = true
            }
            if (!navigationTaken) {
                it.navigation?.siteId?.also { siteId -> view?.openPlace(siteId.toInt()) }
            }
        }
    }

    /**
     * Calendar weekdays run from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6.
     * Sunday maps to 0 and Saturday to 6, matching the index into the weekly schedule's days. The
     * wrap branches only apply if the value ever falls outside that range.
     */
    private fun todayWeekdayIndex(): Int {
        return Calendar.getInstance()[DAY_OF_WEEK].minus(1).let { index ->
            when {
                index < 0 -> index + 7
                index > 6 -> index - 7
                else -> index
            }
        }
    }
}
