/*
 * Lists distance options in miles, plus one trailing cell for any distance, which is represented
 * as null. The row whose value equals selectedDistance is highlighted. When selection is enabled,
 * a tap reports the value to onMilesSelected and then highlights it. Both state setters rebind
 * every row through notifyDataSetChanged. For example, options [5, 10, 25] give four rows, and
 * position 3 binds null.
 */
package ui.distance

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import edu.miami.uhealth.R

class DistanceAdapter(
    val distanceOptions: List<Int>,
    private val onMilesSelected: (Int?) -> Unit
) : RecyclerView.Adapter<DistanceAdapter.DistanceViewHolder>() {

    class DistanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cell layout's root must be a TextView, or this cast throws.
         */
        val textView: TextView = itemView as TextView
    }

    /**
     * Starts false, so no row responds to taps until setSelectionEnabled(true).
     */
    private var selectionEnabled = false

    /**
     * Null also matches the trailing any-distance row, so that row is highlighted before any
     * selection.
     */
    private var selectedDistance: Int? = null

    fun setSelectionEnabled(enabled: Boolean) {
        this.selectionEnabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Does not call onMilesSelected; a value not in distanceOptions leaves every row
     * unhighlighted.
     */
    fun setSelectedDistance(distanceMiles: Int?) {
        selectedDistance = distanceMiles
        notifyDataSetChanged()
    }

    private fun onItemClick(distance: Int?, view: View) {
        onMilesSelected.invoke(distance)
        setSelectedDistance(distance)
    }

    override fun getItemCount(): Int {
        return distanceOptions.size + 1 // Add 1 to include "Any Distance" option
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DistanceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_distance_selector_cell, parent, false)
        return DistanceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DistanceViewHolder, position: Int) {
        // Any position at or past the list size is the extra any-distance row.
        val distance = if (position >= distanceOptions.size) {
            null
        } else {
            distanceOptions[position]
        }

        holder.textView.apply {

            text = distance?.toString() ?: holder.itemView.context.getString(R.string.any_distance)
            // Int? equality compares values, so two nulls match.
            if (distance == selectedDistance) {
                holder.itemView.context.getColorManager().tintViewBackground(holder.textView, R.color.primary)
                setTextColor(Color.WHITE)
            } else {
                holder.itemView.context.getColorManager().tintViewBackground(holder.textView, R.color.white)
                setTextColor(ContextCompat.getColor(context, R.color.text_gray_2))
            }
            // The listener is cleared when disabled because recycled holders may still carry one
            // from an earlier bind.
            if (selectionEnabled) {
                setOnClickListener { view -> onItemClick(distance, view) }
            } else {
                setOnClickListener(null)
            }
            // setOnClickListener with a listener turns clickable on, so clickability is set
            // explicitly afterwards.
            isClickable = selectionEnabled
            isFocusable = selectionEnabled
        }
    }
}
