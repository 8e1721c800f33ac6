/*
 * Closed set of explore sections, each wrapping one list of actions, favorite places or recent
 * places, so a when over it needs no else branch.
 */
package com.prinelio.client.data.model.local.explore

import com.prinelio.client.data.model.db.map.ExploreAction
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.RecentPlace

sealed class ExploreSection {
    data class Actions(val actions: List<ExploreAction>) : ExploreSection()

    data class Favorites(val places: List<Place>) : ExploreSection()

    data class Recents(val places: List<RecentPlace>) : ExploreSection()
}
