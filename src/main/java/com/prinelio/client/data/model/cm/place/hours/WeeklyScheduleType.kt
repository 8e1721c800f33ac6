/*
 * Lists the schedule kinds, each bound by Jackson to its JSON string.
 */
package com.prinelio.client.data.model.cm.place.hours

import com.fasterxml.jackson.annotation.JsonProperty

enum class WeeklyScheduleType {
    @JsonProperty("none") NONE,
    @JsonProperty("always_open") ALWAYS_OPEN,
    /**
     * Maps to the JSON value closed, not always_closed.
     */
    @JsonProperty("closed") ALWAYS_CLOSED,
    @JsonProperty("daylight") DAYLIGHT,
    @JsonProperty("defined") DEFINED
}
