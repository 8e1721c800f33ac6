/*
 * Shows a list of places as RecyclerView rows, each built from FavoritePlaceBinding with a
 * thumbnail and a name. onCreateViewHolder inflates a row, and onBindViewHolder fills it from the
 * place at that position. The thumbnail is loaded from the place's image URL when there is one,
 * and is otherwise reset to a placeholder. Tapping a row passes its Place to the optional click
 * callback.
 */
package app.explore

import analytics.loadImageInto
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FavoritePlaceBinding
import com.prinelio.client.data.model.db.place.Place
import edu.miami.uhealth.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class PlaceAdapter(
    private val places: List<Place>,
    private val onItemClickListener: ((Place) -> Unit)?
) : RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder>() {

    class PlaceViewHolder(binding: FavoritePlaceBinding) : RecyclerView.ViewHolder(binding.root) {
        val thumbnail: ImageView = binding.thumbnail
        val nameText: TextView = binding.nameText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        // The row is not attached here, because RecyclerView adds the view to the parent itself.
        val binding = FavoritePlaceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlaceViewHolder(binding)
    }

    override fun getItemCount() = places.size

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val place = places[position]

        // The thumbnail is loaded only when the place has an image URL; otherwise it shows the
        // placeholder.
        val imageUrl = place.imageUrl
        if (imageUrl != null) {
            // The transformations are listed with the center crop first and then rounded corners,
            // whose radius is read in pixels from a dimension resource.
            holder.thumbnail.loadImageInto(
                imageUrl = imageUrl,
                placeholder = R.drawable.ic_place_placeholder_thumbnail,
                transformations = arrayOf<BitmapTransformation>(
                    CenterCrop(),
                    RoundedCorners(
                        holder.thumbnail.context.resources.getDimensionPixelSize(R.dimen.explore_favorite_thumbnail_corner_radius)
                    )
                )
            )
        } else {
            // A recycled holder may still have a Glide load running for an earlier place, so
            // clearing it stops that image from landing over the placeholder.
            Glide.with(holder.thumbnail).clear(holder.thumbnail)
            holder.thumbnail.setImageResource(R.drawable.ic_place_placeholder_thumbnail)
        }

        holder.nameText.text = place.name
        // The listener is set again on each bind so that it captures this bind's place; with a
        // null callback a tap does nothing.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(place) }
    }
}
