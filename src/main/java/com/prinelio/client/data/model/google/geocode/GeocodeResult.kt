/*
 * One geocode result, keeping only its geometry, which it offers as a LatLng.
 */
package com.prinelio.client.data.model.google.geocode

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeocodeResult(
    val geometry: GeocodeGeometry) {

    /**
     * Recomputed on each read through asLatLng.
     */
    val latLng: LatLng get() = geometry.asLatLng()
}
