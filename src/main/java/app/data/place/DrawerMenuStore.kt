/*
 * Storage contract for drawer menu items; saveMenu turns each CMActionLink into a
 * DrawerMenuAction, keeping order, then passes the whole list to saveItems.
 */
package app.data.place

import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.db.config.DrawerMenuAction

interface DrawerMenuStore {
    suspend fun saveItems(items: List<DrawerMenuAction>)
    suspend fun loadItems(): Array<DrawerMenuAction>
    suspend fun clearItems()

    suspend fun saveMenu(cmMenu: Array<CMActionLink>) {
        val items = cmMenu.map {
            DrawerMenuAction(it)
        }

        saveItems(items)
    }
}
