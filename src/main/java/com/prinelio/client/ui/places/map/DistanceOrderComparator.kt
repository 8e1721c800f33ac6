/*
 * Compares the distanceFeet of two ExtendedPlaceDetail items with the supplied comparator, which
 * alone decides the direction and how nulls are handled.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail

class DistanceOrderComparator<T>(private val comparator: Comparator<Any?>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return this.comparator.compare(
                (o1 as ExtendedPlaceDetail).distanceFeet,
                (o2 as ExtendedPlaceDetail).distanceFeet
        )
    }
}
