/*
 * Response wrapper that lists channel metadata only, with no published data.
 */
package com.prinelio.client.data.model.api.discovery

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DiscoverChannelsResult(
    val availableChannels: List<DataChannelMetadata>
)
