/*
 * Loads a physician for the detail screen and decides how back navigation behaves. loadPhysician
 * records the id as recent and then fetches the physician with locations. It passes the result to
 * the view and caches the physician, which handleBackPress uses to check favorite status.
 */
package com.prinelio.client.ui.providers.detail

import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.PhysicianRepository
import com.prinelio.client.ui.base.BasePresenter
import javax.inject.Inject
import kotlinx.coroutines.launch
import physician.PhysicianListener

class PhysicianDetailPresenter @Inject constructor(
        private val favoritesRepository: FavoritesRepository,
        private val physiciansRepository: PhysicianRepository
) : BasePresenter<PhysicianListener>() {

    /**
     * This is set only after a successful load. Before that, handleBackPress treats the physician
     * as not a favorite.
     */
    private var physician: Physician? = null

    fun handleBackPress() {
        val isFav = physician?.let {
            favoritesRepository.isFavoritePhysician(it)
        } ?: false
        view?.setFavoritesTransitionAllowed(isFav)
    }

    fun loadPhysician(physicianId: Int) {
        uiScope.launch {
            // The id is recorded as recent before the fetch, even when the fetch later returns
            // null.
            favoritesRepository.addRecentPhysician(physicianId)

            val result = physiciansRepository.getPhysicianWithLocations(physicianId)
            // A null result leaves the view untouched and the cached physician unchanged.
            result?.let {
                val physician = it.physician
                // The locations tab is shown only when at least one location came back.
                val showLocations = it.locations.isNotEmpty()
                view?.showPhysician(physician, showLocations)
                this@PhysicianDetailPresenter.physician = physician
            }
        }
    }
}
