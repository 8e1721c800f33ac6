/*
 * Holds a latitude and longitude pair as non-null doubles.
 */
package com.prinelio.client.data.model.api.availability

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CareProviderNavigationPosition(val lat: kotlin.Double, val lng: kotlin.Double)
