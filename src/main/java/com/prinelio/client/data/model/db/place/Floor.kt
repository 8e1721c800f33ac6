/*
 * Describes one floor of a building, with its names and the parking POI ids on it.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.map.CMFloor

data class Floor(
    val buildingId: Int,
    val mapFloorId: Int,
    val name: String,
    val shortName: String?,
    val parkingPoiIds: List<Int>
) {
    constructor(buildingId: Int, cmFloor: CMFloor):
        this(buildingId, cmFloor.mapFloorId, cmFloor.name, cmFloor.shortName, cmFloor.parkingPlaceIds)

    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var id: Int = 0

    /**
     * Uses shortName unless it is null or blank; for example, "  " falls back to name.
     */
    val displayName get() = shortName?.takeIf(String::isNotBlank) ?: name
}
