/*
 * Serves physician data from a DAO, with in-memory caches in front of it. apply clears every cache
 * and search filter, then wipes the database and refills it from the new data. Lookups check the
 * per-id map before querying the DAO, and prefetching fills that map in batches.
 */
package com.prinelio.client.data.repository

import com.prinelio.client.data.model.cm.physician.CMPhysicianData
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.physician.PhysicianLanguage
import com.prinelio.client.data.model.db.physician.PhysicianWithLocations
import com.prinelio.client.data.model.db.physician.PracticeLocation
import app.data.place.PhysicianDao
import java.io.File

class PhysiciansRepository(
    private val physicianDao: PhysicianDao,
    sharedPreferencesStash: SharedPreferencesStash
) :
    CacheLoader<CMPhysicianData>(sharedPreferencesStash) {

    override val fileName = "physicians.json"
    override val dataClass: Class<CMPhysicianData> = CMPhysicianData::class.java

    /**
     * This map is keyed by physician id. It is filled by prefetchPhysicians and
     * getPhysicianWithLocations and is emptied only in apply.
     */
    private val physicianCache = mutableMapOf<Int, PhysicianWithLocations>()

    /**
     * Null means not loaded yet. Once loaded, these lists are reused until apply resets them.
     */
    var specialtyNames: List<String>? = null
    var languages: List<PhysicianLanguage>? = null

    override suspend fun apply(cmData: CMPhysicianData, activeManifestDir: File) {
        physicianCache.clear()
        specialtyNames = null
        languages = null
        nameFilter = null
        languageFilter = null
        locationFilter = null
        distanceFilter = null
        physicianDao.clearAllData()
        physicianDao.insertPhysicianData(cmData)
    }

    /**
     * When specialty names are cached, the answer comes from them. Otherwise the method counts
     * physicians in the database.
     */
    suspend fun hasSpecialties() = specialtyNames?.isNotEmpty() ?:
        (physicianDao.countPhysicians() > 0)

    suspend fun loadSpecialtyNames() =
        specialtyNames ?: physicianDao.fetchSpecialties().map {
            it.name
        }.also {
            specialtyNames = it
        }

    suspend fun loadLanguages() =
        languages ?: physicianDao.fetchLanguages().toList().also {
            languages = it
        }

    suspend fun getPhysician(id: Int) =
        if (physicianCache.containsKey(id)) physicianCache[id]?.physician else
            physicianDao.getPhysicianById(id)

    /**
     * With useCacheOnly set, a cache miss returns null without querying. Results found in the DAO
     * are stored in the cache.
     */
    suspend fun getPhysicianWithLocations(id: Int, useCacheOnly: Boolean = false) =
        if (useCacheOnly || physicianCache.containsKey(id)) physicianCache[id] else
            physicianDao.getPhysicianWithLocations(id)?.also {
                physicianCache[id] = it
            }

    suspend fun getLocations(physicianId: Int) =
        if (physicianCache.containsKey(physicianId)) physicianCache[physicianId]?.locations ?: listOf() else
            physicianDao.fetchPhysicianLocations(physicianId).toList()

    /**
     * Ids that are already cached are skipped, and the rest are queried in chunks of at most 999.
     * For example, 2,500 ids make three queries of 999, 999 and 502.
     */
    suspend fun prefetchPhysicians(ids: List<Int>) =
        ids.filter {
            !physicianCache.containsKey(it)
        }.chunked(999).forEach {
            val results = physicianDao.fetchPhysiciansWithLocations(it)
            results.forEach {
                physicianCache[it.physician.id] = it
            }
        }

    suspend fun getFullDetail(id: Int) = physicianDao.getProfileDataForPhysician(id)

    suspend fun getPracticeLocation(id: Int): PracticeLocation? = physicianDao.getLocation(
        id
    )

    // search filters
    var nameFilter: String? = null
    var languageFilter: PhysicianLanguage? = null
    var locationFilter: String? = null
    var distanceFilter: Int? = null

    /**
     * Unlike the filters, sortType is not reset by apply.
     */
    var sortType = SortType.RANK
}
