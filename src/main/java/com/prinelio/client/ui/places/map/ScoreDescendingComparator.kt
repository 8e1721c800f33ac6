/*
 * Sorts pairs by their Float score from highest to lowest, because b is passed to compareValues
 * before a.
 */
package com.prinelio.client.ui.places.map

import java.util.Comparator
import kotlin.comparisons.compareValues
import kotlin.Pair

class ScoreDescendingComparator : Comparator<Pair<Float, Any?>> {
    override fun compare(a: Pair<Float, Any?>, b: Pair<Float, Any?>): Int = compareValues(b.first, a.first)
}
