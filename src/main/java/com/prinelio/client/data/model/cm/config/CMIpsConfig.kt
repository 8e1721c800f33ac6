/*
 * Holds two event limits read from JSON, one for beacons and one for locations, and skips any
 * other JSON fields.
 */
package com.prinelio.client.data.model.cm.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMIpsConfig(
    @JsonProperty("beacons_event_limit") val beaconsEventLimit: Int,
    @JsonProperty("locations_event_limit") val locationsEventLimit: Int,
)
