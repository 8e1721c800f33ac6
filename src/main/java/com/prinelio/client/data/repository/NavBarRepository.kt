/*
 * Loads the bottom navigation bar from navbar.json through CacheLoader into a BottomNavBarStore,
 * which then serves the style and the tabs separately.
 */
package com.prinelio.client.data.repository

import app.data.place.BottomNavBarStore
import com.prinelio.client.data.model.cm.navbar.CMNavBar
import java.io.File

class NavBarRepository(
    val navBarDao:BottomNavBarStore,
    sharedPreferencesStash:AppPreferenceStore
): CacheLoader<CMNavBar>(sharedPreferencesStash) {
    override val fileName: String = "navbar.json"
    override val dataClass: Class<CMNavBar> = CMNavBar::class.java
    /**
     * The store is cleared before saving, so each load starts from an empty nav bar.
     */
    override suspend fun apply(cmData: CMNavBar, activeManifestDir: File) {
        navBarDao.clear()
        navBarDao.saveNavBar(cmData)
    }
    suspend fun getNavBarStyle() = navBarDao.loadStyle()
    suspend fun getNavBarTabs() = navBarDao.loadTabs()
}
