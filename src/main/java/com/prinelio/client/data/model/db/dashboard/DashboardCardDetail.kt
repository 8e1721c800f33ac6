/*
 * Holds the display and scheduling fields that dashboard cards share, built from a content-model
 * card plus a sort position chosen elsewhere. Time strings and color strings are converted while
 * it is built.
 */
package com.prinelio.client.data.model.db.dashboard

import com.prinelio.client.data.model.cm.dashboard.AlignmentType
import com.prinelio.client.data.model.cm.dashboard.CMDashboardCard
import com.prinelio.client.data.model.cm.dashboard.CardHeight
import analytics.DateUtils2
import app.theme2.parseColor

data class DashboardCardDetail(
    val type: String,
    val sortId: Int,
    val visibilityRule: String?,
    val startTimeMillis: Long?,
    val endTimeMillis: Long?,
    val cardGroupStart: Boolean,
    val dismissible: Boolean,
    val title: String,
    val iconImageUrl: String?,
    val backgroundColor: Int,
    val textColor: Int,
    val height: CardHeight?,
    val layoutAlignment: AlignmentType?,
) {
    /**
     * Accepts any content-model card subtype, as the care and EHR constructors show; sortId comes
     * from the caller, not from the source card.
     */
    constructor(cmDashboardCard: CMDashboardCard, sortId: Int): this(
        type = cmDashboardCard.type,
        sortId = sortId,
        visibilityRule = cmDashboardCard.visibilityRule,
        startTimeMillis = cmDashboardCard.startTime?.let { DateUtils2.parseDate(it)?.time },
        endTimeMillis = cmDashboardCard.endTime?.let { DateUtils2.parseDate(it)?.time },
        cardGroupStart = cmDashboardCard.groupStart,
        dismissible = cmDashboardCard.dismissible,
        title = cmDashboardCard.title,
        iconImageUrl = cmDashboardCard.iconImageUrl,
        backgroundColor = parseColor(cmDashboardCard.backgroundColorRGBA),
        textColor = parseColor(cmDashboardCard.textColorRGBA),
        height = cmDashboardCard.height,
        layoutAlignment = cmDashboardCard.layoutAlignment
    )
}
