/*
 * Ties one ActionLink and its PhysicianActionType to a physician by physicianId, converting a
 * CMActionLink in the secondary constructor.
 */
package com.prinelio.client.data.model.db.physician

import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.db.action.ActionLink

data class PhysicianAction(
    val physicianId: Int,
    val actionLink: ActionLink,
    val type: PhysicianActionType
) {

    /**
     * Not part of data-class equality; defaults to 0.
     */
    var id: Int = 0

    constructor(physicianId: Int, cmActionLink: CMActionLink, type: PhysicianActionType) : this(
        physicianId = physicianId,
        actionLink = ActionLink(cmActionLink),
        type = type
    )
}
