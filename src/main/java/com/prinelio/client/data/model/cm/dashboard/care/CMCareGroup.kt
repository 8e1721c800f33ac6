/*
 * Holds one care group of a CMCareCard: title, text color, icon and its integer place IDs. Here
 * the icon URL is required, while the tint color may be null.
 */
package com.prinelio.client.data.model.cm.dashboard.care

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMCareGroup(
    val title: String,
    @JsonProperty("text_color")
    val textColorRGBA: String,
    @JsonProperty("icon_image_url")
    val iconImageUrl: String,
    @JsonProperty("icon_tint_color")
    val iconTintColorRGBA: String?,
    @JsonProperty("place_ids")
    val placeIds: List<Int>
)
