/*
 * Loads drawer menu entries from MenuRepository and hands their action links to the attached view.
 * A tapped link is routed either to DebugActivity or to DeepLinkRouter.
 */
package com.prinelio.client.ui.navigationmenu

import android.content.Context
import android.content.Intent
import action.DeepLinkRouter
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.repository.MenuRepository
import com.prinelio.client.ui.base.BasePresenter
import com.prinelio.client.ui.debug.DebugActivity
import drawer.menu.DrawerMenuListener

class NavigationMenuPresenter(
    private val actionHandler: DeepLinkRouter,
    private val menuRepository: MenuRepository
) : BasePresenter<DrawerMenuListener>() {

    private val debugLink = ActionLink("Debug Settings", "exampleapp://open/debugSettings")

    /**
     * Must run in a coroutine. If no view is attached when the load finishes, the items are
     * dropped.
     */
    suspend fun loadMenuItems() {
        val menuItems = menuRepository.getMenuActions().map {
            it.actionLink
        }.toMutableList()
        view?.showDrawerMenu(menuItems)
    }

    fun onActionClicked(context: Context, actionLink: ActionLink) {
        // Any link equal to debugLink opens DebugActivity directly instead of going through the
        // router.
        if (actionLink == debugLink) {
            context.startActivity(Intent(context, DebugActivity::class.java))
            return
        }
        actionHandler.openActionLink(context, actionLink)
    }

}
