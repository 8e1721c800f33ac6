/*
 * Maps a content-model care group onto its card's id and parses its color strings to Int; a
 * missing tint color stays null.
 */
package com.prinelio.client.data.model.db.dashboard

import com.prinelio.client.data.model.cm.dashboard.care.CMCareGroup
import app.theme2.parseColor

data class CareGroup(
    val cardId: String,
    val title: String,
    val textColor: Int,
    val iconImageUrl: String,
    val iconTintColor: Int?,
    val placeIds: List<Int>
) {
    /**
     * It is declared outside the primary constructor, so equals, hashCode and copy ignore it; it
     * starts at 0.
     */
    var id: Int = 0

    constructor(cardId: String, cmCareGroup: CMCareGroup): this(
        cardId = cardId,
        title = cmCareGroup.title,
        textColor = parseColor(cmCareGroup.textColorRGBA),
        iconImageUrl = cmCareGroup.iconImageUrl,
        iconTintColor = cmCareGroup.iconTintColorRGBA?.let { parseColor(it) },
        placeIds = cmCareGroup.placeIds
    )
}
