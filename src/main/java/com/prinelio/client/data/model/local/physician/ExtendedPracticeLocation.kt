/*
 * Wraps a PracticeLocation with an optional image URL and distance in feet plus a travel icon;
 * name, address and coordinates read from the wrapped location.
 */
package com.prinelio.client.data.model.local.physician

import com.prinelio.client.data.model.db.physician.PracticeLocation

data class ExtendedPracticeLocation(
    val practiceLocation: PracticeLocation,
    val imageUrl: String?,
    val distanceFeet: Double?,
    val travelIcon: Int
) {
    val name get() = practiceLocation.name
    val formattedAddress get() = practiceLocation.formattedAddress
    val displayCoordinates get() = practiceLocation.displayCoordinates
}
