/*
 * Adapter for data channels that adds the channel id and an internal marker to the shared
 * selectable row, and shares a deep link to the channel on long press.
 */
package app.selection

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import app.ui.binding.DataChangeItemBinding
import com.prinelio.client.data.model.api.discovery.DataChannelMetadata
import app.core.buildUniversalObject
import app.core.getSchemeUriBuilder
import app.core.shareDeepLink

class ChannelListAdapter(
    onChannelSelected: (DataChannelMetadata) -> Unit
) : SelectableListAdapter<DataChannelMetadata>(
    onChannelSelected,
    DIFF_CALLBACK
) {
    companion object {
        /**
         * Rows are the same channel when ids match, and redraw only when the items differ by ==.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DataChannelMetadata>() {
            override fun areItemsTheSame(oldItem: DataChannelMetadata, newItem: DataChannelMetadata) =
                oldItem.id == newItem.id
            override fun areContentsTheSame(
                oldItem: DataChannelMetadata,
                newItem: DataChannelMetadata
            ) = oldItem == newItem
        }

        /**
         * Builds a link for the path downloadData?channelId=<id>, titled with the channel label,
         * and shares it under "channel-share"; returning true consumes the long press.
         */
        private fun shareChannel(binding: DataChangeItemBinding, channel: DataChannelMetadata, it: View): Boolean {
            val context = binding.root.context
            val linkProperties = buildUniversalObject(
                context,
                "downloadData?channelId=${channel.id}",
                channel.label
            )
            shareDeepLink(linkProperties, context, "channel-share", getSchemeUriBuilder())
            return true
        }
    }

    override fun keyOf(item: DataChannelMetadata) = item.id
    override fun labelOf(item: DataChannelMetadata) = item.label

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val channel = getItem(position)
        // The base class sets the label, bold state and click handler first; the channel views
        // follow.
        super.onBindViewHolder(holder, position)

        val binding = holder.binding
        binding.idText.text = channel.id
        // Visibility is set on every bind because recycled holders keep what the previous row set.
        binding.idText.visibility = View.VISIBLE
        binding.internalLabel.visibility = if (channel.internal) View.VISIBLE else View.GONE

        binding.root.setOnLongClickListener { shareChannel(binding, channel, it) }
    }
}
