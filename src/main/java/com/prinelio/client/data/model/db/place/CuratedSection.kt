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
}
