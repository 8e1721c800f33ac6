/*
 * Builds a point of interest from a CMPoi. Shared fields go into PlaceDetail, and address,
 * coordinates and navigation instruction are converted into their own models.
 */
package com.prinelio.client.data.model.db.place

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.place.CMPoi

data class Poi(
    override val id: Int,
    override val detail: PlaceDetail,
    val parentId: Int,
    val displayCoordinates: LatLng,
    val streetAddress: StreetAddress?,
    val priority: Int,
    val disclaimer: String?,
    val navigationInstruction: NavigationInstruction?,
    val arrivalImageUrl: String?
) : Place() {
    /**
     * The address and navigation instruction stay null when absent. Display coordinates are always
     * converted to a LatLng.
     */
    constructor(cmPoi: CMPoi) : this(
        id = cmPoi.id,
        detail = PlaceDetail(cmPoi),
        parentId = cmPoi.parentId,
        displayCoordinates = cmPoi.displayGeo.toLatLng(),
        streetAddress = cmPoi.displayAddress?.let(::StreetAddress),
        priority = cmPoi.priority,
        disclaimer = cmPoi.disclaimerText,
        navigationInstruction = cmPoi.navInstruction?.let(::NavigationInstruction),
        arrivalImageUrl = cmPoi.arrivalImageUrl
    )

    override val indoorMarkerLocation get() = mapLocation

    /**
     * Null whenever navigationInstruction is null; otherwise it is read from the instruction.
     */
    val redirectPlaceId get() = navigationInstruction?.redirectPlaceId
}
