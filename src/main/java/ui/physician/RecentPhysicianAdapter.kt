/*
 * Tells BasePhysicianAdapter how to render a RecentPhysician: its name as the title, its
 * specialties joined by ", " or empty text when null, and its image loaded with the person
 * placeholder and no transformation argument.
 */
package ui.physician

import android.view.View
import android.widget.ImageView
import analytics.ImageUrls
import com.prinelio.client.data.model.local.physician.RecentPhysician
import edu.miami.uhealth.R
import adapter.BasePhysicianAdapter

class RecentPhysicianAdapter(
  physicians: List<RecentPhysician>,
  itemClickListener: (View, Int, RecentPhysician) -> Unit
) :
  BasePhysicianAdapter<RecentPhysician>(physicians, itemClickListener) {

  override fun getTitle(item: RecentPhysician): String = item.name

  override fun getSpecialtiesText(item: RecentPhysician): String =
    item.specialties?.joinToString(", ") ?: ""

  override fun loadImage(imageView: ImageView, item: RecentPhysician) {
    ImageUrls.loadPhysicianImage(
      imageView,
      item.imageUrl,
      R.drawable.ic_person_placeholder_thumbnail
    )
  }

}
