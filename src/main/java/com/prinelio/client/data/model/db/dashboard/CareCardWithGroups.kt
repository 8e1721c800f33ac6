/*
 * Pairs a care card with its groups, and exposes the card's id, detail and title to DashboardCard.
 */
package com.prinelio.client.data.model.db.dashboard

data class CareCardWithGroups(
    val card: CareCard,
    var groups: List<CareGroup>
) : DashboardCard() {
    override val detail: DashboardCardDetail
        get() = card.detail

    override val id: String
        get() = card.id

    val title: String
        get() = card.title
}
