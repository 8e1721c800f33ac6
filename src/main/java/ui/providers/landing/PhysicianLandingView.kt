/*
 * Declares the calls a presenter makes to push filter state and favorite physicians to the screen,
 * plus a filter-click notification.
 */
package ui.providers.landing

import com.prinelio.client.data.model.db.physician.Physician

interface PhysicianLandingView {
    fun updateFilters(specialty: String?, zipCode: String?, searchEnabled: Boolean, showSpecialtyButton: Boolean)
    fun showFavorites(favoritePhysicians: List<Physician>)
    fun onFilterButtonClicked(buttonName: String, currentSelection: String?)
}
