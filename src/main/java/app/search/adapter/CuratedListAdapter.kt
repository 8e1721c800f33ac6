/*
 * Shows a mixed list in which String items are section headers and ExtendedPlaceDetail items are
 * place rows. It also binds header views for the sticky-section-header decoration. getItemViewType
 * maps each item to a view type. onCreateViewHolder inflates header views itself and leaves other
 * types to the parent. onBindViewHolder dispatches by holder class. Click tracking counts only
 * places, so headers never shift the reported index.
 */
package app.search.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsManager
import decoration.StickySectionHeaderDecoration.SectionHeaderAdapter
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import edu.miami.uhealth.R

class CuratedListAdapter(
    useTravelTime: Boolean,
    onItemClick: (Place) -> Unit,
) : BasePlaceAdapter<Any>(useTravelTime, onItemClick), SectionHeaderAdapter {

    override fun getItemViewType(position: Int): Int {
        // Returns -1 for an empty list or for an item that is neither header nor place;
        // onCreateViewHolder passes -1 on to the parent.
        return if (items.isEmpty()) {
            -1
        } else {
            when (items[position]) {
                is String -> VIEW_TYPE_HEADER
                is ExtendedPlaceDetail -> VIEW_TYPE_LISTING
                else -> -1
            }
        }
    }

    override fun bindHeader(header: View, position: Int) {
        // Ignores positions past the end; the item there must be a String or the cast throws.
        if (position < items.size) {
            header.findViewById<TextView>(R.id.title)?.apply {
                text = items[position] as String
            }
        }
    }

    override fun bindPlaceDetail(holder: PlaceViewHolder, position: Int, placeDetail: ExtendedPlaceDetail) {
        holder.binding.run {
            // A row's divider shows only when the row before it is not a header: for ["A", p1,
            // p2], p1 has none and p2 has one.
            placeDivider.isVisible = position > 0 && getItemViewType(position - 1) != VIEW_TYPE_HEADER
            root.setBackgroundColor(Color.WHITE)
        }
        super.bindPlaceDetail(holder, position, placeDetail)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> bindHeader(holder.itemView, position)
            is PlaceViewHolder -> bindPlaceDetail(holder, position, items[position] as ExtendedPlaceDetail)
            else -> { }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val headerView = LayoutInflater.from(parent.context).inflate(
                headerLayoutRes(), parent, false)
            HeaderViewHolder(headerView)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override val sectionName = "curated"

    override fun headerLayoutRes() = R.layout.view_curated_list_section_header

    override fun trackPlaceClick(view: View, place: Place, isFavorite: Boolean, position: Int) {
        // Avoid counting sections as items while clicking
        val fixedPosition = items.filterIsInstance<ExtendedPlaceDetail>().indexOf(items[position])
        AnalyticsManager.EventTracker.trackPlaceSelection(
            screenName = sectionName,
            placeName = place.name,
            placeId = place.id,
            position = fixedPosition,
            isFavorite = isFavorite,
        )
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        internal const val VIEW_TYPE_HEADER = 0
        internal const val VIEW_TYPE_LISTING = 1
    }
}
