/*
 * Stores a link card in Room, with its shared detail embedded. Its id and detail override
 * DashboardCard directly, so no wrapper is needed.
 */
package com.prinelio.client.data.model.db.dashboard

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.prinelio.client.data.model.cm.dashboard.CMLinkCard

@Entity()
data class LinkCard(@PrimaryKey override val id: String, @Embedded override val detail: DashboardCardDetail, val actionUrl: String, val backgroundImageUrl: String?, val linePreTitle: String?, val linePostTitle: String?): DashboardCard() {

    /**
     * Builds the row from the CM card. sortId goes into DashboardCardDetail, and the optional
     * image and title lines are copied unchanged, including nulls.
     */
    constructor(cmLinkCard: CMLinkCard, sortId: Int) : this(cmLinkCard.id, DashboardCardDetail(cmLinkCard, sortId), cmLinkCard.actionUrl, cmLinkCard.backgroundImageUrl, cmLinkCard.linePreTitle, cmLinkCard.linePostTitle)

}
