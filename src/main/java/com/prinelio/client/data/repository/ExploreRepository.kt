/*
 * Loads explore panel data from explore.json through the CacheLoader base, stores it in an
 * ExploreDataStore, and later serves each site's panel together with its actions.
 */
package com.prinelio.client.data.repository

import app.data.place.ExploreDataStore
import com.prinelio.client.data.model.cm.explore.CMExplorePanelData
import com.prinelio.client.data.model.db.map.ExploreAction
import com.prinelio.client.data.model.db.map.ExplorePanelData
import java.io.File

class ExploreRepository(
    val exploreDao:ExploreDataStore,
    sharedPreferencesStash:AppPreferenceStore
) : CacheLoader<Array<CMExplorePanelData>>(sharedPreferencesStash) {
    override val fileName: String = "explore.json"
    override val dataClass: Class<Array<CMExplorePanelData>> = Array<CMExplorePanelData>::class.java
    /**
     * The store is reloaded before the new panel data is saved into it.
     */
    override suspend fun apply(cmData: Array<CMExplorePanelData>, activeManifestDir: File) {
        exploreDao.reload()
        exploreDao.saveExploreData(cmData)
    }

    /**
     * Get the explore panel and its actions for a site
     */
    suspend fun getExplorePanel(siteId:Int?): Pair<ExplorePanelData, List<ExploreAction>>? {
        // A null siteId is looked up as -1, and only the first entry of the result is returned.
        return exploreDao.getActionsBySite(siteId ?: -1).firstEntry()
    }
}
