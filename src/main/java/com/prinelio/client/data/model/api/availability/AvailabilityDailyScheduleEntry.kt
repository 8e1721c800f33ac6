/*
 * Holds one opening interval whose open and close times stay unparsed strings.
 */
package com.prinelio.client.data.model.api.availability

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AvailabilityDailyScheduleEntry(val open: String, val close: String)
