/*
 * Pairs a display text with an integer value, as Jackson reads them.
 */
package com.prinelio.client.data.model.google.directions

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GKeyValue(
    val text: String,
    val value: Int)
