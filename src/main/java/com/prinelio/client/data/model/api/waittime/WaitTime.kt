/*
 * Wait time for one place, read from the place_id, wait_minutes and state JSON fields.
 */
package com.prinelio.client.data.model.api.waittime

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class WaitTime(
    @JsonProperty("place_id") val placeId: Int,
    @JsonProperty("wait_minutes") val waitMinutes: Int,
    val state: WaitTimeState
) {
    /**
     * Gives minutes only in the OK state; any other state yields null.
     */
    internal fun getWaitTimeMinsNullable(): Int? =
        if (state == WaitTimeState.OK) waitMinutes else null
}
