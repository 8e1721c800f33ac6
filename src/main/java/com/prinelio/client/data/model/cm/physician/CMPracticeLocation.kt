/*
 * Jackson maps one practice location from snake_case JSON keys, with separate destination and
 * display coordinates and an optional phone and place id.
 */
package com.prinelio.client.data.model.cm.physician

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.map.CMGeoCoordinate

/**
 * Unrecognised JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMPracticeLocation(
    @JsonProperty("is_primary") val isPrimary: Boolean = false,
    val name: String,
    val phone: String?,
    @JsonProperty("place_id") val placeId: Int?,
    @JsonProperty("destination_geo") val destinationCoordinates: CMGeoCoordinate,
    @JsonProperty("display_geo") val displayCoordinates: CMGeoCoordinate,
    @JsonProperty("formatted_display_address") val formattedAddress: String
)
