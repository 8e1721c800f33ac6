/*
 * Combines a schedule type, regular per-day hours and dated exception periods, with both lists
 * empty by default.
 */
package com.prinelio.client.data.model.cm.place.hours

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMWeeklySchedule(
    val type: WeeklyScheduleType,
    val days: List<CMDailySchedule> = emptyList(),
    val exceptions: List<CMScheduleException> = emptyList()
)
