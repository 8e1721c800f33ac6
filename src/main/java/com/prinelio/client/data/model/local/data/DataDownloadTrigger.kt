/*
 * Immutable request naming why a data download starts and for which environment, network and
 * channel; version and flags are optional.
 */
package com.prinelio.client.data.model.local.data

import com.prinelio.client.data.model.api.environment.Network

data class DataDownloadTrigger(
    val reason: DownloadReason,
    val environmentLabel: String,
    val network: Network,
    val channelId: String?,
    val dataVersion: Int? = null,
    val requireNewPushRegistration: Boolean = false,
    val useZst: Boolean = false,
)
