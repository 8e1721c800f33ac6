/*
 * A Landmark is a Place built from a CMLandmark; it keeps the id and wraps everything else in a
 * PlaceDetail.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.CMLandmark

data class Landmark(
    override val id: Int,

    override val detail: PlaceDetail
) : Place() {
    constructor(
        cmLandmark: CMLandmark
    ) : this(
        id = cmLandmark.id,
        detail = PlaceDetail(cmLandmark)
    )

    /**
     * The indoor marker is the detail's map location, so it is null whenever that location is.
     */
    override val indoorMarkerLocation: MapLocation?
        get() = mapLocation
}
