/*
 * Keeps the curated place lists of the data set in Room through CuratedDao and reads one list back
 * with its sections. fileName and dataClass tell the CacheLoader base which file to parse and into
 * what type.
 */
package com.prinelio.client.data.repository

import app.data.place.CuratedDao
import com.prinelio.client.data.model.cm.curated.CMCuratedList
import com.prinelio.client.data.model.db.place.CuratedListWithSections
import java.io.File

/** The curated place lists of the data set (curated_lists.json), kept in Room. */
class CuratedListRepository(
    private val curatedDao: CuratedDao,
    sharedPreferencesStash: SharedPreferencesStash
) : CacheLoader<Array<CMCuratedList>>(sharedPreferencesStash) {
    override val fileName = "curated_lists.json"
    override val dataClass = Array<CMCuratedList>::class.java

    override suspend fun apply(cmData: Array<CMCuratedList>, activeManifestDir: File) {
        // Clearing first replaces the stored lists instead of merging with them, so a list dropped
        // from the file is gone after the load.
        curatedDao.clearAll()
        curatedDao.saveCuratedLists(cmData)
    }

    suspend fun loadSections(listId: Int): CuratedListWithSections? = curatedDao.getCuratedList(listId)
}
