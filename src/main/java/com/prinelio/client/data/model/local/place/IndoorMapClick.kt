/*
 * Records a click on an indoor map by site, building, floor and coordinates, and can turn it into
 * a map location.
 */
package com.prinelio.client.data.model.local.place

import com.prinelio.client.data.model.db.place.MapLocation

data class IndoorMapClick(
    val mapSiteId: Int,
    val mapBuildingId: Int,
    val mapFloorId: Int,
    val x: Float,
    val y: Float,
    val mapKey: String?
) {
    /**
     * A negative site id returns false: -1 gives false and 0 gives true.
     */
    fun isMarker() = mapSiteId >= 0

    /**
     * Null when there is no map key, and the x and y coordinates are not carried over.
     */
    val mapLocation: MapLocation? get() = if (mapKey == null) null else mapSiteId.let { siteId ->
        MapLocation(
            mapSiteId = siteId,
            mapBuildingId = mapBuildingId,
            mapFloorId = mapFloorId,
            mapKey = mapKey
        )
    }
}
