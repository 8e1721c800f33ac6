/*
 * Callbacks to show a physician, with or without locations, and to allow or block favorites
 * transitions.
 */
package physician

import com.prinelio.client.data.model.db.physician.Physician

interface PhysicianListener {
    fun showPhysician(physician: Physician, showLocations: Boolean)
    fun setFavoritesTransitionAllowed(favoritesTransitionAllowed: Boolean)
}
