/*
 * Binds each Media to an image view and loads its image URL. When the video URL is null or blank,
 * the row gets an image description and taps go to onMediaClick. Otherwise it gets a video
 * description and taps open the video URL through the action handler. Subclasses create the view
 * holders.
 */
package app.media

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import analytics.loadImageInto
import app.data.getActionHandler
import com.prinelio.client.data.model.db.brand.Media
import edu.miami.uhealth.R

abstract class MediaAdapter(
    protected val detailName: String,
    private val media: List<Media>
) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    override fun getItemCount(): Int {
        return media.size
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val currentMedia = media[position]

        holder.imageView.loadImageInto(currentMedia.imageUrl)

        with(holder.itemView) {
            if (currentMedia.videoUrl.isNullOrBlank()) {
                contentDescription = context.resources.getString(R.string.content_description_additional_media_image, detailName)
                // The position is captured when the row is bound.
                setOnClickListener { onMediaClick(position) }
            } else {
                contentDescription = context.resources.getString(R.string.content_description_additional_media_video, detailName)
                setOnClickListener { context.getActionHandler().tryOpenUrlNatively(context, currentMedia.videoUrl) }
            }
        }
    }


    /**
     * Does nothing by default; subclasses override it to react to image taps.
     */
    open fun onMediaClick(position: Int) {
    }


    class MediaViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
