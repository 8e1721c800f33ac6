/*
 * Binds care places into list rows on top of PlaceDetailAdapter, adding a thumbnail, a wait-time
 * status line and a click handler. The click handler reports the row's view, index, care group and
 * place id. updatePlaces replaces the list and the pending flag together and redraws only when
 * either has changed. While wait times are pending, every row's status uses the ERROR wait state
 * regardless of the place's own.
 */
package care.places

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.places.PlaceDetailAdapter
import app.ui4.waitTimeLabelInfo
import analytics.loadImageInto
import com.prinelio.client.data.model.api.waittime.WaitTimeState
import com.prinelio.client.data.model.local.place.CareListPlace
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import edu.miami.uhealth.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class CareListAdapter(
    private val groupIndex: Int? = null,
    val onPlaceClick: (View, Int, Int, Int) -> Unit
) : PlaceDetailAdapter<CareListPlace>(false) {
    /**
     * Starts true, so rows bound before the first updatePlaces call show the ERROR wait state.
     */
    private var waitTimesPending = true

    @SuppressLint("NotifyDataSetChanged")
    fun updatePlaces(newPlaces: List<CareListPlace>, newPending: Boolean) {
        // List != compares contents, so an equal new list with the same pending flag skips the
        // full redraw; items is assigned before notifyDataSetChanged so the rebind reads the new
        // list.
        if (newPlaces != items || newPending != waitTimesPending) {
            waitTimesPending = newPending
            items = newPlaces

            notifyDataSetChanged()
        }
    }

    override fun bindPlaceDetail(holder: PlaceViewHolder, index: Int, placeDetail: ExtendedPlaceDetail) {
        val binding = holder.binding
        binding.placeDivider.isGone = true

        binding.locationThumbnail.loadImageInto(
            placeDetail.place.imageUrl,
            arrayOf(CenterCrop()),
            topPadding = R.dimen.place_thumbnail_elevation,
            placeholder = R.drawable.ic_place_placeholder_thumbnail
        )

        binding.openIndicator.apply {
            val context = root.context
            val waitTime = placeDetail.waitTime
            // For example, while waitTimesPending is true, a place reporting a 10-minute wait
            // still gets the ERROR label.
            val waitState = if (waitTimesPending) WaitTimeState.ERROR else waitTime?.state
            val (labelText, showWatch, openColor) = waitTimeLabelInfo(context, waitState, waitTime?.waitMinutes)
            statusText.text = labelText
            clockIcon.isVisible = showWatch
            context.getColorManager().tintImageView(openIcon, openColor)

            // Keeps the icon's space in the layout while no wait-time state is known
            openIcon.isInvisible = waitState == null
            root.isVisible = true
        }

        super.bindPlaceDetail(holder, index, placeDetail)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val listItem = items[index]
        // The cast assumes every holder here is a PlaceViewHolder; any other holder type would
        // throw ClassCastException.
        val placeHolder = holder as PlaceViewHolder

        bindPlaceDetail(placeHolder, index, listItem.placeDetail)

        placeHolder.binding.apply {
            // Group index and row index together keep each row's transition name distinct, e.g.
            // ending in -2-5; with no groupIndex it ends in -null-5.
            placeCell.transitionName = "${placeCell.context.getString(R.string.shared_element_care_place)}-$groupIndex-$index"
            placeCell.setOnClickListener { onPlaceClick(it, index, listItem.careGroupId, listItem.getPlaceId()) }
        }
    }
}
