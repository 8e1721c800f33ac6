/*
 * Identifies downloaded data by environment, network, channel, language and version, and can be
 * read from JSON that carries extra fields.
 */
package com.prinelio.client.data.model.local.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.prinelio.client.data.model.api.discovery.DataChannelMetadata
import com.prinelio.client.data.model.api.environment.Network

@JsonIgnoreProperties(ignoreUnknown = true)
data class ManifestSourceInfo(
    val environmentLabel: String,
    val network: Network,
    val channel: DataChannelMetadata,
    val language: String,
    val dataVersion: Int,
) {
    /**
     * Joins the five parts with hyphens, e.g. label prod, network Main, channel c1, language en,
     * version 3 gives prod-Main-c1-en-3.
     */
    internal val sourceVersionString: String
        get() = "${environmentLabel}-${network.name}-${channel.id}-${language}-$dataVersion"

    /**
     * Returns true if this source matches the default environment, network and channel.
     */
    internal val isDefaultEnvironment: Boolean
        get() = environmentLabel == "prod" &&
                network.name == "UHealth" &&
                channel.id == "62ddeeb2da7402ffd7bb85b5"
}
