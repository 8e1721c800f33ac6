/*
 * Orders database places by name through compareValues, which puts null before non-null.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.db.place.Place
import java.util.Comparator
import kotlin.comparisons.compareValues

class PlaceNameComparator() : Comparator<Place> {
    override fun compare(a: Place, b: Place): Int = compareValues(a.name, b.name)
}
