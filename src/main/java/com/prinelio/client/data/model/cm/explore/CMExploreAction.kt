/*
 * Describes one action in an explore panel, read from JSON.
 */
package com.prinelio.client.data.model.cm.explore

import android.annotation.SuppressLint
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only the icon fields use snake_case keys; a missing url defaults to an empty string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressLint("ParcelCreator")
data class CMExploreAction(
    val label: String,
    @JsonProperty("icon_image_url")
    val iconImageUrl: String? = null,
    @JsonProperty("icon_tint_color")
    val iconTintColor: String? = null,
    val url: String = ""
)
