/*
 * Shows care filters as toggle buttons in a RecyclerView list. A tap reports the filter's care
 * group id to onFilterClick, or null for a filter without a group. ListAdapter diffs each
 * submitted list against the previous one with DIFF_CALLBACK.
 */
package melretra

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CareFilterBinding
import com.prinelio.client.ui.care.map.CareNearYouMapViewModel
import edu.miami.uhealth.R

class CareFilterAdapter(
    private val onFilterClick: (groupId: Int?) -> Unit
) : ListAdapter<CareNearYouMapViewModel.CareFilter, CareFilterAdapter.FilterViewHolder>(
    DIFF_CALLBACK
) {
    class FilterViewHolder(
        val binding: CareFilterBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FilterViewHolder {
        val binding = CareFilterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FilterViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: FilterViewHolder,
        position: Int
    ) {
        val filter = getItem(position)
        val filterButton = holder.binding.root

        // A filter with no careGroup gets the "all" label, no icon url or tint, and reports a null
        // id when clicked.
        filterButton.setLabel(filter.careGroup?.title ?: filterButton.context.getString(R.string.all))
        filterButton.loadIcon(filter.careGroup?.iconImageUrl, filter.careGroup?.iconTintColor)
        filterButton.setToggleSelected(filter.selected)
        // The listener captures this filter at bind time, so rebinding the holder replaces it with
        // the new item's id.
        filterButton.setOnClickListener {
            onFilterClick.invoke(filter.careGroup?.id)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CareNearYouMapViewModel.CareFilter>() {
            // Contents are compared with ==, so a filter whose equality changes, such as its
            // selected flag, is rebound.
            override fun areContentsTheSame(
                oldItem: CareNearYouMapViewModel.CareFilter,
                newItem: CareNearYouMapViewModel.CareFilter
            ): Boolean = oldItem == newItem

            // Items match on careGroup cardId, so two filters without a group both compare null
            // and count as the same item.
            override fun areItemsTheSame(
                oldItem: CareNearYouMapViewModel.CareFilter,
                newItem: CareNearYouMapViewModel.CareFilter
            ): Boolean = oldItem.careGroup?.cardId == newItem.careGroup?.cardId

        }
    }
}
