/*
 * Receives the list of extended practice locations to show on screen.
 */
package app.practice.locations

import com.prinelio.client.data.model.local.physician.ExtendedPracticeLocation

interface PracticeLocationsView {
    fun showLocations(practiceLocations: List<ExtendedPracticeLocation>)
}
