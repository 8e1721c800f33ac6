/*
 * Deletes and saves type-ahead suggestions in bulk, but reads them back only one at a time by
 * integer id.
 */
package app.data.place

import com.prinelio.client.data.model.db.action.TypeAheadSuggestion

interface TypeAheadDao {
    suspend fun deleteTypeAheadSuggestions()

    suspend fun saveTypeAheadSuggestions(suggestions: List<TypeAheadSuggestion>)

    suspend fun getTypeAheadSuggestion(id: Int): TypeAheadSuggestion?

}
