/*
 * Groups the top-level configuration read from JSON, nesting the about, IPS, map and search
 * sections beside a store URL, a push registration path and a list of map markers.
 */
package com.prinelio.client.data.model.cm.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.map.CMMapDetail
import com.prinelio.client.data.model.cm.search.CMSearchConfig

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMConfig(
    val about: CMAbout,
    @JsonProperty("app_google_play_url")
    val appGooglePlayUrl: String,
    val ips: CMIpsConfig,
    @JsonProperty("location_disabled_reminder_interval")
    val locationReminderIntervalSeconds: Long,
    val map: CMMapDetail,
    @JsonProperty("push_registration_path")
    val pushRegistrationPath: String,
    val search: CMSearchConfig,
    @JsonProperty("map_markers")
    val mapMarkers: List<CMMapMarker>
)
