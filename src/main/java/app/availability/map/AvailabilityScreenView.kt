package app.availability.map

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location

/**
 * Screen-level controls for the availability map: toggles, loading state and results.
 */
interface AvailabilityScreenView {
    fun setMapClickable(isClickable: Boolean)
    fun setFilterVisible(isChecked: Boolean)
    fun setActive(isActive: Boolean)
    fun setRefreshing(isChecked: Boolean)
    fun setOpenOnly(isChecked: Boolean)
    fun setSortedByDistance(isChecked: Boolean)
    fun setListClickable(isClickable: Boolean)
    fun hideLoading()
    /**
     * customSearchPos may be null.
     */
    fun showLocationsNear(locations: List<Location>, customSearchPos: LatLng?)
    fun showMessage(stringId: Int)
    fun showEmptyState()
    fun close()
}
