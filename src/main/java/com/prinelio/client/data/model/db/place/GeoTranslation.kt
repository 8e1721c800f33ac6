/*
 * Stores a latitude/longitude point with its matching map x, y and rotation, copied field by field
 * from a CMGeoTranslation.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.navigation.CMGeoTranslation

data class GeoTranslation(
    val lat: Double,
    val lon: Double,
    val mapRotation: Float,
    val x: Float,
    val y: Float
) {
    constructor(cmGeoTranslation: CMGeoTranslation): this(cmGeoTranslation.lat, cmGeoTranslation.lon,
            cmGeoTranslation.mapRotation, cmGeoTranslation.x, cmGeoTranslation.y)
}
