/*
 * Pairs a care group id with an extended place detail and lets callers replace the wait time while
 * every other field stays the same.
 */
package com.prinelio.client.data.model.local.place

import com.prinelio.client.data.model.api.waittime.WaitTime

data class CareListPlace(
    val careGroupId: Int,
    val placeDetail: ExtendedPlaceDetail
) {
    /**
     * Returns a new instance, and a null argument clears any wait time already set.
     */
    internal fun changeWaitTime(waitTime: WaitTime?): CareListPlace {
        return CareListPlace(
            careGroupId = careGroupId,
            placeDetail = placeDetail.copy(waitTime = waitTime)
        )
    }


    fun getPlaceId(): Int {
        return placeDetail.getPlaceId()
    }
}
