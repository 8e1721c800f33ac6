/*
 * Holds one weekday's opening hours for a place, under a given exception id.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.hours.CMDailySchedule
import com.prinelio.client.data.model.cm.place.hours.Weekday

data class DailySchedule(
    val placeId: Int,
    val exceptionId: Int,
    val weekday: Weekday,
    val hours: List<HoursRange>
) {
    /**
     * Copies each CM hours entry's open and close into a HoursRange, keeping their order.
     */
    constructor(placeId: Int, exceptionId: Int, cmDailySchedule: CMDailySchedule):
        this(placeId, exceptionId, cmDailySchedule.day,
            cmDailySchedule.hours.map { HoursRange(it.open, it.close) })
}
