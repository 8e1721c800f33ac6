/*
 * Shows a list of strings and marks one chosen row in bold with the primary text color, while the
 * other rows stay normal and dark grey. Callers pass the list, the selected index and the tap
 * callback together through update, which redraws every row. Binding reads all three fields, so
 * the list stays empty until update has run.
 */
package app.indoor

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.ui.binding.BuildingFloorCellBinding
import edu.miami.uhealth.R

class ChoiceListAdapter : RecyclerView.Adapter<ChoiceListAdapter.ChoiceViewHolder>() {

    var items: List<String> = emptyList()
        private set

    /**
     * -1 matches no position, so until update sets a real index every row binds as unselected.
     */
    private var selectedPosition: Int = -1
    private var itemClickListener: ((Int) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun update(items: List<String>, selectedPosition: Int, onItemClick: (Int) -> Unit) {
        this.items = items
        this.selectedPosition = selectedPosition
        this.itemClickListener = onItemClick
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        return ChoiceViewHolder(
            BuildingFloorCellBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val item = items[position]
        // The bold-or-normal style value also decides the text color below, so style and color
        // always change together.
        val isSelected = if (position == selectedPosition) Typeface.BOLD else Typeface.NORMAL
        with(holder.binding) {
            label.text = item
            root.context.getColorManager().applyTextColor(label,
                if (isSelected == Typeface.BOLD) R.color.primary else R.color.dark_grey)
            label.setTypeface(null, isSelected)
            // The callback gets the position from bind time. This stays in step with items because
            // update always rebinds the whole list.
            cell.setOnClickListener { itemClickListener?.invoke(position) }
        }
    }

    class ChoiceViewHolder(val binding: BuildingFloorCellBinding) : RecyclerView.ViewHolder(binding.root)
}
