package com.prinelio.client.data.model.local.notification

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Whether a notification's geofence matches a location inside it or outside it.
 */
enum class NotificationGeofenceType {
    @JsonProperty("inside") INSIDE,
    @JsonProperty("outside") OUTSIDE
}
