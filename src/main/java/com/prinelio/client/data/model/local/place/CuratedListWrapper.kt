/*
 * Holds a curated list, with its id and name, made of ordered sections of places.
 */
package com.prinelio.client.data.model.local.place

data class CuratedListWrapper(
    val id: Int,
    val name: String,
    val sections: List<CuratedSectionWrapper>,
)
