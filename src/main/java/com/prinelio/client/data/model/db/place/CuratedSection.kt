package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.curated.CMCuratedSection

data class CuratedSection(
    val id: Int,
    val parentId: Int,
    val name: String
) {
    /**
     * id and parentId come from the caller; only name is copied.
     */
    constructor(id: Int, parentId: Int, cmCuratedSection: CMCuratedSection):
        this(id, parentId, cmCuratedSection.name)

    companion object {
        /** The column that ties a section to its curated list. */
        const val LIST_ID = "parentId"
    }
}
