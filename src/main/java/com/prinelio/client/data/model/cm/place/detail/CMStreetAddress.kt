/*
 * Holds a postal address read from JSON, where only suite may be null.
 */
package com.prinelio.client.data.model.cm.place.detail

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMStreetAddress(
    val street: String,
    val suite: String?,
    val city: String,
    val state: String,
    val zipcode: String
)
