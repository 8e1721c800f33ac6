/*
 * Reads an expandable card with every place row whose cardId equals its id, and forwards the id
 * and detail as a DashboardCard.
 */
package com.prinelio.client.data.model.db.dashboard

import androidx.room.Embedded
import androidx.room.Relation

data class ExpandableCardWithDetails(@Embedded val card: ExpandableCard, @Relation(parentColumn = "id", entityColumn = "cardId") val details: List<ExpandableCardPlaceDetail>): DashboardCard() {

    override val detail: DashboardCardDetail
        get() = card.detail

    override val id: String
        get() = card.id

}
