/*
 * Shows the levels of one building, or of a null building, as a list of labels with a bold, tinted
 * selected level. A parking badge marks the level whose id matches parkingLevel. A location badge
 * marks the level whose mapLocation equals userLocation. Each setter compares against the current
 * value and redraws everything only on a change. A click selects the level and always passes the
 * current building and that level to onLevelSelected, even when it was already selected.
 */
package app.campusmap

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.ui.binding.MapLevelBinding
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Poi
import edu.miami.uhealth.R

class LevelSelectorAdapter(
    private var building: Building?,
    var levels: List<Poi>,
    private val onLevelSelected: (Building?, Poi) -> Unit
) : RecyclerView.Adapter<LevelSelectorAdapter.LevelViewHolder>() {
    /**
     * Nothing is selected until a click or selectLevel, so no label starts bold.
     */
    private var selectedLevel: Poi? = null
    private var parkingLevel: Poi? = null
    private var userLocation: MapLocation? = null

    /**
     * Names longer than the integer resource are cut so the result, with its "..." suffix, is
     * exactly the maximum length: with a maximum of 8, "Parking Garage" becomes "Parki...".
     */
    fun getLevelLabel(context: Context, level: Poi): String {
        val maxLength = context.resources.getInteger(R.integer.parking_level_name_max_length)
        val name = level.displayName
        return if (name.length > maxLength) {
            name.substring(0, maxLength - "...".length) + "..."
        } else {
            name
        }
    }

    class LevelViewHolder(binding: MapLevelBinding) : RecyclerView.ViewHolder(binding.root) {
        val levelNameView: TextView = binding.mapLevelName
        val parkingBadgeView: ImageView = binding.parkingBadgeIcon
        val myLocationBadgeView: ImageView = binding.myLocationBadgeIcon
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        return LevelViewHolder(
            MapLevelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: LevelViewHolder, position: Int) {
        val context = holder.itemView.context
        // Tint states are reapplied on every bind because views are recycled between positions.
        context.getColorManager().applyBackgroundTintState(
            holder.levelNameView, R.color.white, R.color.primary
        )

        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Only the first item gets a top margin and only the last a bottom margin; a single level
        // takes just the top one.
        if (position == 0) {
            layoutParams.topMargin = holder.itemView.context.resources
                .getDimensionPixelSize(R.dimen.buildings_label_top_margin)
            layoutParams.bottomMargin = 0
        } else if (position == itemCount - 1) {
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = holder.itemView.context.resources
                .getDimensionPixelSize(R.dimen.buildings_label_top_margin)
        } else {
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
        }

        val level = levels[position]
        val isSelected = (selectedLevel?.id == level.id)

        holder.levelNameView.apply {
            text = getLevelLabel(context, level)
            this.isSelected = isSelected
            if (isSelected) {
                setTypeface(typeface, Typeface.BOLD)
            } else {
                setTypeface(null, Typeface.NORMAL)
            }
        }

        // The parking badge uses GONE and takes no space, while the location badge below uses
        // INVISIBLE and keeps its space.
        holder.parkingBadgeView.visibility = if (parkingLevel != null && parkingLevel!!.id == level.id) {
            View.VISIBLE
        } else {
            View.GONE
        }

        holder.myLocationBadgeView.apply {
            if (userLocation == level.mapLocation) {
                visibility = View.VISIBLE
                // The white icon is used on the selected label's primary-tinted background and the
                // gray one elsewhere.
                if (isSelected) {
                    setImageResource(R.drawable.ic_my_location_white_22dp)
                } else {
                    setImageResource(R.drawable.ic_my_location_gray_22dp)
                }
            } else {
                visibility = View.INVISIBLE
            }
        }

        holder.itemView.setOnClickListener {
            // Redraws every item because the previous selection's position is not tracked.
            if (selectedLevel != level) {
                selectedLevel = level
                notifyDataSetChanged()
            }
            // Runs outside the if, so re-clicking the selected level still notifies the listener.
            onLevelSelected.invoke(building, level)
        }
    }

    override fun getItemCount() = levels.size

    fun setParkingLevel(parkingPoi: Poi?) {
        if (this.parkingLevel != parkingPoi) {
            this.parkingLevel = parkingPoi
            notifyDataSetChanged()
        }
    }

    /**
     * Selects by index without calling onLevelSelected; an index outside levels throws.
     */
    fun selectLevel(position: Int) {
        selectedLevel = levels[position]
        notifyDataSetChanged()
    }

    /**
     * Gives -1 when nothing is selected or the selected level is not in the current levels.
     */
    fun getSelectedLevelIndex() = levels.indexOf(selectedLevel)

    /**
     * Lists are compared with List equality, element by element, and selectedLevel is kept even
     * when the new levels no longer contain it.
     */
    fun setBuildingLevels(building: Building?, levels: List<Poi>) {
        if (this.building != building || this.levels != levels) {
            this.levels = levels
            this.building = building
            notifyDataSetChanged()
        }
    }

    fun setUserLocation(place: MapLocation?) {
        if (place != this.userLocation) {
            this.userLocation = place
            notifyDataSetChanged()
        }
    }
}
