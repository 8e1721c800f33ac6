/*
 * Holds one dashboard card read from JSON by Jackson. It fills the shared CMDashboardCard fields
 * and adds its own list of CMEHRCardLink entries. The link list and the dismissible flag have
 * Kotlin defaults (an empty list and false) for when the constructor is called without them.
 */
package com.prinelio.client.data.model.cm.dashboard.ehr

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.dashboard.AlignmentType
import com.prinelio.client.data.model.cm.dashboard.CMDashboardCard
import com.prinelio.client.data.model.cm.dashboard.CardHeight

/**
 * Unknown JSON keys are skipped instead of failing the read. Snake_case keys map onto the
 * overridden properties; note that line_title, not title, feeds title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMEHRCard(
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
    override val dismissible: Boolean = false,
    @JsonProperty("line_title")
    override val title: String,
    @JsonProperty("icon_image_url")
    override val iconImageUrl: String?,
    @JsonProperty("background_color")
    override val backgroundColorRGBA: String,
    @JsonProperty("text_color")
    override val textColorRGBA: String,
    override val height: CardHeight?,
    @JsonProperty("layout_alignment")
    override val layoutAlignment: AlignmentType?,
    val links: List<CMEHRCardLink> = emptyList()
): CMDashboardCard()
