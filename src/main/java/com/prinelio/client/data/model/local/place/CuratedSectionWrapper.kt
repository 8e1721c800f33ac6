/*
 * Groups extended place details under one section name inside a curated list.
 */
package com.prinelio.client.data.model.local.place

data class CuratedSectionWrapper (
    val name: String,
    val places: List<ExtendedPlaceDetail>
)
