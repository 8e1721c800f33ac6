/*
 * One route of a directions response, made of its legs in order.
 */
package com.prinelio.client.data.model.google.directions

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GRoute(
    val legs: List<GLeg>)
