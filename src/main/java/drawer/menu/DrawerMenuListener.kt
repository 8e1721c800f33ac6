/*
 * Declares the single callback used to display drawer menu action links.
 */
package drawer.menu

import com.prinelio.client.data.model.db.action.ActionLink

interface DrawerMenuListener {
    fun showDrawerMenu(drawerMenu: List<ActionLink>)
}
