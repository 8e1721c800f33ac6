/*
 * Stores one link of an EHR card as a Room row, tied to its card by cardId and given its own
 * generated key.
 */
package com.prinelio.client.data.model.db.dashboard

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.theme2.ColorStringParser
import com.prinelio.client.data.model.cm.dashboard.ehr.CMEHRCardLink

@Entity
data class EHRCardLink(val cardId: String, val title: String, val actionUrl: String, val iconUrl: String, val iconTint: Int?) {
    /**
     * Left at 0, this lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * A null tint string skips ColorStringParser and stays null.
     */
    constructor(cardId: String, cmLink: CMEHRCardLink) : this(cardId, cmLink.title, cmLink.actionUrl, cmLink.iconImageUrl, cmLink.iconTintColorRGBA?.let { ColorStringParser.parseColor(it)})

}
