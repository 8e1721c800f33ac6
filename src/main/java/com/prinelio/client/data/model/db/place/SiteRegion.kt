/*
 * Groups a map site's id, its circular area, its outdoor navigation flag and its geo translation
 * into one value.
 */
package com.prinelio.client.data.model.db.place

import com.google.android.gms.maps.model.LatLng

data class SiteRegion(
    val mapSiteId: Int,
    val center: LatLng,
    val radius: Float,
    val outdoorNavigationEnabled: Boolean,
    val geoTranslation: GeoTranslation
)
