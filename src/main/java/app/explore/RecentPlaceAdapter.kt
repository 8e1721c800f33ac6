package app.explore

import android.view.View
import android.widget.ImageView
import com.prinelio.client.data.model.local.place.RecentPlace
import xd.BasePhysicianAdapter

class RecentPlaceAdapter(
    places: List<RecentPlace>,
    itemClickListener: ((View, Int, RecentPlace) -> Unit)?
) : BasePhysicianAdapter<RecentPlace>(places, itemClickListener) {

    /**
     * The title is always the place name. The subtitle may be null.
     */
    override fun title(item: RecentPlace): String = item.place.name
    override fun subtitle(item: RecentPlace): String? = item.locationText
    override fun styleImage(imageView: ImageView, item: RecentPlace) {
        // Every row hides its image.
        imageView.visibility = View.GONE
    }
}
