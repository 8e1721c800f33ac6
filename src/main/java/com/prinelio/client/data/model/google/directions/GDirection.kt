/*
 * Root of a parsed directions response; Jackson skips unknown JSON keys.
 */
package com.prinelio.client.data.model.google.directions

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GDirection(
    val routes: List<GRoute>)
