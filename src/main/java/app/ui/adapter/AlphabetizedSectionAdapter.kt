/*
 * Shows a list of items in a RecyclerView split into sections by the first character of each
 * item's sort key, with a header row before each section. The constructor filters once with an
 * empty query and decides from that result, once, whether sections are used at all. applyFilter
 * later rebuilds the display list with a case-insensitive substring match. Header rows are
 * wrappers with a null item, which become view type 0 and are inflated from the header layout.
 * Subclasses supply sort keys, item holders and item binding.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edu.miami.uhealth.R
import decoration.StickySectionHeaderDecoration

abstract class AlphabetizedSectionAdapter<T, VH : RecyclerView.ViewHolder>(
    private val items: List<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickySectionHeaderDecoration.SectionHeaderAdapter {

    companion object

    private val grouped: Boolean
    private var displayItems: List<ItemWrapper<T>>

    override fun headerLayoutRes(): Int = R.layout.view_alphabetized_section_header

    /**
     * A sticky header over an item row shows that item's letter, because every wrapper carries its
     * group; out-of-range positions leave the view unchanged.
     */
    override fun bindHeader(header: View, position: Int) {
        if (position in displayItems.indices) {
            val group = displayItems[position].group
            (header as TextView).text = group.toString()
        }
    }

    init {
        val filtered = filterWrappers("")
        // Letter headers are only used for at least 20 items spread over more than one initial
        grouped = filtered.size >= 20 && filtered.distinctBy { it.group }.size > 1
        // grouped has to be assigned before this call, since groupByInitial reads it.
        displayItems = groupByInitial(filtered)
    }

    private fun filterWrappers(query: String): List<ItemWrapper<T>> {
        return items
            .map { it.getSortKey() to it }
            .filter { it.first.isNotBlank() }
            .filter { it.first.contains(query, ignoreCase = true) }
            .map { ItemWrapper(it.first[0], it.second) }
    }

    /**
     * Sections sort by Char value, so 'Z' comes before 'a', and 'a' and 'A' form separate
     * sections. Items keep their input order within a section.
     */
    private fun groupByInitial(items: List<ItemWrapper<T>>): List<ItemWrapper<T>> {
        if (!grouped) return items
        val grouped = items.groupBy { it.group }
        return grouped.entries
            .sortedBy { it.key }
            .flatMap { (letter, items) ->
                listOf(ItemWrapper<T>(group = letter, item = null)) + items
            }
    }

    protected abstract fun T.getSortKey(): String

    protected fun getDisplayItems(): List<ItemWrapper<T>> = displayItems

    @SuppressLint("NotifyDataSetChanged")
    fun applyFilter(searchTerm: String) {
        // grouped is not recomputed, so a filter that leaves a single letter still shows its
        // header.
        displayItems = groupByInitial(filterWrappers(searchTerm))
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            bindHeader(holder.itemView, position)
        } else {
            bindItem(holder as VH, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        0 -> HeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(headerLayoutRes(), parent, false)
        )

        else -> createItemViewHolder(parent)
    }

    override fun getItemCount(): Int = displayItems.size

    override fun getItemViewType(position: Int): Int = when {
        // Each header wrapper has a null item, so this gives type 0, which onCreateViewHolder maps
        // to HeaderViewHolder.
        displayItems[position].item == null -> 0
        else -> 1
    }

    protected abstract fun createItemViewHolder(parent: ViewGroup): VH

    protected abstract fun bindItem(holder: VH, position: Int)

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    data class ItemWrapper<T>(
        val group: Char,
        val item: T?
    )
}
