/*
 * Bundles what a landmark's map label needs: presence, short name, location and image.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.detail.PlacePresence

data class LandmarkMapLabel(
    val visibleOnMap: PlacePresence,
    val shortName: String,
    val mapLocation: MapLocation?,
    val imageUrl: String?
)
