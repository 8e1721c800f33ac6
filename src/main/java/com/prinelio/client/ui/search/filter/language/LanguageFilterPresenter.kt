/*
 * Lets a view pick a physician language filter. It loads the language list and the current choice
 * from the repository on the UI coroutine scope, and stores each new choice back in the
 * repository.
 */
package com.prinelio.client.ui.search.filter.language

import com.prinelio.client.data.model.db.physician.PhysicianLanguage
import com.prinelio.client.data.repository.PhysiciansRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.launch
import app.filter.FilterProvider
import languagefilter.LanguageFilterView

class LanguageFilterPresenter(
    private val physiciansRepository: PhysiciansRepository
) : BasePresenter<LanguageFilterView>(), FilterProvider<PhysicianLanguage> {

    override fun getFilters() {
        uiScope.launch {
            view?.onFiltersLoaded(
                physiciansRepository.loadLanguages(),
                physiciansRepository.languageFilter
            )
        }
    }

    fun selectLanguage(filter: PhysicianLanguage?) {
        // The view gets the new label, then the previous one. It is called even when the choice
        // did not change.
        view?.onFilterChanged(filter?.label, physiciansRepository.languageFilter?.label)
        physiciansRepository.languageFilter = filter
    }
}
