/*
 * Keeps the zip code and mile-distance filters in the physician repository. Each real change is
 * reported to the attached view with the old value before the new value is stored. refreshView
 * pushes both current values back to the view.
 */
package com.prinelio.client.ui.search.filter.location

import ui.distance.SearchFilterListener
import com.prinelio.client.data.repository.PhysiciansRepository
import com.prinelio.client.ui.base.BasePresenter

class LocationFilterPresenter(
    private val physiciansRepository: PhysiciansRepository
) : BasePresenter<SearchFilterListener>() {

    /**
     * Only a five-character string counts as valid. Four characters reset the view, while five
     * characters are stored and then applied.
     */
    fun onZipCodeEntered(zipCode: String) {
        if (zipCode.isValidZipCode()) {
            setZipCode(zipCode)
            view?.onApply()
        } else {
            view?.onReset()
        }
    }

    /**
     * Each setter reports only a real change, so clearing filters that are already empty sends no
     * events.
     */
    fun clearFilters() {
        setZipCode(null)
        setDistanceMiles(null)
    }

    fun setDistanceMiles(distanceMiles: Int?) {
        val prevDistanceMiles = physiciansRepository.distanceFilter
        if (distanceMiles != prevDistanceMiles) {
            view?.onFilterChanged("miles", distanceMiles, prevDistanceMiles)
            physiciansRepository.distanceFilter = distanceMiles
        }
    }

    fun setZipCode(zipCode: String?, trackAnalytics: Boolean = true) {
        // A null or blank value clears the filter. Any other value must be exactly five characters
        // long, or the call does nothing at all.
        if (zipCode.isNullOrBlank() || zipCode.isValidZipCode()) {
            val prevZipCode = physiciansRepository.locationFilter
            if (zipCode != prevZipCode) {
                // Passing false still stores the value but skips the change event.
                if (trackAnalytics) {
                    view?.onFilterChanged("zip code", zipCode, prevZipCode)
                }
                physiciansRepository.locationFilter = zipCode
            }
        }
    }
    fun refreshView(){
        view?.onZipAndDistanceChanged(physiciansRepository.locationFilter, physiciansRepository.distanceFilter)
    }

    /**
     * This checks only the length, so any five characters pass.
     */
    fun String?.isValidZipCode() = this != null && length == 5
}
