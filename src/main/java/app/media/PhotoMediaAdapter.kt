package app.media

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.MediaPagerItemBinding
import com.prinelio.client.data.model.db.brand.Media

class PhotoMediaAdapter(detailName: String, media: List<Media>) : MediaAdapter(detailName, media) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        // The photo view itself becomes the item view, so its content description and click listener
        // are set on it.
        val photo = MediaPagerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).photo
        return MediaViewHolder(photo)
    }
}
