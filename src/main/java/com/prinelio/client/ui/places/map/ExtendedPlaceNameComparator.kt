/*
 * Orders extended place details by getName, using compareValues, so a null name sorts before any
 * non-null name.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import java.util.Comparator
import kotlin.comparisons.compareValues

class ExtendedPlaceNameComparator : Comparator<ExtendedPlaceDetail> {
    override fun compare(a: ExtendedPlaceDetail, b: ExtendedPlaceDetail): Int = compareValues(a.getName(), b.getName())
}
