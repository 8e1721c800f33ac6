/*
 * Jackson-bound channel record carrying its published data; unknown JSON fields are ignored, and
 * default is false unless given.
 */
package com.prinelio.client.data.model.api.discovery

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DataChannel(
    val id: String,
    val label: String,
    val internal: Boolean,
    val default: Boolean = false,
    val published: List<PublishedData>
)
