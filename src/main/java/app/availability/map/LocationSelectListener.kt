/*
 * Callbacks reporting that a location was saved or chosen.
 */
package app.availability.map

import com.prinelio.client.data.model.api.availability.Location

interface LocationSelectListener {
    fun onLocationSaved(location: Location)
    fun onLocationChosen(location: Location)
}
