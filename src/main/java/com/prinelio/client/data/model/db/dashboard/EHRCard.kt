/*
 * Converts a content-model EHR card into its id plus a shared detail ordered by the given sortId.
 */
package com.prinelio.client.data.model.db.dashboard

import com.prinelio.client.data.model.cm.dashboard.ehr.CMEHRCard

data class EHRCard constructor(
    val id: String,
    val detail: DashboardCardDetail
) {
    constructor(cmEHRCard: CMEHRCard, sortId: Int): this(
        id = cmEHRCard.id,
        detail = DashboardCardDetail(cmEHRCard, sortId = sortId)
    )
}
