/*
 * Pairs a place id with the id of the curated section that lists it.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.curated.CMCuratedPlace

data class CuratedPlace(
    val placeId: Int,
    val sectionId: Int
) {
    /**
     * Only placeId is read from the CMCuratedPlace.
     */
    constructor(cmCuratedPlace: CMCuratedPlace, sectionId: Int):
        this(cmCuratedPlace.placeId, sectionId)
}
