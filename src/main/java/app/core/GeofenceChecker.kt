package app.core

import com.prinelio.client.data.model.local.notification.NotificationGeofence
import com.prinelio.client.data.model.local.notification.NotificationGeofenceType
import com.prinelio.client.data.repository.LocationRepository
import logging.Logger
import org.json.JSONException

class GeofenceChecker(val locationRepository: LocationRepository) {

    fun isTriggered(geofence: NotificationGeofence): Boolean {
        try {
            // With no known location, both INSIDE and OUTSIDE geofences report false.
            val location = locationRepository.getLastKnownLocation() ?: return false
            val distanceToGeofenceCenter = location.distanceFrom(geofence.centerLatitude, geofence.centerLongitude)

            // Use the higher of the location accuracy and a minimum of 50 meters, so that a location
            // with poor accuracy can still count as inside the geofence.
            val accuracyRange: Float = Math.max(location.coreAccuracy, maxAccuracy.toFloat())
            // For example, a radius of 100 m with accuracy 20 m uses a range of 50 m, so the
            // location is inside when under 150 m. Exactly 150 m counts as outside.
            val locationInsideOfGeofence = distanceToGeofenceCenter < geofence.radius + accuracyRange

            return when (geofence.type) {
                NotificationGeofenceType.INSIDE -> locationInsideOfGeofence
                NotificationGeofenceType.OUTSIDE -> !locationInsideOfGeofence
            }
        } catch (ex: JSONException) {
            Logger.log("Invalid geofence JSON")
            return false
        }
    }

    companion object {
        private const val maxAccuracy: Int = 50
    }
}
