/*
 * Holds a dashboard card whose type has no dedicated model; only id and type are required, and
 * each other shared property defaults to null, false or an empty string.
 */
package com.prinelio.client.data.model.cm.dashboard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Extra keys, such as a link card's action_url, are dropped because this class declares nothing
 * beyond the shared fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMUnknownCard(
    override val id: String,
    override val type: String,
    override val visibilityRule: String? = null,
    override val startTime: String? = null,
    override val endTime: String? = null,
    override val groupStart: Boolean = false,
    override val dismissible: Boolean = false,
    override val iconImageUrl: String? = null,
    override val backgroundColorRGBA: String = "",
    override val textColorRGBA: String = "",
    override val title: String = "",
    override val height: CardHeight? = null,
    override val layoutAlignment: AlignmentType? = null,
) : CMDashboardCard()
