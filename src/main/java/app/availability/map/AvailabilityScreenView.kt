/*
 * Defines what the outer availability screen must do. It enables and checks the primary, urgent,
 * quick care and ER filters, switches between map and list, shows nearby locations with an
 * optional custom search position, shows messages and closes.
 */
package app.availability.map

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location

interface AvailabilityScreenView {
    fun setTypeFiltersEnabled(isClickable: Boolean)
    fun setPrimaryFilterChecked(isChecked: Boolean)
    fun setActive(isActive: Boolean)
    fun setUrgentFilterChecked(isChecked: Boolean)
    fun setQuickCareFilterChecked(isChecked: Boolean)
    fun setErFilterChecked(isChecked: Boolean)
    fun setSearchAreaToggleEnabled(isClickable: Boolean)
    fun showMap()
    fun showLocationsNear(locations: List<Location>, customSearchPos: LatLng?)
    fun showMessage(stringId: Int)
    fun showList()
    fun close()
}
