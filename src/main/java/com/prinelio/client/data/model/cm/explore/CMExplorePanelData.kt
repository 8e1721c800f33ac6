/*
 * Groups a site's explore actions under a title, read from JSON.
 */
package com.prinelio.client.data.model.cm.explore

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class CMExplorePanelData(
    @JsonProperty("site_id")
    val siteId: Int,
    val title: String,
    val actions: List<CMExploreAction>
)
