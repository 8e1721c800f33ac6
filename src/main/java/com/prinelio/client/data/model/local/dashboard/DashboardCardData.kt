/*
 * Wraps each kind of stored dashboard card in one sealed type, so callers can branch exhaustively
 * with when on the subtype. Each subclass passes its wrapped card's id and detail to the base
 * constructor. The base getters then read shared display fields from that detail on every access
 * rather than copying them. Subclasses add getters for fields that only their card kind has.
 */
package com.prinelio.client.data.model.local.dashboard

import com.prinelio.client.data.model.db.dashboard.CareCardWithGroups
import com.prinelio.client.data.model.db.dashboard.DashboardCardDetail
import com.prinelio.client.data.model.db.dashboard.EHRCardWithLinks
import com.prinelio.client.data.model.db.dashboard.ExpandableCard
import com.prinelio.client.data.model.db.dashboard.LinkCard

/**
 * Subclass data-class equality compares only each subclass's own constructor values, so id and
 * detail count only through the wrapped card.
 */
sealed class DashboardCardData(
    internal val id: String,
    internal val detail: DashboardCardDetail
) {
    internal val type
        get() = detail.type
    internal val cardGroupStart
        get() = detail.cardGroupStart
    internal val height
        get() = detail.height
    internal val title
        get() = detail.title
    internal val iconImageUrl
        get() = detail.iconImageUrl
    internal val backgroundColor
        get() = detail.backgroundColor
    internal val textColor
        get() = detail.textColor
    internal val dismissible
        get() = detail.dismissible

    /**
     * This getter is open, unlike the others, so a subclass may override it; none here does.
     */
    internal open val layoutAlignment
        get() = detail.layoutAlignment

    data class EHR(private val card: EHRCardWithLinks) : DashboardCardData(card.id, card.detail) {
        internal val links
            get() = card.links
    }

    data class Link(private val card: LinkCard) : DashboardCardData(card.id, card.detail) {
        internal val backgroundImageUrl
            get() = card.backgroundImageUrl
        internal val actionUrl
            get() = card.actionUrl

        internal val linePreTitle
            get() = card.linePreTitle

        internal val linePostTitle
            get() = card.linePostTitle
    }

    /**
     * Unlike the other subclasses, this one exposes its card and resolved item details, and the
     * details also take part in its equality.
     */
    data class Expandable(
        internal val card: ExpandableCard,
        internal val details: List<ExpandableItemDetail>
    ) : DashboardCardData(card.id, card.detail) {
        internal val waitTimeLabel
            get() = card.waitTimeLabel
        internal val showWaitTimeWhenCollapsed
            get() = card.showWaitTimeWhenCollapsed
    }

    data class Care(private val card: CareCardWithGroups) : DashboardCardData(card.id, card.detail) {
        internal val careCard
            get() = card.card
        internal val groups
            get() = card.groups
    }
}
