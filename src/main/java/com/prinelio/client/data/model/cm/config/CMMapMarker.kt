/*
 * Wraps a JSON list of marker places, each carrying only an integer id.
 */
package com.prinelio.client.data.model.cm.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMMapMarker(
    val places: List<CMMapMarkerPlace>,
)
