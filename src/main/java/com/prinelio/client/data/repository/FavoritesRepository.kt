/*
 * Keeps a user's favorite and recently viewed physicians and places as JSON arrays of ids in
 * SharedPreferences, and resolves those ids to full objects through the places and physicians
 * repositories. Each list has a getter that parses its own preference key and falls back to an
 * empty list, plus a private saver that overwrites the whole value. Recents are kept newest first,
 * while favorites grow by appending to the end. syncFavorites first moves legacy-format data into
 * the current keys and then rewrites every list so that it keeps only ids that still resolve.
 */
package com.prinelio.client.data.repository

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.physician.RecentPhysician

import analytics.AnalyticsManager
import app.data.DispatcherProvider
import kotlinx.coroutines.withContext
import logging.Logger

import org.json.JSONArray
import org.json.JSONException

class FavoritesRepository(
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val placesRepository: PlacesRepository,
    private val physiciansRepository: PhysiciansRepository,
    private val dispatchers: DispatcherProvider
) {

    /**
     * Used by every read and save, so each list is stored as a JSON array string such as "[4,9]".
     */
    private val objectMapper = jacksonObjectMapper()

    /**
     * Moves the id to the front, so each id appears once and the newest comes first, with no size
     * limit. For example, [3,5,7] plus 5 becomes [5,3,7].
     */
    fun addRecentPhysician(physicianId: Int) {
        val recents = getRecentPhysicianIds().toMutableList()
        recents.removeAll { it == physicianId }
        recents.add(0, physicianId)
        saveRecentPhysicianIds(recents)
    }

    /**
     * Uses the same move-to-front rule as addRecentPhysician, but stores the list under the
     * "places" key.
     */
    fun addRecentPlace(placeId: Int) {
        val recents = getRecentPlaceIds().toMutableList()
        recents.removeAll { it == placeId }
        recents.add(0, placeId)
        saveRecentPlaceIds(recents)
    }

    /**
     * A missing key or unparsable JSON yields an empty list, and the bad value stays stored until
     * the next save overwrites it.
     */
    fun getFavoritePhysicianIds(): List<Int> {
        val json = sharedPreferences.getString("favoritePhysicianIds", null)
        if (json != null) {
            try {
                return objectMapper.readValue<List<Int>>(json)
            } catch (e: Exception) {
                Logger.log("Exception while parsing favorite physicians:\n$e")
            }
        }
        return listOf()
    }

    /**
     * Resolves each id in stored order and drops any whose lookup returns null, so the result can
     * be shorter than the id list.
     */
    suspend fun getFavoritePhysicians(): List<Physician> {
        val physicians = mutableListOf<Physician>()
        for (id in getFavoritePhysicianIds()) {
            physiciansRepository.getPhysician(id)?.let {
                physicians.add(it)
            }
        }
        return physicians
    }

    /**
     * Uses the same parsing and empty-list fallback as the physician favorites, under the
     * "favoritePlaceIds" key.
     */
    fun getFavoritePlaceIds(): List<Int> {
        val json = sharedPreferences.getString("favoritePlaceIds", null)
        if (json != null) {
            try {
                return objectMapper.readValue<List<Int>>(json)
            } catch (e: Exception) {
                Logger.log("Exception while parsing favorite places:\n$e")
            }
        }
        return listOf()
    }

    suspend fun getFavoritePlaces(): List<Place> {
        val places = mutableListOf<Place>()
        for (id in getFavoritePlaceIds()) {
            placesRepository.loadPlace(id)?.let {
                places.add(it)
            }
        }
        return places
    }

    /**
     * Reads the list written by addRecentPhysician, so it is ordered newest first.
     */
    fun getRecentPhysicianIds(): List<Int> {
        val json = sharedPreferences.getString("recentPhysicians", null)
        if (json != null) {
            try {
                return objectMapper.readValue<List<Int>>(json)
            } catch (e: Exception) {
                Logger.log("Exception while parsing recent physicians:\n$e")
            }
        }
        return listOf()
    }

    /**
     * The favorites list is read once before the loop, so every flag is checked against the same
     * snapshot.
     */
    suspend fun getRecentPhysicians(): List<RecentPhysician> {
        val favorites = getFavoritePhysicianIds()
        val physicians = mutableListOf<Physician>()
        for (id in getRecentPhysicianIds()) {
            physiciansRepository.getPhysician(id)?.let {
                physicians.add(it)
            }
        }
        return physicians.map {
            RecentPhysician(it, favorites.contains(it.id))
        }
    }

    /**
     * The recent places key is "places", not a name parallel to "recentPhysicians".
     */
    fun getRecentPlaceIds(): List<Int> {
        val json = sharedPreferences.getString("places", null)
        if (json != null) {
            try {
                return objectMapper.readValue<List<Int>>(json)
            } catch (e: Exception) {
                Logger.log("Exception while parsing recent places:\n$e")
            }
        }
        return listOf()
    }

    suspend fun getRecentPlaces(): List<Place> {
        val places = mutableListOf<Place>()
        for (id in getRecentPlaceIds()) {
            placesRepository.loadPlace(id)?.let {
                places.add(it)
            }
        }
        return places
    }

    // Moves favorites stored under the legacy preference keys into the current id lists.
    suspend fun migrateLegacyFavorites() {
        // The default is "", so a missing key is treated as blank and this block is skipped.
        val savedPois = sharedPreferences.getString("favPoiIDs", "")
        if (savedPois?.isNotBlank() == true) {
            val favoritePlaceIds = mutableListOf<Int>()
            val favoritePhysicianIds = mutableListOf<Int>()
            // The legacy value is ids separated by ";". For example, "12;-7;" splits into "12",
            // "-7" and "".
            val ids = savedPois.split(";")
            for (idString in ids) {
                // An empty or non-numeric piece, for example from a trailing ";", is skipped.
                val id = idString.toIntOrNull() ?: continue
                if (id < 0) {
                    // A negative legacy id marks a physician, so -7 becomes physician 7, which is
                    // kept only if it still resolves.
                    val physicianId = id * (-1)
                    if (physiciansRepository.getPhysician(physicianId) != null) {
                        favoritePhysicianIds.add(physicianId)
                    }
                } else {
                    // A non-negative id is tried as a place first. An id that resolves both as a
                    // place and as a physician is migrated only as a place.
                    if (placesRepository.loadPlace(id) != null) {
                        favoritePlaceIds.add(id)
                    } else if (physiciansRepository.getPhysician(id) != null) {
                        favoritePhysicianIds.add(id)
                    }
                }
            }
            // These saves replace the current favorite lists instead of merging into them.
            saveFavoritePlaceIds(favoritePlaceIds)
            saveFavoritePhysicianIds(favoritePhysicianIds)
            // Removing the key makes later runs skip this block.
            sharedPreferences.edit {
                remove("favPoiIDs")
            }
        }

        // The legacy value is a JSON array of objects with an "id" field. For example,
        // [{"id":4},{"id":9}] gives [4,9] before the existence check.
        val physiciansJson = sharedPreferences.getString("favoritePhysicians", "")
        physiciansJson?.let {
            if (it.isNotBlank()) {
                try {
                    val physicianIds = JSONArray(it).let { array ->
                        List(array.length()) { array.getJSONObject(it).getInt("id") }
                    }
                    val favPhysicianIds = mutableListOf<Int>()
                    physicianIds.forEach { id ->
                        physiciansRepository.getPhysician(id)?.let {
                            favPhysicianIds.add(id)
                        }
                    }
                    // This replaces favoritePhysicianIds, including any list written from
                    // "favPoiIDs" earlier in this call.
                    saveFavoritePhysicianIds(favPhysicianIds)
                } catch (e: JSONException) {
                    Logger.log("Unable to migrate favorite physicians")
                }
            }
            // The key is removed even when parsing failed, so a malformed legacy value is dropped
            // rather than retried.
            sharedPreferences.edit {
                remove("favoritePhysicians")
            }
        }

        // Handles the legacy places array the same way the physicians array above is handled.
        val placesJson = sharedPreferences.getString("favoritePlaces", "")
        placesJson?.let {
            if (it.isNotBlank()) {
                try {
                    val placeIds = JSONArray(it).let { array ->
                        List(array.length()) { array.getJSONObject(it).getInt("id") }
                    }
                    val favPlaceIds = mutableListOf<Int>()
                    placeIds.forEach { id ->
                        placesRepository.loadPlace(id)?.let {
                            favPlaceIds.add(id)
                        }
                    }
                    saveFavoritePlaceIds(favPlaceIds)
                } catch (e: JSONException) {
                    Logger.log("Unable to migrate favorite places")
                }
            }
            sharedPreferences.edit {
                remove("favoritePlaces")
            }
        }
    }

    /**
     * The androidx edit extension applies its change asynchronously by default, and the value is
     * always the whole serialized list.
     */
    private fun saveFavoritePhysicianIds(favoritePhysicianIds: List<Int>) {
        val json = objectMapper.writeValueAsString(favoritePhysicianIds)
        sharedPreferences.edit {
            putString("favoritePhysicianIds", json)
        }
    }

    private fun saveFavoritePlaceIds(favoritePlaceIds: List<Int>) {
        val json = objectMapper.writeValueAsString(favoritePlaceIds)
        sharedPreferences.edit {
            putString("favoritePlaceIds", json)
        }
    }

    private fun saveRecentPhysicianIds(recentPhysicianIds: List<Int>) {
        val json = objectMapper.writeValueAsString(recentPhysicianIds)
        sharedPreferences.edit {
            putString("recentPhysicians", json)
        }
    }

    private fun saveRecentPlaceIds(recentPlaceIds: List<Int>) {
        val json = objectMapper.writeValueAsString(recentPlaceIds)
        sharedPreferences.edit {
            putString("places", json)
        }
    }

    /**
     * Adding appends the id to the end only if it is absent. Removing deletes every occurrence.
     * The list is saved and the event is tracked even when nothing changed.
     */
    fun updateFavoritePhysician(physicianId: Int, shouldAdd: Boolean) {
        Logger.log("Sync favorite physician. id: $physicianId, shouldAdd: $shouldAdd")
        val favorites = getFavoritePhysicianIds().toMutableList()
        when(shouldAdd) {
            true -> {
                if (!favorites.contains(physicianId)) {
                    favorites.add(physicianId)
                }
            }
            false -> {
                favorites.removeAll { it == physicianId }
            }
        }
        saveFavoritePhysicianIds(favorites)
        // Sends "select" or "deselect" with the id and "physician" as the type.
        AnalyticsManager.trackEvent("Favorite", mapOf(
            "event" to if (shouldAdd) "select" else "deselect",
            "id" to physicianId,
            "type" to "physician"
        ))
    }

    /**
     * Clears by storing an empty JSON array rather than removing the key, so later reads parse
     * "[]".
     */
    fun clearRecentPhysicians() {
        saveRecentPhysicianIds(listOf())
    }

    fun clearRecentPlaces() {
        saveRecentPlaceIds(listOf())
    }

    /**
     * Reads and parses preferences on every call, with no caching.
     */
    fun isFavoritePhysician(physician: Physician): Boolean =
        getFavoritePhysicianIds().contains(physician.id)

    fun isFavoritePlace(place: Place): Boolean =
        getFavoritePlaceIds().contains(place.id)

    fun updateFavoritePlace(placeId: Int, shouldAdd: Boolean) {
        Logger.log("Sync favorite place. id: $placeId, shouldAdd: $shouldAdd")
        val favorites = getFavoritePlaceIds().toMutableList()
        when(shouldAdd) {
            true -> {
                if (!favorites.contains(placeId)) {
                    favorites.add(placeId)
                }
            }
            false -> {
                favorites.removeAll { it == placeId }
            }
        }
        saveFavoritePlaceIds(favorites)
        // Sends the same event shape as physicians, with "place" as the type.
        AnalyticsManager.trackEvent("Favorite", mapOf(
            "event" to if (shouldAdd) "select" else "deselect",
            "id" to placeId,
            "type" to "place"
        ))
    }

    suspend fun syncFavorites() {
        // Runs on the single-thread dispatcher, so calls to syncFavorites run one at a time on
        // that thread.
        withContext(dispatchers.singleThreadDispatcher){
            // Migration runs first so that the ids it writes are also pruned by the rewrites
            // below.
            migrateLegacyFavorites()
            // Each rewrite loads the objects and saves back only their ids, which drops ids whose
            // lookup returned null while keeping their order.
            saveRecentPlaceIds(getRecentPlaces().map { it.id })
            saveFavoritePlaceIds(getFavoritePlaces().map { it.id })
            saveRecentPhysicianIds(getRecentPhysicians().map { it.id })
            saveFavoritePhysicianIds(getFavoritePhysicians().map { it.id })
        }
    }
}
