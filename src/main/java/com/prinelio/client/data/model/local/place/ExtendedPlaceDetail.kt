/*
 * Wraps a stored place with display data such as rank, distance, travel time, open status and
 * favorite flag; the wait time is null until set.
 */
package com.prinelio.client.data.model.local.place

import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.place.Place

data class ExtendedPlaceDetail(
    val place: Place,
    val rank: Float,
    val locationDescription: Triple<String?, String?, String?>?,
    val travelIcon: Int,
    val distanceFeet: Double?,
    val travelTimeMins: Int?,
    val openStatus: Pair<Boolean?, String>,
    val isFavorite: Boolean,
    val waitTime: WaitTime? = null
) {
    /**
     * Name and id are read straight from the wrapped place.
     */
    fun getName(): String = place.name
    fun getPlaceId(): Int = place.id
}
