/*
 * The same channel fields as DataChannel, without the published list, so a channel can be
 * described without its data.
 */
package com.prinelio.client.data.model.api.discovery

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DataChannelMetadata (
    val id: String,
    val label: String,
    val internal: Boolean,
    val default: Boolean = false
) {
    /**
     * Copies the four shared fields from a full DataChannel and drops its published list.
     */
    constructor(channel: DataChannel) : this(
        id = channel.id,
        label = channel.label,
        internal = channel.internal,
        default = channel.default
    )
}
