package app.explore

import android.view.View
import android.widget.ImageView
import com.prinelio.client.data.model.local.place.RecentPlace
import adapter.BasePhysicianAdapter

class RecentPlaceAdapter(
    places: List<RecentPlace>,
    itemClickListener: (View, Int, RecentPlace) -> Unit
) : BasePhysicianAdapter<RecentPlace>(places, itemClickListener) {

    /**
     * The title is always the place name; the second line is the location text.
     */
    override fun getTitle(item: RecentPlace): String = item.place.name
    override fun getSpecialtiesText(item: RecentPlace): String = item.locationText
    override fun loadImage(imageView: ImageView, item: RecentPlace) {
        // Every row hides its image.
        imageView.visibility = View.GONE
    }
}
