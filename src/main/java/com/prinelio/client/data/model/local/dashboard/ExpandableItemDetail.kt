/*
 * Pairs one place entry of an expandable card with its destination place, distance and wait time,
 * each nullable, while the label always comes from the entry.
 */
package com.prinelio.client.data.model.local.dashboard

import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.dashboard.ExpandableCardPlaceDetail
import com.prinelio.client.data.model.db.place.Place

data class ExpandableItemDetail(
    internal val placeDetail: ExpandableCardPlaceDetail,
    internal val destPlace: Place?,
    internal val distance: Int?,
    internal val waitTime: WaitTime?
) {
    internal val label
        get() = placeDetail.label
}
