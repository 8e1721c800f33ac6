/*
 * Renders physician search results as RecyclerView rows with a photo, name, specialties,
 * locations, the distance to the nearest practice with an optional travel icon, and a star rating.
 * The list starts empty and is replaced only through updateResults, which redraws every row and
 * logs the new result count for the given source. onBindViewHolder reads each row from that list
 * by position. A row tap forwards the view, the bound position and the physician to the
 * onPhysicianClicked callback.
 */
package ui.physician

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsManager
import analytics.DistanceFormatter
import analytics.ImageUrls
import app.data.getColorManager
import app.ui.binding.PhysicianResultItemBinding
import app.ui4.isNonEmpty
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.data.model.local.physician.PhysicianSearchResult
import com.prinelio.client.data.model.local.search.SearchListSource
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat

class SearchResultAdapter(private var onPhysicianClicked: (View, Int, Physician) -> Unit) :
  RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {
  /**
   * Starts empty, so getItemCount is 0 until updateResults supplies a list.
   */
  private var searchResults: List<PhysicianSearchResult> = emptyList()

  /**
   * A ViewHolder is a container for a view item.
   */
  class SearchResultViewHolder(val binding: PhysicianResultItemBinding) :
    RecyclerView.ViewHolder(binding.root)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val binding = PhysicianResultItemBinding.inflate(layoutInflater, parent, false)
    return SearchResultViewHolder(binding)
  }

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
    val result = searchResults[position]
    val physician = result.physician
    val imageView = holder.binding.resultImage
    val nameText = holder.binding.placeName
    val addressText = holder.binding.physicianSpecialitiesText
    val ratingText = holder.binding.physicianRatingText
    val rating = holder.binding.physicianRating
    ImageUrls.loadPhysicianImage(
      imageView,
      physician.imageUrl,
      R.drawable.ic_person_placeholder_thumbnail
    )
    nameText.text = physician.name

    // Each optional field is both filled and shown or hidden on every bind, because a recycled row
    // would otherwise keep the previous result's visibility.
    if (physician.specialties.isNonEmpty()) {
      addressText.visibility = View.VISIBLE
      addressText.text = physician.specialties?.joinToString(", ")
    } else {
      addressText.visibility = View.GONE
    }

    holder.binding.physicianLocations.text = result.locations
    holder.binding.physicianLocations.visibility =
      if (result.locations.isNullOrBlank()) View.GONE else View.VISIBLE

    //nearest practice distance formatted
    val distanceFeet = result.nearestPracticeDistanceFeet
    // Without a distance the whole label, icon included, is hidden.
    if (distanceFeet != null) {
      holder.binding.nearestPracticeDistance.text =
        DistanceFormatter.formatDistance(distanceFeet, holder.itemView.context)

      //set icon
      val icon = result.travelIcon
      // A null icon clears the drawable, so a recycled row does not keep another result's icon.
      if (icon != null) {
        val driveIcon =
          ContextCompat.getDrawable(holder.binding.root.context, icon)
        holder.binding.nearestPracticeDistance.setCompoundDrawablesWithIntrinsicBounds(
          driveIcon, null, null, null)
      } else {
        holder.binding.nearestPracticeDistance.setCompoundDrawablesWithIntrinsicBounds(
          null, null, null, null)
      }
      holder.binding.nearestPracticeDistance.visibility = View.VISIBLE

    } else {
      holder.binding.nearestPracticeDistance.visibility = View.GONE
    }
    // Only a positive rating shows the stars and the text; null or 0 hides both. For a rating of
    // 4.5 with a ratingCount of 12, provider_search_ratings is formatted with 4.5 and 12.
    if (physician.rating != null && physician.rating > 0) {
      holder.binding.root.context.getColorManager().tintRatingStars(holder.binding.physicianRating,
        R.color.physician_rating_star
      )

      rating.visibility = View.VISIBLE
      rating.rating = physician.rating
      ratingText.visibility = View.VISIBLE
      val ratings = physician.rating
      val ratingsCount = physician.ratingCount
      ratingText.text =
        holder.itemView.context.getString(R.string.provider_search_ratings, ratings, ratingsCount)
    } else {
      rating.visibility = View.GONE
      ratingText.visibility = View.GONE
    }

    holder.itemView.setOnClickListener {
      onResultClicked(this, position, physician, it)
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  fun updateResults(searchResults: List<PhysicianSearchResult>, source: SearchListSource): Boolean {
    // Returns false and neither redraws nor logs when the new list equals the current one by
    // contents; calling twice with equal lists gives true, then false.
    if (searchResults != this.searchResults) {
      this.searchResults = searchResults
      notifyDataSetChanged()
      // itemCount is read after the assignment, so the logged count is the new list's size.
      AnalyticsManager.logSearchResults(source, itemCount)
      return true
    } else {
      return false
    }
  }

  override fun getItemCount() = searchResults.size

  companion object {
    private fun onResultClicked(
      adapter: SearchResultAdapter,
      position: Int,
      physician: Physician,
      it: View
    ) {
      adapter.onPhysicianClicked(it, position, physician)
    }
  }
}
