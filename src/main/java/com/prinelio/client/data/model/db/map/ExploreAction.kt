/*
 * Pairs a CMExploreAction's label, URL and optional icon fields with the id of the site it belongs
 * to.
 */
package com.prinelio.client.data.model.db.map

import com.prinelio.client.data.model.cm.explore.CMExploreAction

data class ExploreAction(
    val siteId: Int,
    val label: String,
    val url: String,
    val iconImageUrl: String?,
    val iconTintColor: String?
) {
    constructor(siteId: Int, link: CMExploreAction) : this(
        siteId,
        link.label,
        link.url,
        link.iconImageUrl,
        link.iconTintColor
    )

    /**
     * This is declared outside the primary constructor, so equals and copy ignore it. It starts at
     * 0.
     */
    var id: Int = 0
}
