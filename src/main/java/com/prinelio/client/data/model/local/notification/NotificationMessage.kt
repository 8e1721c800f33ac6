/*
 * Jackson-mapped notification payload with a required body and an optional title, image URL,
 * action URL and geofence.
 */
package com.prinelio.client.data.model.local.notification

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON keys are snake_case, such as image_url and action_url, and unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotificationMessage(
    @JsonProperty("title") val title: String? = null,
    @JsonProperty("body") val body: String,
    @JsonProperty("image_url") val imageUrl: String? = null,
    @JsonProperty("action_url") val actionUrl: String? = null,
    @JsonProperty("geofence") val geofence: NotificationGeofence? = null
)
