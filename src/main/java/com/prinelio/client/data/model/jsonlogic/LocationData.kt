/*
 * Pairs a site id, written by Jackson as site_id, with latitude and longitude.
 */
package com.prinelio.client.data.model.jsonlogic

import com.fasterxml.jackson.annotation.JsonProperty

data class LocationData(
    @JsonProperty("site_id") val siteId: Int,
    val latitude: Double,
    val longitude: Double
)
