/*
 * Wraps one ActionLink built from a CMActionLink, plus a mutable id that data-class equality
 * ignores.
 */
package com.prinelio.client.data.model.db.config

import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.db.action.ActionLink

data class DrawerMenuAction(
	val actionLink: ActionLink
) {
	var id: Int = 0

	constructor(cmActionLink: CMActionLink) : this(
		actionLink = ActionLink(cmActionLink))
}
