/*
 * One route leg: its steps, plus distance and duration as GKeyValue pairs.
 */
package com.prinelio.client.data.model.google.directions

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GLeg(
    val steps: List<GStep>,
    val distance: GKeyValue,
    val duration: GKeyValue)
