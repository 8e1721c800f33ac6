/*
 * Keeps type-ahead suggestions in a DAO-backed store and a short list of recent picks saved as
 * JSON in app preferences. When new cached data arrives, apply clears the id cache and the
 * in-memory recent list, then replaces the stored suggestions. restoreRecent reloads the list from
 * preferences only when memory is empty, and every change to the list is written back through
 * persistRecent.
 */
package com.prinelio.client.data.repository

import android.util.SparseArray
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.cm.action.CMTypeAheadSuggestion
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import app.data.place.TypeAheadDao
import logging.Logger
import java.io.File

class TypeAheadRepository(
        private val typeAheadDao: TypeAheadDao,
        private val sharedPreferencesStash: AppPreferenceStore
): CacheLoader<Array<CMTypeAheadSuggestion>>(sharedPreferencesStash) {

    override val dataClass = Array<CMTypeAheadSuggestion>::class.java
    override val fileName = "typeahead.json"

    /**
     * Caches DAO lookups by id, null results included, so a missing id is queried only once until
     * apply clears it.
     */
    private val suggestionsById = SparseArray<TypeAheadSuggestion?>()

    private var recentSuggestions = mutableListOf<TypeAheadSuggestion>()

    override suspend fun apply(cmData: Array<CMTypeAheadSuggestion>, activeManifestDir: File) {
        suggestionsById.clear()
        recentSuggestions.clear()
        typeAheadDao.deleteTypeAheadSuggestions()
        typeAheadDao.saveTypeAheadSuggestions(cmData.map {TypeAheadSuggestion(it)})
    }

    class SuggestionListTypeReference : TypeReference<List<TypeAheadSuggestion>>()

    fun clearRecent() {
        recentSuggestions.clear()
        persistRecent()
    }

    suspend fun restoreRecent(): List<TypeAheadSuggestion> {
        if(recentSuggestions.isNotEmpty()) return recentSuggestions.toList()
        val searchesJson = sharedPreferencesStash.getSearches() ?: return recentSuggestions.toList()
        try {
            val list = jacksonObjectMapper().readValue(searchesJson, SuggestionListTypeReference())
            // Keeps free-text terms and entries whose id still resolves to a stored suggestion
            // with the same URL, then saves the filtered list back.
            recentSuggestions = list.filter {
                it.isSearchTerm() || it.isDuplicate()
            }
            .toMutableList()
            persistRecent()
        } catch (ex: Exception) {
            // On unreadable JSON the error is logged and the still-empty list is returned.
            Logger.e("Exception while restoring recent searches:\n$ex")
        }
        return recentSuggestions.toList()
    }

    suspend fun getSuggestionById(id: Int): TypeAheadSuggestion? {
        // indexOfKey tells a cached null apart from an uncached id.
        if(suggestionsById.indexOfKey(id) >= 0){
            return suggestionsById[id]
        }

        val suggestion = typeAheadDao.getTypeAheadSuggestion(id)
        suggestionsById.put(id, suggestion)
        return suggestion
    }

    private suspend fun TypeAheadSuggestion.isDuplicate(): Boolean {
        val existing = getSuggestionById(id) ?: return false
        return existing.actionLink.url == actionLink.url
    }

    fun addRecentSuggestion(suggestion: TypeAheadSuggestion) {
        if(suggestion.actionLink.label.isNotBlank()) {
            // Drops entries with the same label and keeps nine, so a full list of ten with no
            // match becomes nine plus the new one.
            recentSuggestions = recentSuggestions.filter { it.actionLink.label != suggestion.actionLink.label }.take(9).toMutableList()
            recentSuggestions.add(0, suggestion)
            persistRecent()
        }
    }

    fun addSearchTerm(searchTerm: String) {
        addRecentSuggestion(TypeAheadSuggestion.fromSearchTerm(searchTerm))
    }

    // Free-text search terms are stored with negative ids
    fun TypeAheadSuggestion.isSearchTerm() = id < 0

    private fun persistRecent() {
        // An empty list is stored as null, not an empty JSON array.
        val searchesJson = if(recentSuggestions.isNotEmpty()) jacksonObjectMapper().writeValueAsString(recentSuggestions) else null
        sharedPreferencesStash.setSearches(searchesJson)
    }
}
