/*
 * Base list adapter for rows with one highlighted selection: subclasses give each item a string
 * key and label, a row click reports the item through the callback, and setSelectedItem records
 * the choice and redraws the affected rows.
 */
package app.selection

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DataChangeItemBinding

abstract class SelectableListAdapter<T>(
    private val onItemSelected: (T) -> Unit,
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, SelectableListAdapter.ItemViewHolder>(diffCallback) {

    class ItemViewHolder(val binding: DataChangeItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Kept apart from currentList, so submitting a new list does not clear it; rows compare
     * against it by key.
     */
    private var selectedItem: T? = null

    fun getSelectedItem(): T? = selectedItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            DataChangeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    abstract fun keyOf(item: T): String
    abstract fun labelOf(item: T): String

    /**
     * Selecting B while A is selected redraws the rows keyed A and B; a null entry, from no new or
     * no previous selection, matches no row because keyOf always returns a String.
     */
    fun setSelectedItem(item: T?) {
        // Keys of the new and the previous selection; every row with one of them is redrawn
        val changedKeys = listOf(item?.let { keyOf(it) }, selectedItem?.let { keyOf(it) })

        selectedItem = item
        for ((index, value) in currentList.withIndex()) {
            if (changedKeys.contains(keyOf(value))) notifyItemChanged(index)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // The bold state matches selectedItem by key, as the redraws above do.
        val isSelected = selectedItem?.let { keyOf(it) == keyOf(item) } == true
        holder.binding.nameText.text = labelOf(item)
        holder.binding.nameText.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        holder.binding.selectedIcon.visibility =
            if (isSelected) View.VISIBLE else View.GONE

        // A click only reports the item; the highlight changes only when setSelectedItem is
        // called.
        holder.binding.root.setOnClickListener {
            onItemSelected(item)
        }
    }
}
