/*
 * Holds a location parsed by Jackson from the availability API, with address, providers, schedule
 * and appointment data, plus client-only fields kept out of JSON. getOpenTime turns the weekly
 * hours into a localized status line by checking today's ranges, then yesterday's last range, then
 * the next day that has any range. DateFormats does the time tests and getIndexFromToday picks the
 * day. isLocationOpen reads that line back as a yes or no.
 */
package com.prinelio.client.data.model.api.availability

import android.content.Context
import analytics.DateFormats
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType
import edu.miami.uhealth.R
import java.util.Calendar
import java.util.Date

/**
 * Unknown JSON properties are skipped when reading, and null properties are left out when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Location(
    val id: Int,
    val lat: Double,
    val lng: Double,
    val distance: Double,
    val type: LocationTypeEnum,
    val description: String?,
    val name: String,
    val city: String?,
    val state: String?,
    val zip: String?,
    val street1: String?,
    val street2: String?,
    val phone: String?,
    val fax: String?,
    var waitTime: Int = -1,
    var providers: List<Provider>?,
    var navigation: CareProviderNavigation?,
    val hours: AvailabilityWeeklySchedule?,
    var daysWithAvailability: List<Int> = ArrayList(),
    var sortedAppointmentList: List<LocationAppointment> = ArrayList()
){

    @JsonIgnore
    var soonestProvider: Provider? = null
    @JsonIgnore
    var appointmentMap = HashMap<Date, LocationAppointment>()
    @JsonIgnore
    var soonestAvailability: Date = Date()

    fun isLocationOpen(context: Context): Boolean {
        // Relies on the wording of the string resources: true whenever the status text contains
        // "open" in any case, and false for the empty result.
        return getOpenTime(context).contains("open", ignoreCase = true)
    }

    fun getOpenTime(context: Context): String
    {
        // A null hours or null type falls to the else branch and yields the empty string.
        when (hours?.type) {
            WeeklyScheduleType.ALWAYS_OPEN -> return context.resources.getString(R.string.always_open);
            WeeklyScheduleType.ALWAYS_CLOSED -> return context.resources.getString(R.string.closed);
            WeeklyScheduleType.DAYLIGHT -> return context.resources.getString(R.string.open_during_daylight)
            WeeklyScheduleType.DEFINED -> {
                if (hours?.days == null) {
                    return "";
                }
                val d = DateFormats
                // Day lists are indexed 0 to 6 starting from Sunday via getIndexFromToday; the
                // null check above makes the !! hold.
                val today = hours?.days!![getIndexFromToday(0)];
                val now = Date()
                if (today.isNotEmpty()) {
                    // Is it before the first opening today?
                    if (d.isBeforeOpen(now, today[0].open, 0)) {
                        // Check whether still open from yesterday
                        val yesterdayList = hours?.days!![getIndexFromToday(-1)];
                        // Returning here means the loop below only runs once now has reached
                        // today's first opening by the DateFormats test.
                        return if (yesterdayList.isEmpty()) {
                            String.format(
                                context.resources.getString(R.string.closed_until),
                                d.formatTime(today[0].open)
                            );
                        } else {
                            val last =  yesterdayList.last()
                            // Yesterday's last range is tested with offset -1; if it still covers
                            // now, its closing time is reported instead of today's opening.
                            if (d.isOpenAt(
                                    now,
                                    last.open,
                                    last.close,
                                    -1
                                )
                            ) {
                                String.format(
                                    context.resources.getString(R.string.open_until),
                                    d.formatTime(last.close)
                                );
                            } else
                                String.format(
                                    context.resources.getString(R.string.closed_until),
                                    d.formatTime(today[0].open)
                                );
                        }
                    }

                    // Loop through today's ranges to see if closed or open in range
                    for (dayTimeRange in today) {
                        // Reached when now falls in a gap before a later range, so that range's
                        // opening is reported.
                        if (d.isBeforeOpen(now, dayTimeRange.open, 0)) {
                            return String.format(
                                context.resources.getString(R.string.closed_until),
                                d.formatTime(dayTimeRange.open)
                            );
                        }
                        if (d.isOpenAt(
                                now,
                                dayTimeRange.open,
                                dayTimeRange.close,
                                0
                            )
                        ) {
                            return String.format(
                                context.resources.getString(R.string.open_until),
                                d.formatTime(dayTimeRange.close)
                            );
                        }
                        // Continue looping in case another range of today is open
                    }
                }
                // Still open from yesterday's last range?
                val yesterdayList = hours?.days!![getIndexFromToday(-1)];
                // Reached when today is empty or now is past every range of today.
                if (yesterdayList.isNotEmpty()) {
                    val last = yesterdayList.last();
                    if (d.isOpenAt(
                            now,
                            last.open,
                            last.close,
                            -1
                        )
                    ) {
                        return String.format(
                            context.resources.getString(R.string.open_until),
                            d.formatTime(last.close)
                        );
                    }
                }

                // If not open, see if there's a later day
                for (dayOffset in 1..7) {
                    // Offset 7 wraps back to today's index, so a schedule with ranges only today
                    // still reports today's first opening, passed with dayOffset 7.
                    val d2 = hours?.days!![getIndexFromToday(dayOffset)];
                    if (d2.isNotEmpty()) {
                        return String.format(
                            context.resources.getString(R.string.closed_until),
                            d.formatTimeOnDay(d2[0].open, dayOffset)
                        );
                    }
                }
            }
            else -> {}
        }
        // Also reached when a DEFINED schedule has no non-empty day.
        return ""
    }

    /**
     * Maps DAY_OF_WEEK (1 for Sunday to 7 for Saturday) to 0 to 6, adds offset and wraps once by
     * 7, so it holds for offsets -7 to 13. On a Sunday, offset -1 gives 0 - 1 = -1, then 6
     * (Saturday); on a Saturday, offset 1 gives 7, then 0.
     */
    private fun getIndexFromToday(offset: Int): Int {
        val i = (Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1) + offset
        return if (i < 0) {
            i + 7
        } else if (i > 6) {
            i - 7
        } else {
            i
        }
    }
}
