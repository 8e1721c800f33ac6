/*
 * Groups one curated section with its places and exposes the section's name directly.
 */
package com.prinelio.client.data.model.db.place

data class CuratedSectionWithPlaces(
    val section: CuratedSection,

    val places: List<CuratedPlace>
) {
    val name get() = section.name
}
