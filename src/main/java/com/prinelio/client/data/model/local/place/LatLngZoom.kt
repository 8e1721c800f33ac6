/*
 * Holds a map position with an optional zoom and turns it into a camera update.
 */
package com.prinelio.client.data.model.local.place

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import logging.Logger

data class LatLngZoom(
    val latLng: LatLng,
    val zoom: Float? = null
) {

    // Falls back to null if the camera move cannot be built
    internal fun toCameraUpdate(): CameraUpdate? {
        return try {
            // With no zoom, the update moves only the camera target and keeps the current zoom
            // level.
            if (zoom == null) CameraUpdateFactory.newLatLng(latLng)
            else CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        } catch (e: Exception) {
            // Logged at debug level only, so callers must handle the null result.
            Logger.d(e)
            null
        }
    }
}
