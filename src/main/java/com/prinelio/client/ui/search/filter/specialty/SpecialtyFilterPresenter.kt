/*
 * Lets a view pick a physician specialty name filter. The name list and the current choice are
 * loaded from the repository on the UI scope, and each new choice is stored back there.
 */
package com.prinelio.client.ui.search.filter.specialty

import com.prinelio.client.data.repository.PhysiciansRepository
import com.prinelio.client.ui.base.BasePresenter
import specialtyfilter.SpecialtyFilterView
import kotlinx.coroutines.launch
import app.filter.FilterProvider

class SpecialtyFilterPresenter(
    private val physiciansRepository: PhysiciansRepository
) : BasePresenter<SpecialtyFilterView>(), FilterProvider<String> {

    override fun getFilters() {
        uiScope.launch {
            view?.onFiltersLoaded(
                physiciansRepository.loadSpecialtyNames(),
                physiciansRepository.nameFilter
            )
        }
    }

    fun selectSpecialty(filter: String?) {
        // The old value is read before the assignment below and is reported even when nothing
        // changed.
        view?.onFilterChanged(filter, physiciansRepository.nameFilter)
        physiciansRepository.nameFilter = filter
    }
}
