/*
 * Describes a dashboard card that opens an action URL. Jackson builds it from JSON, and the
 * @JsonProperty names map snake_case keys onto the shared CMDashboardCard properties. It also
 * carries fields of its own: the URL, a background image and the lines shown before and after the
 * title.
 */
package com.prinelio.client.data.model.cm.dashboard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so payloads with extra fields
 * still load.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMLinkCard(
    override val id: String,
    override val type: String,
    @JsonProperty("visibility_rule") override val visibilityRule: String?,
    @JsonProperty("start_time") override val startTime: String?,
    @JsonProperty("end_time") override val endTime: String?,
    @JsonProperty("group_start") override val groupStart: Boolean,
    @JsonProperty("dismissible") override val dismissible: Boolean,

    @JsonProperty("action_url") val actionUrl: String,
    @JsonProperty("icon_image_url") override val iconImageUrl: String?,
    @JsonProperty("background_image_url") val backgroundImageUrl: String?,
    @JsonProperty("background_color") override val backgroundColorRGBA: String,
    @JsonProperty("text_color") override val textColorRGBA: String,
    @JsonProperty("line_pretitle") val linePreTitle: String?,
    @JsonProperty("line_title") override val title: String,
    @JsonProperty("line_posttitle") val linePostTitle: String?,
    override val height: CardHeight?,
    @JsonProperty("layout_alignment") override val layoutAlignment: AlignmentType?,
) : CMDashboardCard()
