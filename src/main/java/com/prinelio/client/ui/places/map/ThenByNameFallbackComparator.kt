/*
 * Breaks ties left by the wrapped primary comparator with getName. For example, a primary result
 * of 0 for "Cafe" and "Bakery" yields a positive value, so "Bakery" sorts first.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import java.util.Comparator
import kotlin.comparisons.compareValues

class ThenByNameFallbackComparator(val primary: Comparator<ExtendedPlaceDetail>) : Comparator<ExtendedPlaceDetail> {
    override fun compare(a: ExtendedPlaceDetail, b: ExtendedPlaceDetail): Int = this.primary.compare(a, b).let { if (it == 0) compareValues(a.getName(), b.getName()) else it }
}
