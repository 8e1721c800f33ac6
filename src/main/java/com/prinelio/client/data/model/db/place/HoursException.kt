/*
 * Describes a named exception to a place's regular hours, with an optional date range and a weekly
 * schedule type, built from a CMScheduleException.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.place.hours.CMScheduleException
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType
import analytics.DateUtils2

data class HoursException(
    val id: Int,
    val placeId: Int,
    val name: String,
    val startDateMillis: Long, // 0 when there is no date
    val endDateMillis: Long, // 0 when there is no date
    val scheduleType: WeeklyScheduleType
) {
    /**
     * When DateUtils2.parseDate gives null for a date, its millis field falls back to 0L, the
     * no-date value noted above.
     */
    constructor(id: Int, placeId: Int, cmScheduleException: CMScheduleException):
            this(id, placeId, cmScheduleException.name,
                DateUtils2.parseDate(cmScheduleException.startDate)?.time ?: 0L,
                DateUtils2.parseDate(cmScheduleException.endDate)?.time ?: 0L,
                cmScheduleException.type)
}
