/*
 * Turns an hours range into display text by formatting its open and close times and joining them
 * with a dash.
 */
package com.prinelio.client.data.repository

import com.prinelio.client.data.model.db.place.HoursRange
import analytics.DateUtils2

object HoursFormatter : Function1<HoursRange, CharSequence> {
    override fun invoke(hoursRange: HoursRange) = with(DateUtils2) {
        format(hoursRange.open) + " - " + format(hoursRange.close)
    }
}
