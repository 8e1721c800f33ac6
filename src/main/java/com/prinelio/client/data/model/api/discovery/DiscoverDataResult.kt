/*
 * Response wrapper that lists full channels, each with its published data.
 */
package com.prinelio.client.data.model.api.discovery

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DiscoverDataResult(
    val channels: List<DataChannel>
)
