/*
 * Falls back to place name only when the wrapped comparator returns 0, so tied items list
 * alphabetically and null names come first.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import kotlin.comparisons.compareValues

class TravelTimeNameTieComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val c: Int = this.comparator.compare(o1, o2)
        return if (c == 0)
            compareValues((o1 as ExtendedPlaceDetail).place.name, (o2 as ExtendedPlaceDetail).place.name)
        else
            c
    }
}
