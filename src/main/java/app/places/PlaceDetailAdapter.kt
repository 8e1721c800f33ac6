/*
 * Base RecyclerView adapter that keeps a generic item list and binds any ExtendedPlaceDetail in it
 * into an inflated place-search row. Every view type gets a PlaceViewHolder from
 * onCreateViewHolder, and onBindViewHolder casts the holder back to that type. The useTravelTime
 * flag decides whether each row shows travel minutes or distance in feet.
 */
package app.places

import analytics.DistanceFormatter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PlaceSearchItemBinding
import app.ui2.setTextOrHide
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import edu.miami.uhealth.R

abstract class PlaceDetailAdapter<T>(val useTravelTime: Boolean): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A plain var with no setter logic, so assigning a new list does not refresh the RecyclerView
     * by itself; getItemCount and onBindViewHolder read whatever list is current.
     */
    var items: List<T> = listOf()

    class PlaceViewHolder(val binding: PlaceSearchItemBinding): RecyclerView.ViewHolder(binding.rootView)

    open fun bindPlaceDetail(holder: PlaceViewHolder, position: Int, placeDetail: ExtendedPlaceDetail) {
        val binding: PlaceSearchItemBinding = holder.binding
        binding.locationThumbnail.setClipToOutline(true)
        binding.placeName.setText(placeDetail.place.name)
        binding.locationLine1.setTextOrHide(placeDetail.locationDescription?.first)
        binding.locationLine2.setTextOrHide(placeDetail.locationDescription?.second)
        binding.locationLine3.setTextOrHide(placeDetail.locationDescription?.third)
        binding.distanceView.apply {
            travelIcon.setImageResource(placeDetail.travelIcon)
            // Only one metric is consulted per adapter. For example, with useTravelTime true, a
            // place with null travelTimeMins shows the double dash even if distanceFeet is set.
            val distanceText = if (useTravelTime) {
                placeDetail.travelTimeMins?.let {
                    DistanceFormatter.formatDuration(it, root.context)
                }
            } else {
                placeDetail.distanceFeet?.let {
                    DistanceFormatter.formatDistance(it, root.context)
                }
            }
            // A null from either branch falls back to the double-dash string, so the text is never
            // left over from a previously recycled row.
            travelText.text = distanceText ?: root.context.getString(R.string.double_dash)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only place details are bound here; other item types are left to subclasses
        if (item is ExtendedPlaceDetail) {
            // This unchecked cast relies on onCreateViewHolder returning a PlaceViewHolder for
            // every view type.
            bindPlaceDetail(holder as PlaceViewHolder, position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlaceViewHolder(
            PlaceSearchItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int = items.size
}
