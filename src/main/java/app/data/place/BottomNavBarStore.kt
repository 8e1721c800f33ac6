/*
 * Storage contract for a bottom navigation bar, keeping its style and its tabs as separate records
 * that are saved, loaded and cleared independently.
 */
package app.data.place

import com.prinelio.client.data.model.cm.navbar.CMNavBar
import com.prinelio.client.data.model.db.navbar.BottomNavBarStyle
import com.prinelio.client.data.model.db.navbar.BottomNavBarTab

interface BottomNavBarStore {
    suspend fun saveStyle(bottomNav: BottomNavBarStyle)
    suspend fun loadStyle(): BottomNavBarStyle?
    suspend fun clearStyle()

    suspend fun saveTabs(tabs: List<BottomNavBarTab>)
    suspend fun loadTabs(): Array<BottomNavBarTab>
    suspend fun clearTabs()


    suspend fun clear() {
        clearStyle()
        clearTabs()
    }

    /**
     * The style is saved before the tabs, and each source tab becomes one BottomNavBarTab in the
     * same order.
     */
    suspend fun saveNavBar(cmNavBar: CMNavBar) {
        saveStyle(BottomNavBarStyle(cmNavBar.bottomNavigationBar))
        val tabs = cmNavBar.bottomNavigationBar.tabs.map { BottomNavBarTab(it) }
        saveTabs(tabs)
    }
}
