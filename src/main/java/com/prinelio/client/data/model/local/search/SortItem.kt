/*
 * Sort type plus label; name reads through to the type's name on each access.
 */
package com.prinelio.client.data.model.local.search

import com.prinelio.client.data.model.cm.search.SortType

data class SortItem(val type: SortType, val label: String) {
    val name: String get() = type.name
}
