/*
 * Pairs a marker bitmap with its anchor point, which defaults to the bottom center of the image.
 */
package com.prinelio.client.data.model.local.place

import com.google.android.gms.maps.model.BitmapDescriptor

data class GoogleMapMarkerIcon (
    val bitmapDescriptor: BitmapDescriptor,
    val anchorU: Float = 0.5f,
    val anchorV: Float = 1f,
)
