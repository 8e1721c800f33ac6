/*
 * Holds one link of a CMEHRCard as read from JSON: title, action URL, icon URL and icon tint.
 */
package com.prinelio.client.data.model.cm.dashboard.ehr

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are ignored; only the tint color is nullable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMEHRCardLink(
    val title: String,
    @JsonProperty("action_url")
    val actionUrl: String,
    @JsonProperty("icon_image_url")
    val iconImageUrl: String,
    @JsonProperty("icon_tint_color")
    val iconTintColorRGBA: String?
)
