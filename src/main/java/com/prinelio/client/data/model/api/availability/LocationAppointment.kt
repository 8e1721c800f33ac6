/*
 * Records one appointment start time against provider and location IDs, with a mutable displayDate
 * flag.
 */
package com.prinelio.client.data.model.api.availability

import java.util.Date

data class LocationAppointment(
        val startTime: Date,
        val providerID: Int,

        var displayDate: Boolean,
        val locationID: Int
)
