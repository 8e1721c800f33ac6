/*
 * A function object that takes a scored suggestion pair and returns the suggestion, discarding the
 * Float.
 */
package com.prinelio.client.ui.places.map

import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import kotlin.Pair

object PairSecondExtractor : (Pair<Float, TypeAheadSuggestion>) -> TypeAheadSuggestion {
    override fun invoke(p: Pair<Float, TypeAheadSuggestion>): TypeAheadSuggestion = p.second
}
