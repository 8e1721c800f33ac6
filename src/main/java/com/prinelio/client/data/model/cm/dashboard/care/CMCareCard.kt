/*
 * Describes a dashboard card that holds care groups, decoded from JSON by Jackson and filling in
 * the abstract members of CMDashboardCard. Snake_case keys are bound through @JsonProperty, while
 * id, type and height have no annotation and match keys of the same name.
 */
package com.prinelio.client.data.model.cm.dashboard.care

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.dashboard.AlignmentType
import com.prinelio.client.data.model.cm.dashboard.CMDashboardCard
import com.prinelio.client.data.model.cm.dashboard.CardHeight

/**
 * Unknown JSON keys are skipped instead of failing the decode; note that title is read from the
 * line_title key rather than title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMCareCard(
    override val id: String,
    override val type: String,
    @JsonProperty("visibility_rule")
    override val visibilityRule: String?,
    @JsonProperty("start_time")
    override val startTime: String?,
    @JsonProperty("end_time")
    override val endTime: String?,
    @JsonProperty("group_start")
    override val groupStart: Boolean,
    @JsonProperty("dismissible")
    override val dismissible: Boolean,
    @JsonProperty("icon_image_url")
    override val iconImageUrl: String?,
    @JsonProperty("background_color")
    override val backgroundColorRGBA: String,
    @JsonProperty("text_color")
    override val textColorRGBA: String,
    @JsonProperty("line_title")
    override val title: String,
    override val height: CardHeight?,
    @JsonProperty("layout_alignment")
    override val layoutAlignment: AlignmentType?,
    @JsonProperty("care_groups")
    val careGroups: List<CMCareGroup>,
): CMDashboardCard()
