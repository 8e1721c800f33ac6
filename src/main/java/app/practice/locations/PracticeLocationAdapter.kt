/*
 * Binds each extended practice location to a row showing its thumbnail, name, address, optional
 * distance and a call button. The fragment builds one adapter for each list it shows and passes in
 * the list and a click callback. Tapping a row hands the plain PracticeLocation to that callback.
 * Long-pressing the row copies the address, and long-pressing the call button copies the phone
 * number; both go through copyToClipboard, which also shows a toast. Rows are recycled, so each
 * bind sets every optional part to visible or gone.
 */
package app.practice.locations

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsManager
import analytics.DistanceFormatter
import analytics.loadImageInto
import app.data.getActionHandler
import app.data.getColorManager
import app.ui.binding.PlaceSearchItemBinding
import com.prinelio.client.data.model.db.physician.PracticeLocation
import com.prinelio.client.data.model.local.physician.ExtendedPracticeLocation
import edu.miami.uhealth.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class PracticeLocationAdapter(
    val locations: List<ExtendedPracticeLocation>,
    val onClick: (PracticeLocation) -> Unit
) : RecyclerView.Adapter<PracticeLocationAdapter.ViewHolder>() {

    class ViewHolder(val binding: PlaceSearchItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = locations[position]
        val location = item.practiceLocation
        holder.binding.apply {

            // Clipping to the outline keeps the loaded image inside the view's background shape.
            locationThumbnail.clipToOutline = true
            locationThumbnail.loadImageInto(
                item.imageUrl,
                transformations = arrayOf(CenterCrop()),
                placeholder = R.drawable.ic_place_placeholder_thumbnail,
                topPadding = R.dimen.place_thumbnail_elevation
            )
            // Both branches set visibility because a recycled holder may still carry the state of
            // an earlier location.
            primaryLocationIndicator.visibility = if (location.isPrimary) View.VISIBLE else View.GONE
            placeName.text = location.name
            locationLine1.text = location.formattedAddress
            // Only the first address line is used, so the other two are hidden on every bind.
            locationLine2.visibility = View.GONE
            locationLine3.visibility = View.GONE

            distanceView.apply {
                // When there is no distance, the whole distance view is hidden, so stale text or
                // an old icon from a recycled row never shows.
                item.distanceFeet?.let {
                    travelText.text = DistanceFormatter.formatDistance(it, root.context)
                    travelIcon.setImageResource(item.travelIcon)
                    root.visibility = View.VISIBLE
                } ?: let { root.visibility = View.GONE }
            }

            val colorManager = root.context.getColorManager()
            colorManager.tintMaterialButton(callButton, R.color.primary, includeShadeResources = false)

            // Listeners are attached only when a phone number exists; otherwise the button is
            // hidden.
            location.phone?.let { phoneNumber ->
                callButton.setOnClickListener {
                    AnalyticsManager.logEvent("PracticeLocationAction", mapOf("type" to "call", "number" to phoneNumber))
                    root.context.getActionHandler().dialPhoneNumber(root.context, phoneNumber)
                }
                callButton.setOnLongClickListener {
                    copyToClipboard(it.context, phoneNumber, R.string.phone_number, R.string.copied_phone_number)
                    // Returning true consumes the long press, so no click, and so no dial, follows
                    // it.
                    true
                }
                callButton.visibility = View.VISIBLE
            } ?: let {
                callButton.visibility = View.GONE
            }

            placeCell.setOnClickListener {
                onClick(location)
            }

            placeCell.setOnLongClickListener {
                copyToClipboard(it.context, location.formattedAddress, R.string.address, R.string.copied_address)
                // Returning true consumes the long press, so the navigation click does not also
                // fire.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = PlaceSearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    /**
     * The label resource becomes the clip's label, and the confirmation appears as a long toast.
     */
    fun copyToClipboard(context: Context, data: String, labelRes: Int, toastMessageRes: Int) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(context.getString(labelRes), data)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, toastMessageRes, Toast.LENGTH_LONG).show()
    }
}
