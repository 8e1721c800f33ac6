/*
 * Stores a wait-time expandable card in Room, with its shared card detail embedded as columns of
 * the same row.
 */
package com.prinelio.client.data.model.db.dashboard

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.prinelio.client.data.model.cm.dashboard.waittime.CMExpandableCard

@Entity()
data class ExpandableCard(@PrimaryKey val id: String, @Embedded val detail: DashboardCardDetail, val waitTimeLabel: String?, val showWaitTimeWhenCollapsed: Boolean = true) {

    /**
     * The sort position goes into DashboardCardDetail. The collapsed flag comes from the CM card,
     * so the default of true applies only when the primary constructor is called directly.
     */
    constructor(cmExpandableCard: CMExpandableCard, sortId: Int) : this(cmExpandableCard.id, DashboardCardDetail(cmExpandableCard, sortId), cmExpandableCard.waitTimeLabel, cmExpandableCard.showWaitTimeWhenCollapsed)

}
