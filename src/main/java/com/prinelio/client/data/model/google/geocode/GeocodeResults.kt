/*
 * Whole geocode response: a result list and a status string.
 */
package com.prinelio.client.data.model.google.geocode

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.gms.maps.model.LatLng

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeocodeResults(
    val results: List<GeocodeResult>,
    val status: String) {

    /**
     * Gives the first result's LatLng, or null for an empty list, and never checks status.
     */
    fun getLatLng(): LatLng? {
        if (results.isNotEmpty()) {
            return results[0].latLng
        } else {
            return null
        }
    }

}
