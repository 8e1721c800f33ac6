/*
 * Prepares location and provider availability data for the availability screens and supplies the
 * matching icons, map numbers and tracking links. filterInvalidLocations drives the main path. For
 * each location it calls filterInvalidProviders, which trims provider availability and, through
 * addAvailabilityToLocation, fills the location's appointmentMap and daysWithAvailability.
 * sortAppointments then turns that map into a date-ordered list that flags the first slot of each
 * day, and compareSoonestAvailability picks the provider with the earliest slot. The other helpers
 * are stateless conversions: distances to zoom levels and padding, location types to drawables,
 * and query parameters rewritten into links.
 */
package app.availability

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import analytics.DateUtils2
import app.ui4.isNonEmpty
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.data.model.api.availability.Provider
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat
import logging.Logger
import com.google.maps.android.PolyUtil
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt

class LocationHelper {

    companion object {

        /**
         * Sort Availabilities by date, starting from latest till soonest.
         */
        fun compareSoonestAvailability(
            provider: Provider?,
            other: Provider?
        ): Int {
            // Sorts by reversed date comparison (other against provider), so a provider with an
            // earlier soonest date ranks greater. A provider without a soonest date ranks lower
            // than one with a date. When otherSoonest is null the pair counts as equal (0). When
            // the getter throws IndexOutOfBoundsException, the provider ranks greater (1).
            return try {
                val soonest =
                    provider?.getSoonestAvailabilityDate()
                val otherSoonest = other?.getSoonestAvailabilityDate()
                if (soonest == null && otherSoonest != null) return -1

                otherSoonest?.compareTo(soonest) ?: 0
            } catch (e: IndexOutOfBoundsException) {
                Logger.instance.log("No availability times for provider.")
                1
            }
        }

        // Returns true when the point lies outside the service-area polygon.
        fun isOutsideServiceArea(
            coreLatitude: Double,
            coreLongitude: Double
        ): Boolean {
            val delim = mutableListOf(
                LatLng(31.9973582, -85.7020108),
                LatLng(31.90474, -84.6906056),
                LatLng(32.9625504, -82.8410246),
                LatLng(33.2937677, -82.5280278),
                LatLng(34.49294, -82.9586772),
                LatLng(34.9797816, -83.3627288),
                LatLng(35.1146957, -84.4170337),
                LatLng(35.0787404, -84.8178892),
                LatLng(33.7914707, -85.5427668),
                LatLng(33.5995182, -85.6086609),
                LatLng(31.9973582, -85.7020108)
            )
            // The ring is closed by repeating its first point at the end. With geodesic set to
            // false, PolyUtil treats each edge as a rhumb line rather than a great-circle arc.
            return !PolyUtil.containsLocation(LatLng(coreLatitude, coreLongitude), delim, false)
        }

        fun filterInvalidLocations(locationListFromAPI: List<Location>?): List<Location> {
            Logger.instance.log("filterInvalidLocations")
            // A new list is returned, but each Location that passes through is changed in place:
            // providers, sortedAppointmentList and, when found, soonestProvider and
            // soonestAvailability are written.
            val locationList = mutableListOf<Location>()

            if (locationListFromAPI != null) {
                for (location in locationListFromAPI) {
                    // Order matters here: filterInvalidProviders registers this pass's
                    // appointments in the location's map, and sortAppointments reads that map.
                    // Swapping the calls would sort without them.
                    location.providers = filterInvalidProviders(location)
                    sortAppointments(location)

                    if (location.providers.isNonEmpty()) {
                        val providers = location.providers ?: continue
                        locationList.add(location)

                        // The comparator ranks an earlier date greater, so the maximum is the
                        // provider with the earliest slot. For example, providers whose first
                        // slots are 10:00 and 09:00 yield the 09:00 one.
                        val soonest = providers.maxWithOrNull(
                            Comparator<Provider> { provider, other -> compareSoonestAvailability(provider, other) }
                        )
                        location.soonestProvider = soonest

                        try {
                            // The continue only skips this assignment, because the location was
                            // already added above. A thrown IndexOutOfBoundsException likewise
                            // leaves soonestAvailability unchanged.
                            location.soonestAvailability = soonest?.getSoonestAvailabilityDate() ?: continue
                        } catch (e: IndexOutOfBoundsException) {
                            // No availability times for this provider.
                        }
                    } else if (location.type === LocationTypeEnum.ER ||
                        location.type === LocationTypeEnum.URGENT
                    ) {
                        // ER and urgent locations stay listed even with no providers left;
                        // locations of any other type that end up without providers are dropped.
                        locationList.add(location)
                    }
                }
            }

            return locationList
        }

        // Filter out providers having no availability dates.
        // For primary and quick care providers, retain only appointments available in the future.
        // For urgent, no need to filter based on availability.
        fun filterInvalidProviders(location: Location): List<Provider> {
            Logger.instance.log("filterInvalidProviders")
            val providerList: MutableList<Provider> = mutableListOf()

            if (location.providers.isNonEmpty()) {

                // For primary and quick care, availability is replaced by its upcoming part.
                // Providers with nothing left are dropped, and only the kept ones register
                // appointments on the location.
                if (location.isPrimaryOrQuickCare()) {
                    location.providers?.iterator()?.forEach { provider: Provider ->
                        provider.availability = provider.getUpcomingAvailability()
                        if (provider.availability.isNonEmpty()) {
                            providerList.add(provider)
                            addAvailabilityToLocation(
                                provider = provider,
                                location = location
                            )
                        }
                    }
                } else if (location.type === LocationTypeEnum.URGENT) {
                    // For urgent locations, every provider is kept and all of its availability is
                    // registered, past slots included.
                    location.providers?.let {
                        it.forEach { provider: Provider ->
                            addAvailabilityToLocation(
                                provider = provider,
                                location = location
                            )

                            providerList.add(provider)
                        }
                    }
                } else {
                    // For any other type, providers are copied as they are and no appointments are
                    // registered, so such a location gets no days or appointment entries from this
                    // method.
                    location.providers?.let { providerList.addAll(it) }
                }
            }

            return providerList
        }

        /**
         * Returns sublist of only availability items with start date after current time.
         */
        fun Provider.getUpcomingAvailability(): List<LinkedHashMap<String, String>>? {
            // Null availability stays null, while an empty list yields an empty list;
            // filterInvalidProviders relies on isNonEmpty to drop both.
            val av = availability ?: return null
            if (av.isEmpty()) return emptyList()
            // The walk runs backward from the end and stops at the last entry whose start is not
            // in the future. Only the entries after it are kept, so the result is exactly the
            // future slots when the list is in ascending start order.
            val iter = av.listIterator(av.size)
            while (iter.hasPrevious()) {
                // An entry whose startDateTime fails to parse counts as not in the future, since
                // only a true result from after passes.
                if (DateUtils2.DateFormats.parse(iter.previous()["startDateTime"] as String)
                        ?.after(Date()) != true
                ) {
                    iter.next()
                    // For example, with [past, past, future, future] the walk stops at index 1.
                    // next() returns that same entry, leaving nextIndex at 2, so 4 - 2 = 2 entries
                    // (indices 2 and 3) are copied.
                    val nextIndex = av.size - iter.nextIndex()
                    if (nextIndex == 0) {
                        // If the list filtered *every* item then the list only contained old items
                        return emptyList()
                    }
                    val list = ArrayList<LinkedHashMap<String, String>>(nextIndex)
                    while (iter.hasNext()) list.add(iter.next())
                    return list
                }
            }
            // No entry stopped the walk, so every slot is in the future and a copy of the whole
            // list is returned.
            return av.toList()
        }

        fun formatDistance(location: Location): String {
            // Below 10 the distance keeps one decimal, so 3.14 becomes "~ 3.1"; from 10 up it is
            // rounded to a whole number, so 12.6 becomes "~ 13".
            return if (location.distance < 10) {
                "~ " + (location.distance * 10).roundToInt() / 10.0
            } else {
                "~ " + location.distance.roundToInt()
            }
        }

        /**
         * QUICKCARE, URGENT and ER get their own drawables; any other type falls back to the
         * primary-care icon.
         */
        fun getLocationIcon(
            context: Context,
            location: Location
        ): Drawable? {
            return when (location.type) {
                LocationTypeEnum.QUICKCARE -> ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_quick_care
                )
                LocationTypeEnum.URGENT -> ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_urgent_care
                )
                LocationTypeEnum.ER -> ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_emergency_room
                )
                else -> ContextCompat.getDrawable(context, R.drawable.ic_primary_care)
            }
        }

        fun getMapMarkerIcon(location: Location): BitmapDescriptor? {
            val resId = when (location.type) {
                LocationTypeEnum.QUICKCARE -> R.drawable.ic_map_marker_quickcare
                LocationTypeEnum.URGENT -> R.drawable.ic_map_marker_urgent_care
                LocationTypeEnum.ER -> R.drawable.ic_map_marker_emergency
                else -> R.drawable.ic_map_marker_primary_care
            }

            // Any exception from the descriptor factory is logged and null is returned, so callers
            // must cope with a missing marker icon.
            return try {
                BitmapDescriptorFactory.fromResource(resId)
            } catch (e: Exception) {
                Logger.instance.error(e)
                null
            }
        }

        // Zoom level for the given distance; 12 when the distance is unknown.
        fun distanceToZoom(distance: Double?): Double {
            // The zoom is log base 2 of 24902 divided by the distance, minus 0.25. For a distance
            // of 10: log2(2490.2) ≈ 11.28, and 11.28 - 0.25 ≈ 11.03.
            return if (distance == null) 12.0 else
                ln(24902 / distance) / ln(2.0) - 0.25
        }

        fun getSortDate(location: Location): Date? {
            val provider = location.soonestProvider
            return when (location.type) {
                // This is null when no soonest provider was set or that provider has no date.
                LocationTypeEnum.QUICKCARE, LocationTypeEnum.PRIMARY -> provider?.getSoonestAvailabilityDate()
                else -> {
                    if (location.waitTime == -1)
                        // A wait time of -1 maps to the current millis times 100, which lands far
                        // past any date built from a real wait time.
                        Date(Calendar.getInstance().timeInMillis * 100)
                    else Date(Calendar.getInstance().timeInMillis + location.waitTime * 1000 * 60)
                }
            }
        }

        fun buildActionLink(
            type: LocationTypeEnum,
            url: String,
            screen: Int
        ): String {
            var inLinkGoogle: Uri = Uri.parse(url)
            // The outer link's query string is itself parsed as a Uri, and its own query
            // parameters are the ones rewritten below.
            val query = Uri.parse(inLinkGoogle.query)
            val builder = query.buildUpon()
            builder.clearQuery()

            // Every parameter except utm_medium is copied unchanged. utm_medium is replaced by a
            // label built from screen (0 List, 1 Map, 2 Home, 3 Detail) and the location type. Any
            // other combination, such as ER or another screen number, leaves utm_medium out.
            for (param in query.queryParameterNames) {
                if (param == "utm_medium") {
                    when {
                        type == LocationTypeEnum.PRIMARY && screen == 1 -> builder.appendQueryParameter(
                            param,
                            "MapPrimary"
                        )
                        type == LocationTypeEnum.QUICKCARE && screen == 1 -> builder.appendQueryParameter(
                            param,
                            "MapQuick"
                        )
                        type == LocationTypeEnum.URGENT && screen == 1 -> builder.appendQueryParameter(
                            param,
                            "MapUrgent"
                        )
                        type == LocationTypeEnum.PRIMARY && screen == 0 -> builder.appendQueryParameter(
                            param,
                            "ListPrimary"
                        )
                        type == LocationTypeEnum.QUICKCARE && screen == 0 -> builder.appendQueryParameter(
                            param,
                            "ListQuick"
                        )
                        type == LocationTypeEnum.URGENT && screen == 0 -> builder.appendQueryParameter(
                            param,
                            "ListUrgent"
                        )
                        type == LocationTypeEnum.PRIMARY && screen == 2 -> builder.appendQueryParameter(
                            param,
                            "HomePrimary"
                        )
                        type == LocationTypeEnum.QUICKCARE && screen == 2 -> builder.appendQueryParameter(
                            param,
                            "Homequick"
                        )
                        type == LocationTypeEnum.URGENT && screen == 2 -> builder.appendQueryParameter(
                            param,
                            "HomeUrgent"
                        )
                        type == LocationTypeEnum.PRIMARY && screen == 3 -> builder.appendQueryParameter(
                            param,
                            "DetailPrimary"
                        )
                        type == LocationTypeEnum.QUICKCARE && screen == 3 -> builder.appendQueryParameter(
                            param,
                            "DetailQuick"
                        )
                        type == LocationTypeEnum.URGENT && screen == 3 -> builder.appendQueryParameter(
                            param,
                            "DetailUrgent"
                        )
                    }
                } else {
                    builder.appendQueryParameter(param, query.getQueryParameter(param))
                }
            }

            // The outer link keeps its scheme and path, but its whole query becomes one url
            // parameter. Every "url=" text in the rebuilt inner string is removed first, and
            // appendQueryParameter encodes the result.
            inLinkGoogle = inLinkGoogle.buildUpon().run {
                clearQuery()
                appendQueryParameter("url", builder.build().toString().replace("url=", ""))
                build()
            }
            val outsideLink = inLinkGoogle.toString()
            return outsideLink
        }

        /**
         * Whether or not this location is a primary or quick care location
         */
        fun Location.isPrimaryOrQuickCare(): Boolean {
            return type == LocationTypeEnum.QUICKCARE || type == LocationTypeEnum.PRIMARY
        }

        fun addAvailabilityToLocation(
            provider: Provider,
            location: Location
        ) {
            // An entry whose startDateTime cannot be parsed is skipped entirely: no time, day or
            // appointment is recorded for it.
            provider.availability?.forEach { availability ->

                val dateMap = availability
                DateUtils2.DateFormats.parse(dateMap["startDateTime"] as String)?.let {

                    val availableCal = Calendar.getInstance()
                    availableCal.time = it
                    provider.availabilityTimes += it
                    // Each day of year is stored once. The cast requires daysWithAvailability to
                    // be an ArrayList at runtime, since this method appends to it.
                    if (!location.daysWithAvailability.contains(availableCal.get(Calendar.DAY_OF_YEAR))) {
                        (location.daysWithAvailability as ArrayList<Int>).add(availableCal.get(Calendar.DAY_OF_YEAR))
                    }

                    val appointmentAvailability = LocationAppointment(
                        it,
                        provider.id,
                        false,
                        locationID = location.id
                    )

                    // When two providers share a start time, the first one processed keeps the
                    // slot and later ones are not added to the map.
                    if (!location.appointmentMap.containsKey(it)) {
                        location.appointmentMap[it] = appointmentAvailability
                    }
                }
            }
        }

        fun setAppointmentListPadding(
            context: Context,
            appointmentDaysList: RecyclerView,
            firstDayTextIsDoubleDigit: Boolean
        ) {
            // + Get screen width.
            val winManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val screenWidth =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    winManager.currentWindowMetrics.bounds.width()
                } else {
                    val displayMetrics = DisplayMetrics()
                    winManager.defaultDisplay.getMetrics(displayMetrics)
                    displayMetrics.widthPixels
                }

            // + Determine proper padding for currentScreen recyclerView.
            val paddingResource =
                if (firstDayTextIsDoubleDigit) R.dimen.appointment_calendar_double_digit_dates_padding else R.dimen.appointment_calendar_single_digit_dates_padding

            // + Set padding.
            val centerPadding = screenWidth / 2 - context.resources.getDimensionPixelSize(
                paddingResource
            )

            appointmentDaysList.setPadding(centerPadding, 0, centerPadding, 0)
        }

        // Sort by date and mark the first appointment of each day
        fun sortAppointments(location: Location) {
            // The sorted copy orders the Date keys ascending, so the list is built in
            // chronological order.
            val appointmentSortedMap = location.appointmentMap.toSortedMap()
            val list = mutableListOf<LocationAppointment>()
            appointmentSortedMap.forEach {
                list.add(it.value)
            }
            for (distinctDayOfYear in location.daysWithAvailability) {
                // Since the list is ascending, first finds the earliest appointment on that day
                // and flags it for the adapter's day label. It throws NoSuchElementException if a
                // recorded day has no appointment. addAvailabilityToLocation records the day and
                // the map entry together, so days it adds always have a match.
                list.first { appt ->
                    val apptCalendar = Calendar.getInstance()
                    apptCalendar.time = appt.startTime
                    if (apptCalendar.get(Calendar.DAY_OF_YEAR) == distinctDayOfYear) {
                        appt.displayDate = true
                        true
                    } else false
                }
            }
            // The list is rebuilt on each call, but displayDate flags live on the shared
            // appointment objects and are only ever set here, never cleared.
            location.sortedAppointmentList = list
        }

        /**
         * Returns the padding that needs to be added to the left and right
         * of the map for the given zoom level and [currentMapWidth].
         */
        fun calculateMapPadding(
            mapCameraZoom: Double,
            currentMapWidth: Int
        ): Int {
            // For zoom 10 and width 1000: 24902 / (256 * 1024) ≈ 0.095, times 1000 ≈ 95.0, which
            // is ceiled to 95 and integer-halved to 47.
            val mapOffset = ceil(
                24902 / (256 * 2.0.pow(mapCameraZoom)) *
                    currentMapWidth
            ).roundToInt() / 2

            return mapOffset
        }

        fun getLocationGreyIcon(locationTypeEnum: LocationTypeEnum): Int {
            return when (locationTypeEnum) {
                LocationTypeEnum.QUICKCARE -> {
                    R.drawable.ic_quick_care_grey
                }
                LocationTypeEnum.URGENT -> {
                    R.drawable.ic_urgent_care_grey
                }
                LocationTypeEnum.ER -> {
                    R.drawable.ic_emergency_room_grey
                }
                // ALL maps to the no-results artwork; any type not listed falls back to the grey
                // primary-care icon.
                LocationTypeEnum.ALL -> {
                    R.drawable.ic_care_provider_no_results_all
                }
                else -> {
                    R.drawable.ic_primary_care_grey
                }
            }
        }
    }
}
