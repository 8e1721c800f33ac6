/*
 * Copies a CMNavigationInstruction field by field into a plain instruction: an accept-only flag,
 * an optional image and message, and an optional place id to redirect to.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.navigation.CMNavigationInstruction

data class NavigationInstruction(
    val acceptOnly: Boolean,
    val imageUrl: String?,
    val message: String?,
    val redirectPlaceId: Int?
) {
    constructor(cmNavigationInstruction: CMNavigationInstruction) : this(
        acceptOnly = cmNavigationInstruction.acceptOnly,
        imageUrl = cmNavigationInstruction.imageUrl,
        message = cmNavigationInstruction.message,
        redirectPlaceId = cmNavigationInstruction.redirectPlaceId
    )
}
