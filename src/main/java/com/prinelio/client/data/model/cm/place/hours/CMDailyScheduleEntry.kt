/*
 * Holds one opening and closing pair as raw strings, skipping unknown JSON fields.
 */
package com.prinelio.client.data.model.cm.place.hours

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMDailyScheduleEntry(
    val open: String,
    val close: String
)
