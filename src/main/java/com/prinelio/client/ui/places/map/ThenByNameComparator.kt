/*
 * Uses the primary comparator's result unless it is zero. A tie is then settled by getName through
 * compareValues, with a null name first.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import java.util.Comparator
import kotlin.comparisons.compareValues

class ThenByNameComparator(val primary: Comparator<ExtendedPlaceDetail>) : Comparator<ExtendedPlaceDetail> {
    override fun compare(a: ExtendedPlaceDetail, b: ExtendedPlaceDetail): Int = this.primary.compare(a, b).let { if (it == 0) compareValues(a.getName(), b.getName()) else it }
}
