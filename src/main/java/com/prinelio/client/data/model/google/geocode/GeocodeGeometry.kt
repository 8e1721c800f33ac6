/*
 * Geometry of a geocode result, cut down to its location.
 */
package com.prinelio.client.data.model.google.geocode

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeocodeGeometry(
    val location: GeocodeLatLng) {

    /**
     * Builds a new Maps LatLng from lat and lng on every call.
     */
    fun asLatLng(): LatLng {
        return LatLng(location.lat, location.lng)
    }
}
