/*
 * Callbacks for a location row, one for plain selection and one for a details request.
 */
package app.availability.map

import com.prinelio.client.data.model.api.availability.Location

interface LocationClickListener {
    fun onLocationSelected(location: Location)
    fun onLocationDetailsRequested(location: Location)
}
