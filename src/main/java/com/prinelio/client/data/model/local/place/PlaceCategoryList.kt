/*
 * Set of category ids, so duplicates collapse, plus an optional title.
 */
package com.prinelio.client.data.model.local.place

data class PlaceCategoryList(
    val ids: Set<Int>,
    val title: String = ""
)
