package app.fragments

/**
 * Shows the appropriate map fragment for navigating within the outdoor and indoor maps.
 */
interface SearchNavigator {
    /**
     * placeToSelect exists only for the network map. The indoor map takes a required placeId
     * instead.
     */
    fun showNetworkMap(searchTerm: String? = null,
                       searchAction: Pair<String, String>? = null,
                       placeToSelect: Int? = null,
                       expandPanel: Boolean? = null,
                       startNavigation: Boolean = false)
    /**
     * Null expandPanel means no value is passed on to the map, and startNavigation defaults to
     * false.
     */
    fun showIndoorMap(placeId: Int,
                      searchTerm: String? = null,
                      searchAction: Pair<String, String>? = null,
                      expandPanel: Boolean? = null,
                      startNavigation: Boolean = false)
}
