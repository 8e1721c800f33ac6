/*
 * Latitude/longitude pair read from JSON; toLatLng converts it into a Google Maps LatLng.
 */
package com.prinelio.client.data.model.cm.map

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMGeoCoordinate(
    val lat: Double,
    val lon: Double
) {
    fun toLatLng() = LatLng(lat, lon)
}
