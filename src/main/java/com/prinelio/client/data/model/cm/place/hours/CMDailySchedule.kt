/*
 * Pairs one Weekday with its list of opening and closing entries.
 */
package com.prinelio.client.data.model.cm.place.hours

data class CMDailySchedule(
    val day: Weekday,
    val hours: List<CMDailyScheduleEntry>
)
