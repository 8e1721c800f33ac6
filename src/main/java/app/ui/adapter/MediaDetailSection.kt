/*
 * Shows a list of Media using the additional media item layout. When an item is tapped, its
 * position is passed to the openImagePager callback supplied by the caller.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.media.MediaAdapter
import app.ui.binding.AdditionalMediaItemBinding
import com.prinelio.client.data.model.db.brand.Media

class MediaDetailSection(
    detailName: String,
    media: List<Media>,
    private val openImagePager: (position: Int) -> Unit,
) : MediaAdapter(detailName, media) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val binding = AdditionalMediaItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Only the image view of the inflated binding is given to the holder.
        return MediaViewHolder(binding.image)
    }

    override fun onMediaClick(position: Int) {
        openImagePager(position)
    }
}
