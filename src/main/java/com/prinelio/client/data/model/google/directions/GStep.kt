/*
 * One step of a leg, keeping only its polyline; other keys are ignored.
 */
package com.prinelio.client.data.model.google.directions

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GStep(
    val polyline: GPolyline)
