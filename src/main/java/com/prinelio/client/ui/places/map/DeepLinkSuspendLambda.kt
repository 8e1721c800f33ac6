/*
 * Routes a link string: when its host is "open" and its first path segment is placeSearch,
 * categories or curatedLists, and the presenter accepts the link, the presenter opens that screen
 * and the function returns; any other link is passed to the view with categoryTerm.
 */
package com.prinelio.client.ui.places.map

import android.net.Uri

internal suspend fun deepLink(
    uri: String,
    _p: MapSearchPresenter,
    searchTerm: String,
    categoryTerm: String
) {
    val uriBase = Uri.parse(uri)
    if (uriBase.getHost() == "open") {
        // An empty path gives null here, which falls to the else branch and then to the view.
        when (uriBase.pathSegments.firstOrNull()) {
            "placeSearch" -> if (_p.isSupportedDeepLink(uriBase)) {
                _p.openPlaceSearch(uriBase, searchTerm = searchTerm)
                // The return keeps a handled link from also reaching the view; a link of a known
                // kind that the presenter rejects still falls through.
                return
            }
            "categories" -> if (_p.isSupportedDeepLink(uriBase)) {
                _p.openCategories(uriBase, searchTerm = categoryTerm)
                return
            }
            "curatedLists" -> if (_p.isSupportedDeepLink(uriBase)) {
                _p.openCuratedLists(uriBase)
                return
            }
            else -> {}
        }
    }
    // Links not handled here go to the view
    _p.view?.onActionUrlClicked(uri, categoryTerm)
}
