/*
 * Shows one button per building, marks a single selected building and reports clicks through the
 * onBuildingSelected callback. Selection is kept as a Building reference but compared by id, with
 * a null entry treated as id -1 and labelled with the parking-lots string. A click moves the
 * selection, redraws only the old and new buttons, then fires the callback. setSelectedBuilding
 * changes the selection from outside without firing the callback and redraws every button.
 */
package app.campusmap

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import com.prinelio.client.data.model.db.place.Building
import edu.miami.uhealth.R

class BuildingSelectorAdapter(
    val buildings: List<Building>,
    private val onBuildingSelected: (Building) -> Unit
) : RecyclerView.Adapter<BuildingSelectorAdapter.BuildingViewHolder>() {

    /**
     * The first entry is selected at construction, so an empty list throws
     * IndexOutOfBoundsException here.
     */
    private var selectedBuilding = buildings[0]

    class BuildingViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout root must itself be a Button, or this cast throws
         * ClassCastException.
         */
        val button = itemView as Button
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingViewHolder {
        return BuildingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_building_level_button, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BuildingViewHolder, position: Int) {
        val button = holder.button
        // Colors and tint are applied on every bind because recycled buttons may come from another
        // position.
        button.context.getColorManager().apply {
            applyTextColorState(
                button, R.color.primary, R.color.white
            )
            tintViewBackground(button, R.color.primary)
        }

        val building = buildings[position]
        button.text = building?.displayName ?: holder.itemView.context.getString(R.string.parking_lots)
        // Comparing ids rather than references lets an equal-id Building from a newer list still
        // match the selection.
        button.isSelected = getBuildingId(building) == getBuildingId(selectedBuilding)
        if (button.isSelected) {
            // Keeps the current typeface family and only adds bold; the else branch resets to the
            // default face so a recycled bold button does not stay bold.
            button.setTypeface(button.typeface, Typeface.BOLD)
        } else {
            button.setTypeface(null, Typeface.NORMAL)
        }
        button.setOnClickListener {
            // Clicking the already-selected button does nothing, so the callback never fires twice
            // for the same building.
            if (!it.isSelected) {
                // The old index is looked up before selectedBuilding is overwritten, so the
                // previous button can be redrawn as unselected.
                val previouslySelectedPosition = buildings.indexOf(selectedBuilding)
                selectedBuilding = building
                notifyItemChanged(previouslySelectedPosition)
                notifyItemChanged(position)
                onBuildingSelected(building)
            }
        }

        // Item margins depend on position: with three buttons, position 0 gets the label start
        // margin, 1 gets only the button start margin, and 2 gets it on both sides; a one-item
        // list only takes the first branch.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        if (position == 0) {
            layoutParams.marginStart = holder.itemView.context.resources
                .getDimensionPixelSize(R.dimen.buildings_label_start_margin)
            layoutParams.marginEnd = 0
        } else if (position == itemCount - 1) {
            layoutParams.marginStart = holder.itemView.context.resources
                .getDimensionPixelSize(R.dimen.building_button_start_margin)
            layoutParams.marginEnd = holder.itemView.context.resources
                .getDimensionPixelSize(R.dimen.building_button_start_margin)
        } else {
            layoutParams.marginStart = holder.itemView.context.resources
                .getDimensionPixelSize(R.dimen.building_button_start_margin)
            layoutParams.marginEnd = 0
        }
    }

    override fun getItemCount() = buildings.size

    fun getBuildingId(building: Building?): Int {
        return building?.id ?: -1
    }

    /**
     * Does not call onBuildingSelected, and redraws everything because the previous position is
     * not looked up.
     */
    fun setSelectedBuilding(building: Building) {
        selectedBuilding = building
        notifyDataSetChanged()
    }

    /**
     * Returns null when the selected building is not in the list, where indexOf gives -1.
     */
    fun getSelectedPosition(): Int? {
        val position = buildings.indexOf(selectedBuilding)
        return if (position in 0 until itemCount) {
            position
        } else {
            null
        }
    }
}
