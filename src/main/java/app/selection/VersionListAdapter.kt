/*
 * Selectable list of integer versions, keyed and labelled by their decimal text, with the shared
 * row's id and internal-label views hidden.
 */
package app.selection

import android.view.View
import androidx.recyclerview.widget.DiffUtil

class VersionListAdapter(
    onVersionSelected: (Int) -> Unit
) : SelectableListAdapter<Int>(
    onVersionSelected,
    DIFF_CALLBACK
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
        }
    }

    override fun keyOf(item: Int) = item.toString()
    override fun labelOf(item: Int) = item.toString()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.binding.idText.visibility = View.GONE
        holder.binding.internalLabel.visibility = View.GONE
    }

    /**
     * Returns -1 when nothing is selected or the selected version is no longer in currentList.
     */
    fun getSelectedIndex(): Int = currentList.indexOf(getSelectedItem())
}
