/*
 * Map position reference made of site, building and floor ids plus a map key, read from snake_case
 * JSON.
 */
package com.prinelio.client.data.model.cm.map

import android.annotation.SuppressLint
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Each id defaults to -1 when not given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressLint("ParcelCreator")
data class CMMapLocation(
    @JsonProperty("map_site_id") val mapSiteId: Int = -1,
    @JsonProperty("map_building_id") val mapBuildingId: Int = -1,
    @JsonProperty("map_floor_id") val mapFloorId: Int = -1,
    @JsonProperty("map_key") val mapKey: String = "",
)
