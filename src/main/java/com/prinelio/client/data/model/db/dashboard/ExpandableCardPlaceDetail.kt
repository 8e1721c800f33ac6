/*
 * Stores one place row of an expandable card, linked to that card by cardId.
 */
package com.prinelio.client.data.model.db.dashboard

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.prinelio.client.data.model.cm.dashboard.waittime.CMWaitTimeCardPlaceDetail

/**
 * destId alone is the primary key, so two cards cannot each keep a row for the same destination.
 */
@Entity()
data class ExpandableCardPlaceDetail(val cardId: String, @PrimaryKey val destId: Int, val label: String, val waitFeedId: Int) {

    constructor(cardId: String, cmDetail: CMWaitTimeCardPlaceDetail) : this(cardId, cmDetail.destId, cmDetail.label, cmDetail.waitFeedId)

}
