/*
 * Orders items by travelTimeMins using the injected comparator; an element that is not an
 * ExtendedPlaceDetail makes the cast throw.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail

class TravelTimeComparator<T>(private val comparator: Comparator<Any?>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return this.comparator.compare((o1 as ExtendedPlaceDetail).travelTimeMins,
                (o2 as ExtendedPlaceDetail).travelTimeMins)
    }
}
