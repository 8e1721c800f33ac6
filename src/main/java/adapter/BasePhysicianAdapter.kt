package adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecentItemBinding

/**
 * A list of recent items (view_recent_item): a name, a line of specialties and a thumbnail per row.
 * Subclasses supply the texts and load the image; a tap reports the row view, its position and
 * its item.
 */
abstract class BasePhysicianAdapter<T>(
    private var items: List<T>,
    private val itemClickListener: (View, Int, T) -> Unit
) : RecyclerView.Adapter<BasePhysicianAdapter.RecentViewHolder>() {

    class RecentViewHolder(val binding: RecentItemBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun getTitle(item: T): String

    abstract fun getSpecialtiesText(item: T): String

    abstract fun loadImage(imageView: ImageView, item: T)

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<T>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecentViewHolder(RecentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            recentNameText.text = getTitle(item)
            recentInfoText.text = getSpecialtiesText(item)
            loadImage(recentThumbnail, item)
            root.setOnClickListener { itemClickListener(it, holder.bindingAdapterPosition, item) }
        }
    }
}
