/*
 * Immutable holder pairing a SavedParking with a parking type string and an optional destination
 * id, name and coordinates.
 */
package com.prinelio.client.data.model.local.parking

import com.google.android.gms.maps.model.LatLng

class ParkingRouteDetail(
    val savedParking: SavedParking,
    val parkingType: String,
    val shouldContinueToNextSite: Boolean,
    val destinationPlaceId: Int?,
    val destinationName: String?,
    val destLatLng: LatLng?
)
