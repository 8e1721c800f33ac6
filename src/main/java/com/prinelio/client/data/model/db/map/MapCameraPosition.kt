/*
 * Holds a latitude, longitude and zoom copied straight from a CMMapDetail.
 */
package com.prinelio.client.data.model.db.map

import com.prinelio.client.data.model.cm.map.CMMapDetail

data class MapCameraPosition(
    val lat: Double,
    val lon: Double,
    val zoom: Float,
) {
    constructor(cmMapDetail: CMMapDetail): this(cmMapDetail.lat, cmMapDetail.lon, cmMapDetail.zoom)
}
