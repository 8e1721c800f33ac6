/*
 * Gives place rows an open/closed indicator and a click handler that sends an analytics selection
 * event before passing the place to the supplied callback. bindPlaceDetail runs the parent binding
 * first, then hides the thumbnail, sets the indicator and attaches the listener. updateList swaps
 * the whole list and reports the new count. Subclasses supply sectionName, which becomes the
 * screen name of each click event.
 */
package app.search.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import analytics.AnalyticsManager
import app.data.getColorManager
import app.places.PlaceDetailAdapter
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import com.prinelio.client.data.model.local.search.SearchListSource
import edu.miami.uhealth.R

abstract class BasePlaceAdapter<T>(
    useTravelTime: Boolean,
    private val onItemClick: (Place) -> Unit
) : PlaceDetailAdapter<T>(useTravelTime) {

    /**
     * Replaces any listener already on the view; each click sends the selection event before
     * invoking onItemClick.
     */
    fun bindClickListener(view: View, place: Place, isFavorite: Boolean, position: Int) {
        view.setOnClickListener {
            trackPlaceClick(view, place, isFavorite, position)
            onItemClick(place)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<T>, context: Context?, source: SearchListSource): Boolean {
        // Lists are compared with equals. Returns true after a swap; otherwise true only when the
        // list is empty. Passing the same two-item list again returns false, with no refresh and
        // no event.
        return if (items != list) {
            items = list
            notifyDataSetChanged()
            AnalyticsManager.EventTracker.trackSearchListUpdate(source, itemCount)
            true
        } else {
            list.isEmpty()
        }
    }

    override fun bindPlaceDetail(holder: PlaceViewHolder, position: Int, placeDetail: ExtendedPlaceDetail) {
        super.bindPlaceDetail(holder, position, placeDetail)
        val binding = holder.binding

        // Runs after the parent binding, so the thumbnail stays hidden whatever the parent set.
        binding.locationThumbnail.visibility = View.GONE

        val (isOpen, statusText) = placeDetail.openStatus
        binding.openIndicator.apply {
            root.isVisible = statusText.isNotBlank()
            this.statusText.text = statusText

            val context = root.context
            // A null isOpen gets a white tint and the icon is then hidden, while non-blank status
            // text still shows.
            context.getColorManager().tintImageView(openIcon, when (isOpen) {
                true -> R.color.open_indicator
                false -> R.color.closed_indicator
                null -> R.color.white
            })
            openIcon.isVisible = isOpen != null
        }

        bindClickListener(binding.placeCell, placeDetail.place, placeDetail.isFavorite, position)
    }

    abstract val sectionName: String
    val isTravelTimeUsed = useTravelTime

    open fun trackPlaceClick(view: View, place: Place, isFavorite: Boolean, position: Int) {
        AnalyticsManager.EventTracker.trackPlaceSelection(
            screenName = sectionName,
            placeName = place.name,
            placeId = place.id,
            position = position,
            isFavorite = isFavorite,
        )
    }
}
