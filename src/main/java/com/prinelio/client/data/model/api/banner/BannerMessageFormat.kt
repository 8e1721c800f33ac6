/*
 * Describes one display variant of a banner, chosen by type, with text, colour, background image
 * and button settings read from snake_case JSON keys.
 */
package com.prinelio.client.data.model.api.banner

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and every field except type defaults to null, so a payload may
 * carry only type; the button_action key fills buttonActionUrl.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BannerMessageFormat(
    val type: BannerMessageType,
    val title: String? = null,
    @JsonProperty("title_color") val titleColor: String? = null,
    val subtitle: String? = null,
    @JsonProperty("subtitle_color") val subtitleColor: String? = null,
    @JsonProperty("background_image") val backgroundImage: BannerBackgroundImage? = null,
    @JsonProperty("background_color") val backgroundColor: String? = null,
    @JsonProperty("button_label") val buttonLabel: String? = null,
    @JsonProperty("button_label_color") val buttonLabelColor: String? = null,
    @JsonProperty("button_background_color") val buttonBackgroundColor: String? = null,
    @JsonProperty("button_action") val buttonActionUrl: String? = null
)
