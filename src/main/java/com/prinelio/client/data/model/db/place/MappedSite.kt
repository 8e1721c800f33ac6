package com.prinelio.client.data.model.db.place

/**
 * Equality covers all four fields, including a null or blank shortName.
 */
data class MappedSite(
    val id: Int,
    val mapSiteId: Int,
    val name: String,
    val shortName: String? = null
) {
    // A blank short name falls back to the full name
    val displayName: String
        get() = shortName?.takeIf { it.isNotBlank() } ?: name
}
