/*
 * Pairs a CMMapDetail's camera position with the ids of all places under the given markers.
 */
package com.prinelio.client.data.model.db.map

import com.prinelio.client.data.model.cm.config.CMMapMarker
import com.prinelio.client.data.model.cm.map.CMMapDetail

data class MapDetail(
    val cameraPosition: MapCameraPosition,

    val defaultPlaceIds: Set<Int>
) {
    /**
     * A place id shared by several markers appears once in the set. An empty marker list gives an
     * empty set.
     */
    constructor(cmMapDetail: CMMapDetail, cmMapMarkers: List<CMMapMarker>) : this(
        MapCameraPosition(cmMapDetail),
        cmMapMarkers.flatMap { it.places }.map { place -> place.id }.toSet()
    )
}
