/*
 * Loads drawer menu links from menu.json through CacheLoader into a DrawerMenuStore, and reads the
 * stored actions back for the drawer.
 */
package com.prinelio.client.data.repository

import app.data.place.DrawerMenuStore
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.db.config.DrawerMenuAction
import java.io.File

class MenuRepository(
    val menuDao:DrawerMenuStore,
    sharedPreferencesStash:AppPreferenceStore
) : CacheLoader<Array<CMActionLink>>(sharedPreferencesStash) {
    override val fileName: String = "menu.json"
    override val dataClass: Class<Array<CMActionLink>> = Array<CMActionLink>::class.java
    /**
     * Existing items are cleared first, so the saved menu replaces the old one instead of adding
     * to it.
     */
    override suspend fun apply(cmData: Array<CMActionLink>, activeManifestDir: File) {
        menuDao.clearItems()
        menuDao.saveMenu(cmMenu = cmData)
    }

    /**
     * Get the drawer menu actions
     */
    suspend fun getMenuActions(): List<DrawerMenuAction>{
        return menuDao.loadItems().toList()
    }
}
