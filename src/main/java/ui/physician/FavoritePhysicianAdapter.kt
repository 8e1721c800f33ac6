/*
 * Shows physicians as RecyclerView rows with a circle-cropped photo, name and specialties.
 * onCreateViewHolder inflates each row, and onBindViewHolder fills it from physicians by position.
 * A tap logs a "SearchFavoriteSelected" event with the name, id and index, then passes the view
 * and physician to onItemClick. updatePhysicians redraws all rows only when it is handed a list
 * that is not equal to the current one.
 */
package ui.physician

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsManager
import analytics.ImageUrls
import app.ui.binding.FavoritePhysicianBinding
import androidx.recyclerview.widget.RecyclerView
import com.prinelio.client.data.model.db.physician.Physician
import edu.miami.uhealth.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class FavoritePhysicianAdapter(
  var physicians: List<Physician>,
  private val onItemClick: (View, Physician) -> Unit
) : RecyclerView.Adapter<FavoritePhysicianAdapter.FavoriteViewHolder>() {

  class FavoriteViewHolder(binding: FavoritePhysicianBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val thumbnailView = binding.favoriteThumbnail
    val nameView = binding.favoriteName
    val specialtiesView = binding.favoriteSpecialties
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
    val binding =
      FavoritePhysicianBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return FavoriteViewHolder(binding)
  }

  override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
    val physician = physicians[position]
    ImageUrls.loadPhysicianImage(
      imageView = holder.thumbnailView,
      imageUrl = physician.imageUrl,
      placeholderRes = R.drawable.ic_person_placeholder_thumbnail,
      transformation = CircleCrop()
    )
    val name = physician.name
    holder.nameView.text = name
    // joinToString() uses its default ", " separator; a null specialties list sets null text,
    // which empties the view instead of keeping a recycled row's old text.
    holder.specialtiesView.text = physician.specialties?.joinToString()
    // The listener is replaced on every bind, so a recycled row never fires for the physician it
    // showed before; the index logged is the position captured at bind time.
    holder.itemView.setOnClickListener {
      onFavoriteClicked(name, physician, position, this, it)
    }
  }

  fun updatePhysicians(physicians: List<Physician>) {
    // Lists compare by contents, so passing an equal list skips the full refresh.
    if (this.physicians != physicians) {
      this.physicians = physicians
      notifyDataSetChanged()
    }
  }

  override fun getItemCount(): Int = physicians.size

  companion object {
    private fun onFavoriteClicked(
      name: String,
      physician: Physician,
      position: Int,
      adapter: FavoritePhysicianAdapter,
      view: View
    ) {
      // Log analytics for selection
      AnalyticsManager.logEvent(
        "SearchFavoriteSelected",
        mapOf(
          "resultName" to name,
          "resultId" to physician.id,
          "index" to position
        )
      )
      adapter.onItemClick(view, physician)
    }
  }
}
