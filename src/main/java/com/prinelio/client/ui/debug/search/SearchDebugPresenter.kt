/*
 * Attaches the view and at once pushes the debug results to it, titled with the repository's
 * current query phrase, or with an empty title when there is no current query.
 */
package com.prinelio.client.ui.debug.search

import com.prinelio.client.data.repository.SearchRepository
import com.prinelio.client.ui.base.BasePresenter
import javax.inject.Inject
import app.search.debug.SearchDebugView

class SearchDebugPresenter @Inject constructor(val searchRepository: SearchRepository): BasePresenter<SearchDebugView>() {

    fun bindView(view: SearchDebugView) {
        this.attachView(view)
        view.showSection(searchRepository.currentQuery?.phrase ?: "",
            searchRepository.debugResults())
    }
}
