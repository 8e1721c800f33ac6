package com.prinelio.client.data.model.local.place

import camera.CameraMove
import camera.CameraMoves
import com.google.android.gms.maps.model.LatLng
import logging.Logger

data class LatLngZoom(
    val latLng: LatLng,
    val zoom: Float? = null
) {

    // Falls back to null if the camera move cannot be built
    internal fun toCameraUpdate(): CameraMove? {
        return try {
            // A null zoom uses the plain move; otherwise the zoom is set too.
            if (zoom == null) CameraMoves.moveTo(latLng)
            else CameraMoves.moveToZoomed(latLng, zoom)
        } catch (e: Exception) {
            // The exception is logged and swallowed, so callers must handle null.
            Logger.d(e)
            null
        }
    }
}
