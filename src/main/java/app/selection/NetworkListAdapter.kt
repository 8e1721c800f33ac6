/*
 * Selectable list of networks in which the name serves as diff identity, selection key and label,
 * so two networks with the same name count as one row.
 */
package app.selection

import androidx.recyclerview.widget.DiffUtil
import com.prinelio.client.data.model.api.environment.Network

class NetworkListAdapter(
    onNetworkSelected: (Network) -> Unit
) : SelectableListAdapter<Network>(
    onNetworkSelected,
    DIFF_CALLBACK
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Network>() {
            override fun areItemsTheSame(oldItem: Network, newItem: Network) =
                oldItem.name == newItem.name
            override fun areContentsTheSame(oldItem: Network, newItem: Network) = oldItem == newItem
        }
    }

    override fun keyOf(item: Network) = item.name
    override fun labelOf(item: Network) = item.name
}
