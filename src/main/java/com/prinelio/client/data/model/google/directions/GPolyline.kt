/*
 * Holds a step's polyline as one points string, left unparsed here.
 */
package com.prinelio.client.data.model.google.directions

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GPolyline(
    val points: String)
