/*
 * Converts a content-model care card into a stored card by keeping its id and building the shared
 * detail with the sort position the caller passes in.
 */
package com.prinelio.client.data.model.db.dashboard

import com.prinelio.client.data.model.cm.dashboard.care.CMCareCard

data class CareCard constructor(
    val id: String,
    val detail: DashboardCardDetail
) {
    val title: String
        get() = detail.title

    val type: String
        get() = detail.type

    constructor(cmCareCard: CMCareCard, sortId: Int): this(
        id = cmCareCard.id,
        detail = DashboardCardDetail(cmCareCard, sortId = sortId)
    )
}
