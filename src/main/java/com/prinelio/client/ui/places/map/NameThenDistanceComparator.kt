/*
 * Orders details by the base comparator; only when it returns zero are the two distanceFeet values
 * compared through distComp as a tie-breaker.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import java.util.Comparator

class NameThenDistanceComparator (val base: Comparator<ExtendedPlaceDetail>, val distComp: Comparator<Any>) : Comparator<ExtendedPlaceDetail> {
    override fun compare(a: ExtendedPlaceDetail, b: ExtendedPlaceDetail): Int =
        this.base.compare(a, b).let { if (it == 0) distComp.compare(a.distanceFeet, b.distanceFeet) else it }
}
