/*
 * Passing the ranks swapped into compareValues puts rank 5 before rank 2, and a null rank after
 * any set one.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import kotlin.comparisons.compareValues

/** Orders by descending rank. */
class RankComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as ExtendedPlaceDetail).rank, (o1 as ExtendedPlaceDetail).rank)
    }
}
