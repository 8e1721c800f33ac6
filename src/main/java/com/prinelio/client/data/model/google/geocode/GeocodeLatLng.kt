/*
 * Raw latitude and longitude pair as read from geocode JSON.
 */
package com.prinelio.client.data.model.google.geocode

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeocodeLatLng(
    val lat: Double,
    val lng: Double)
