/*
 * Wraps one tab's ActionLink, converted from a CMActionLink by the secondary constructor.
 */
package com.prinelio.client.data.model.db.navbar

import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.db.action.ActionLink

data class BottomNavBarTab(
    val actionLink: ActionLink
) {

    /**
     * Left out of data-class equality; defaults to 0.
     */
    var id: Int = 0

    constructor(cmActionLink: CMActionLink) : this(
        actionLink = ActionLink(cmActionLink)
    )
}
