/*
 * Binds a flat list of place details with every row divider hidden before the parent binding runs.
 * The given searchType becomes sectionName, the screen name reported when a place is clicked.
 */
package app.search.adapter

import androidx.core.view.isVisible
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail

class SearchResultsAdapter(
    searchType: String,
    useTravelTime: Boolean,
    onItemClick: (Place) -> Unit
) : BasePlaceAdapter<ExtendedPlaceDetail>(useTravelTime, onItemClick) {

    override val sectionName = searchType

    override fun bindPlaceDetail(holder: PlaceViewHolder, position: Int, placeDetail: ExtendedPlaceDetail) {
        holder.binding.placeDivider.isVisible = false

        super.bindPlaceDetail(holder, position, placeDetail)
    }
}
