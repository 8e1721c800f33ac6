/*
 * Holds one place entry of an expandable card: a label plus two integer ids read from snake_case
 * JSON keys.
 */
package com.prinelio.client.data.model.cm.dashboard.waittime

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class CMWaitTimeCardPlaceDetail(
    val label: String,
    @JsonProperty("wait_feed_id")
    val waitFeedId: Int,
    @JsonProperty("dest_id")
    val destId: Int,
)
