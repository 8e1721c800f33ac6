/*
 * Holds a latitude and longitude with a map rotation and x/y values read from JSON.
 */
package com.prinelio.client.data.model.cm.navigation

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property defaults to zero, so a key left out takes the value 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMGeoTranslation(
        val lat: Double = 0.0,
        val lon: Double = 0.0,
        @JsonProperty("map_rotation")
        val mapRotation: Float = 0.0f,
        val x: Float = 0.0f,
        val y: Float = 0.0f,
)
