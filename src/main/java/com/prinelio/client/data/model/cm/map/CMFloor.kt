/*
 * Jackson-mapped floor record: snake_case JSON keys map to properties, and unknown fields are
 * ignored.
 */
package com.prinelio.client.data.model.cm.map

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * shortName is the only nullable field, and parkingPlaceIds defaults to an empty list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMFloor(
    @JsonProperty("map_floor_id") val mapFloorId: Int,
    val name: String,
    @JsonProperty("short_name") val shortName: String?,
    @JsonProperty("parking_place_ids") val parkingPlaceIds: List<Int> = emptyList()
)
