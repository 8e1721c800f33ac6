/*
 * Describes a collapsible dashboard card that Jackson reads from JSON, filling the CMDashboardCard
 * contract through overridden properties and adding wait-time fields. The JSON key place_ids holds
 * a list of place detail objects, not bare ids, and line_title feeds title.
 */
package com.prinelio.client.data.model.cm.dashboard.waittime

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.dashboard.AlignmentType
import com.prinelio.client.data.model.cm.dashboard.CMDashboardCard
import com.prinelio.client.data.model.cm.dashboard.CardHeight

/**
 * Unknown JSON keys are skipped instead of failing the read. The id, type and height properties
 * use their own names as keys. When a Kotlin call omits them, showWaitTimeWhenCollapsed defaults
 * to true and the place list defaults to empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMExpandableCard(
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
    @JsonProperty("waittime_label")
    val waitTimeLabel: String?,
    @JsonProperty("place_ids")
    val waitTimeCardPlaceDetails: List<CMWaitTimeCardPlaceDetail> = emptyList(),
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
    @JsonProperty("show_waittime_when_collapsed")
    val showWaitTimeWhenCollapsed: Boolean = true,
) : CMDashboardCard()
