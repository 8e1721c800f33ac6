/*
 * Orders scored suggestion pairs by their action link labels and ignores the Float score;
 * compareValues puts a null label first.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import java.util.Comparator
import kotlin.comparisons.compareValues
import kotlin.Pair

class SuggestionLabelComparator() : Comparator<Pair<Float, TypeAheadSuggestion>> {
    override fun compare(a: Pair<Float, TypeAheadSuggestion>, b: Pair<Float, TypeAheadSuggestion>): Int =
        compareValues(a.second.actionLink.label, b.second.actionLink.label)
}
