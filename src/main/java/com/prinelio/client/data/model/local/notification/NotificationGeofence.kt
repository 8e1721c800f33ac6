/*
 * Jackson-mapped geofence with a center, radius and type, read from the JSON keys lat, lon, radius
 * and type.
 */
package com.prinelio.client.data.model.local.notification

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotificationGeofence(
    @JsonProperty("lat") val centerLatitude: Double,
    @JsonProperty("lon") val centerLongitude: Double,
    @JsonProperty("radius") val radius: Double,
    @JsonProperty("type") val type: NotificationGeofenceType
)
