/*
 * Holds the service URLs of one named environment, read from JSON with snake_case keys; unknown
 * keys are ignored, and only the banner, availability and wait-time feed URLs may be missing or
 * null.
 */
package com.prinelio.client.data.model.cm.environment

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class CMEnvironment(
    @JsonProperty("label")
    val label: String,
    @JsonProperty("data_url")
    val dataUrl: String,
    @JsonProperty("search_url")
    val searchUrl: String,
    @JsonProperty("version_url")
    val versionUrl: String,
    @JsonProperty("network_url")
    val networkUrl: String,
    @JsonProperty("banner_url")
    val bannerUrl: String? = null,
    @JsonProperty("availability_url")
    val availabilityUrl: String? = null,
    @JsonProperty("navis_url")
    val navisUrl: String,
    @JsonProperty("waittime_feed_url")
    val waitTimeFeedUrl: String? = null
)
