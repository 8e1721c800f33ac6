/*
 * Receives one titled section of search debug results to display.
 */
package app.search.debug

import com.prinelio.client.data.model.local.search.SearchDebugResult

interface SearchDebugView {
    fun showSection(title: String, results: List<SearchDebugResult>)
}
