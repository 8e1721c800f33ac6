package com.prinelio.client.data.model.cm.place.hours

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Days in the order the schedules use: Monday first (Calendar.MONDAY maps to the first constant).
 */
enum class Weekday {
    @JsonProperty("monday") MONDAY,
    @JsonProperty("tuesday") TUESDAY,
    @JsonProperty("wednesday") WEDNESDAY,
    @JsonProperty("thursday") THURSDAY,
    @JsonProperty("friday") FRIDAY,
    @JsonProperty("saturday") SATURDAY,
    @JsonProperty("sunday") SUNDAY
}
