/*
 * A week of opening intervals, tagged with a schedule type; each inner list holds one day's
 * entries, and days may be null.
 */
package com.prinelio.client.data.model.api.availability

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType

@JsonIgnoreProperties(ignoreUnknown = true)
data class AvailabilityWeeklySchedule(
    val type: WeeklyScheduleType,
    val days: List<List<AvailabilityDailyScheduleEntry>>?
)
