/*
 * Describes a named exception period whose dates arrive as start_date and end_date strings,
 * carrying its own schedule type and per-day hours, which default to empty.
 */
package com.prinelio.client.data.model.cm.place.hours

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMScheduleException(
    val name: String,
    @JsonProperty("start_date")
    val startDate: String,
    @JsonProperty("end_date")
    val endDate: String,
    val type: WeeklyScheduleType,
    val days: List<CMDailySchedule> = emptyList()
)
