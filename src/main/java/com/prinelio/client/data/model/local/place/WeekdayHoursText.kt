/*
 * Weekday label with its hours text and an optional exception name.
 */
package com.prinelio.client.data.model.local.place

data class WeekdayHoursText(
    val label: String,
    val hoursText: String,
    val exceptionName: String? = null
) {
    /**
     * Computed on each read, and puts exceptionName on its own line above hoursText only when it
     * is set.
     */
    val fullHoursText: String
        get() = if (exceptionName == null) {
            hoursText
        } else {
            "$exceptionName\n$hoursText"
        }
}
