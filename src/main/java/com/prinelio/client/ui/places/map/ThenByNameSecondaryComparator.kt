/*
 * Compares by the primary comparator first. Only a zero result leads to comparing getName values,
 * where null sorts before any name.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import java.util.Comparator
import kotlin.comparisons.compareValues

class ThenByNameSecondaryComparator(val primary: Comparator<ExtendedPlaceDetail>) : Comparator<ExtendedPlaceDetail> {
    override fun compare(a: ExtendedPlaceDetail, b: ExtendedPlaceDetail): Int = this.primary.compare(a, b).let { if (it == 0) compareValues(a.getName(), b.getName()) else it }
}
