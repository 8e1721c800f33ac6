/*
 * Adapter for a single-choice list of filters, shown as radio-button rows sorted and sectioned by
 * their labels. The choice lives in selectedFilter; select, selectSilently and reset change it,
 * call onFilterSelected when asked, and refresh the affected rows so bindItem redraws their radio
 * buttons.
 */
package app.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.ui.adapter.AlphabetizedSectionAdapter
import app.ui.binding.FilterRadioButtonBinding

abstract class FilterAdapter<T>(
    filters: List<T>,
    selectedFilter: T?,
    private val onFilterSelected: ((T?) -> Unit)?
    ) : AlphabetizedSectionAdapter<T, FilterAdapter.FilterViewHolder>(items = filters) {

    /**
     * Writable from outside, but only select also calls the listener and refreshes rows.
     */
    var selectedFilter: T? = selectedFilter

    /** The text a filter row shows; rows are sorted and grouped by it. */
    abstract fun T.toLabel(): String

    /**
     * Sorting by label makes the sections follow the text the user actually sees.
     */
    override fun T.getSortKey() = toLabel()

    override fun bindItem(holder: FilterViewHolder, position: Int) {
        // Rows whose item is null are left unbound.
        val filter = getDisplayItems()[position].item ?: return
        with(holder) {
            binding.label.text = filter.toLabel()
            with(binding.radioButton) {
                binding.root.context.getColorManager().tintCompoundButtonDefault(this)
                // The check state is worked out again on every bind, so a row refreshed by
                // notifyItemChanged shows the current selectedFilter.
                isChecked = filter == selectedFilter
            }
            with(binding.cell) {
                setOnClickListener {
                    select(filter)
                }
            }

            with(binding.divider) {
                // hide divider for last item in a section
                visibility = if (position < getDisplayItems().size - 1 && getItemViewType(position + 1) == 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    override fun createItemViewHolder(parent: ViewGroup) = FilterViewHolder(
        binding = FilterRadioButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )


    /**
     * The new value is stored before the listener runs, so the listener already sees it in
     * selectedFilter. Only the row of the previous selection is refreshed here.
     */
    fun select(filter: T?, invokeListener: Boolean = true) {
        val previousFilter = selectedFilter
        selectedFilter = filter

        if (invokeListener) {
            onFilterSelected?.invoke(filter)
        }

        // update UI (unless the previous selection was filtered out)
        previousFilter?.let {
            // -1 when that filter is not among the current display items, so nothing is notified.
            val previousPos = getDisplayItems().indexOfFirst { it.item == previousFilter }
            if (previousPos >= 0) {
                notifyItemChanged(previousPos)
            }
        }

    }



    /**
     * On top of select, the row of the new selection is refreshed too, so old and new radio
     * buttons both redraw without the listener firing; null skips this second step.
     */
    fun selectSilently(filter: T?) {
        select(filter, invokeListener = false)
        selectedFilter?.let {
            val selectedPos = getDisplayItems().indexOfFirst { it.item == selectedFilter }
            if (selectedPos >= 0)
                notifyItemChanged(selectedPos)
        }
    }



    /**
     * Unlike selectSilently, this passes null to the listener.
     */
    fun reset() {
        select(null)
    }


    class FilterViewHolder(val binding: FilterRadioButtonBinding) : RecyclerView.ViewHolder(binding.root)
}
