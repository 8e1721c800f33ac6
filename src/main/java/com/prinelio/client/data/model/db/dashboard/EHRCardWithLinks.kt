/*
 * Reads an EHR card together with every link whose cardId equals the card's id, and passes the id
 * and detail through as a DashboardCard.
 */
package com.prinelio.client.data.model.db.dashboard

import androidx.room.Embedded
import androidx.room.Relation

data class EHRCardWithLinks(@Embedded val card: EHRCard, @Relation(parentColumn = "id", entityColumn = "cardId") var links: List<EHRCardLink>): DashboardCard() {

    override val detail: DashboardCardDetail
        get() = card.detail

    override val id: String
        get() = card.id

}
