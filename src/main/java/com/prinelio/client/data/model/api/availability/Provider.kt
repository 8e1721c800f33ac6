/*
 * Jackson-mapped provider record that keeps availability as raw string maps, with the soonest slot
 * parsed on demand from the first map.
 */
package com.prinelio.client.data.model.api.availability

import analytics.DateUtils2
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Date
import java.util.LinkedHashMap

/**
 * Unknown JSON fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Provider(
        val id: Int,

        val firstName: String?,

        val middleName: String?,

        val lastName: String?,

        val fullName: String?,

        val suffix: String?,

        val gender: String?,

        val specialty: String?,

        val isAcceptingNewPatients: Boolean?,

        val canDirectBook: Boolean?,

        val imageUrl: String?,

        val review: Review?,

        val bookingUrl: String,

        val insuranceAccepted: List<Insurance>?,

        var availability: List<LinkedHashMap<String, String>>?,

        var availabilityTimes: List<Date> = ArrayList()
) {

    /**
     * Declared outside the constructor, so data-class equals, hashCode, copy and toString ignore
     * it.
     */
    var filteredAvailability: List<LocationAppointment> = listOf()

    // This represents the *next* available appointment for this provider,
    // taken from the "startDateTime" of the first availability entry.
    fun getSoonestAvailabilityDate(): Date? {
        // Null or empty availability yields null, but a first map lacking startDateTime makes the
        // String cast throw.
        return (this.availability?.getOrNull(0) as? LinkedHashMap<*, *>)?.let { m ->
            DateUtils2.DateFormats.parseDate(m["startDateTime"] as String)
        }
    }
}
