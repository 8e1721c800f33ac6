/*
 * A flat record of visibility, name, location, priority and redirect place id, with no behaviour.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.detail.PlacePresence

data class PoiMapLabel(
    val visibleOnMap: PlacePresence,
    val name: String,
    val mapLocation: MapLocation?,
    val priority: Int,
    val nav_instruction_redirectPlaceId: Int?
)
