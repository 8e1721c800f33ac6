/*
 * Immutable value holding a map label's type, presence, name and optional location, image URL,
 * priority and redirect place id.
 */
package com.prinelio.client.data.model.local.place

import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.db.place.MapLocation

data class MapLabel(
    val type: Int,
    val visibleOnMap: PlacePresence,
    val name: String,
    val mapLocation: MapLocation?,
    val imageUrl: String?,
    val priority: Int?,
    val redirectPlaceId: Int?
)
