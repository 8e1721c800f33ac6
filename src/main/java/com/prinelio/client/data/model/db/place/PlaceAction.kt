/*
 * Pairs a place id with an ActionLink, building the link from a CMActionLink when given one, and
 * exposes the link's icon, label and url.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.db.action.ActionLink

data class PlaceAction(
    val placeId: Int,

    val actionLink: ActionLink
) {
    constructor(
        placeId: Int,
        cmActionLink: CMActionLink
    ) : this(
        placeId = placeId,
        actionLink = ActionLink(cmActionLink)
    )
    val iconImageUrl get() = actionLink.iconImageUrl
    val label get() = actionLink.label
    val url get() = actionLink.url

    /**
     * Because id is declared outside the primary constructor, equals, hashCode and copy ignore it;
     * it starts at 0.
     */
    var id: Int = 0

}
