/*
 * Refreshes the physician search landing screen on each resume with the stored filters and
 * favorite physicians. It also reopens a filter screen from a button tap, passing the stored value
 * that goes with it.
 */
package com.prinelio.client.ui.providers.landing

import androidx.lifecycle.LifecycleOwner
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.PhysiciansRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.runBlocking
import ui.providers.landing.PhysicianLandingView

class PhysicianSearchLandingPresenter(
  private val favoritesRepository: FavoritesRepository,
  private val physiciansRepository: PhysiciansRepository
) : BasePresenter<PhysicianLandingView>() {

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)

    // runBlocking holds the thread that calls onResume until the repository calls finish.
    runBlocking {
      val name = physiciansRepository.nameFilter
      val location = physiciansRepository.locationFilter
      // Only the name and location filters count toward hasFilters; specialties are reported
      // separately.
      val hasFilters = (name != null || location != null)
      view?.updateFilters(name, location, hasFilters, physiciansRepository.hasSpecialties())
      view?.showFavorites(favoritesRepository.getFavoritePhysicians())
    }
  }

  fun refreshLocationFilter() {
    // The string tells the view which filter was tapped.
    view?.onFilterButtonClicked("location", physiciansRepository.locationFilter)
  }

  fun refreshSpecialtyFilter() {
    view?.onFilterButtonClicked("specialty", physiciansRepository.nameFilter)
  }
}
