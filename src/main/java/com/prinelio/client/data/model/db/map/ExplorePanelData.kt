/*
 * Keeps only the site id and title of a CMExplorePanelData.
 */
package com.prinelio.client.data.model.db.map

import com.prinelio.client.data.model.cm.explore.CMExplorePanelData

data class ExplorePanelData(
    val siteId: Int,
    val title: String,
) {
    constructor(cmExplorePanelData: CMExplorePanelData) : this(cmExplorePanelData.siteId, cmExplorePanelData.title)
}
