/*
 * Shows Pcap records in a RecyclerView. The repository's default pcap gets a title-only row and
 * all others get a detailed row. Each row's action button is styled from the pcap's state. Tapping
 * the button moves that state locally and then notifies the listener, and a long press is
 * forwarded. setPcaps swaps the whole list, and updatePcap copies one item's state.
 */
package app.pcap.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.data.resolveEntryPoint
import app.ui.binding.DefaultPcapItemBinding
import app.ui.binding.PcapItemBinding
import analytics.DateUtils2
import com.google.android.material.button.MaterialButton
import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.model.api.pcap.PcapState
import com.prinelio.client.data.repository.PcapRepository
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import edu.miami.uhealth.R

class PcapListAdapter(
    context: Context,
    private var pcaps: List<Pcap>,
    private val pcapsListener: PcapItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface PcapItemListener {
        fun onPcapLongPressed(pcap: Pcap)
        fun onPcapActivated(pcap: Pcap)
    }

    /**
     * Resolved once at construction through the entry point below, so the context is not kept. It
     * decides the view type and supplies the notes text.
     */
    private val repository: PcapRepository =
        context.resolveEntryPoint(PcapRepositoryProvider::class).pcapRepository()

    @dagger.hilt.EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PcapRepositoryProvider {
        fun pcapRepository(): PcapRepository
    }

    class PcapViewHolder(binding: PcapItemBinding) : RecyclerView.ViewHolder(binding.root), PcapItemHolder {
        val deviceInfo: TextView = binding.deviceInfo
        val pcapId: TextView = binding.pcapId
        val dialogNotes: TextView = binding.dialogNotesText
        val createdBy: TextView = binding.createdByText
        val createdAt: TextView = binding.createdAtText
        private val actionButton: MaterialButton = binding.actionButton

        override fun getItemView(): View {
            return itemView
        }

        override fun getActionButton(): MaterialButton {
            return actionButton
        }
    }

    class DefaultPcapViewHolder(binding: DefaultPcapItemBinding) : RecyclerView.ViewHolder(binding.root), PcapItemHolder {
        val title: TextView = binding.defaultPcapTitle
        private val actionButton: MaterialButton = binding.defaultPcapActionButton

        override fun getItemView(): View {
            return itemView
        }

        override fun getActionButton(): MaterialButton {
            return actionButton
        }
    }

    /**
     * Shared by both holders, so binding can style the button and set listeners without knowing
     * which layout it has.
     */
    interface PcapItemHolder {
        fun getItemView(): View
        fun getActionButton(): MaterialButton
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 inflates the default layout and any other value the detailed one. Views are not
        // attached to the parent, because RecyclerView attaches them itself.
        val viewHolder: RecyclerView.ViewHolder = if (viewType == 0) {
            val binding = DefaultPcapItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DefaultPcapViewHolder(binding)
        } else {
            val binding = PcapItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PcapViewHolder(binding)
        }
        return viewHolder
    }

    override fun getItemCount() = pcaps.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pcap = pcaps[position]
        if (holder.itemViewType == 0) {
            val defaultHolder = holder as DefaultPcapViewHolder
            val context = holder.itemView.context
            // The default row shows only a fixed title and none of the pcap's own fields.
            defaultHolder.title.text = context.getString(R.string.default_pcap)
        } else {
            val pcapHolder = holder as PcapViewHolder
            pcapHolder.dialogNotes.text = repository.getDisplayNotes(pcap)
            pcapHolder.createdBy.text = pcap.capturedBy
            pcapHolder.createdAt.text = DateUtils2.DateFormats.formatDateTime(pcap.capturedAt)
            pcapHolder.deviceInfo.text = pcap.deviceInfo
            pcapHolder.pcapId.text = pcap.id
        }
        val itemHolder = holder as PcapItemHolder
        val button: MaterialButton = itemHolder.getActionButton()
        // Any state not listed leaves the button's text and colors as they already were.
        when (pcap.state) {
            PcapState.NOT_DOWNLOADED -> styleButton(button, R.string.download, R.color.black, R.color.light_grey)
            PcapState.DOWNLOADED -> styleButton(button, R.string.set_active, R.color.white, R.color.core_blue)
            PcapState.ACTIVE -> styleButton(button, R.string.active, R.color.white, R.color.core_green)
            else -> { }
        }

        // These listeners are reset on every bind, so a recycled holder acts on the pcap now at
        // this position.
        button.setOnClickListener { onPcapClicked(pcap, button, it) }
        itemHolder.getItemView().setOnLongClickListener { onPcapLongClicked(pcap, it) }
    }

    // View type 0 is the default pcap, 1 any other pcap
    override fun getItemViewType(position: Int): Int =
        if (!repository.isDefaultPcap(pcaps[position])) 1 else 0

    /**
     * Matches by id and copies only the state. Every match is redrawn, and an id not in the list
     * does nothing. For example, a match at index 2 gets the new state, and notifyItemChanged(2)
     * rebinds that row and restyles its button.
     */
    fun updatePcap(pcap: Pcap) {
        pcaps.forEachIndexed { index, item ->
            if (item.id == pcap.id) {
                item.state = pcap.state
                notifyItemChanged(index)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPcaps(pcaps: List<Pcap>) {
        this.pcaps = pcaps
        notifyDataSetChanged()
    }

    private fun onPcapLongClicked(pcap: Pcap, view: View): Boolean {
        pcapsListener.onPcapLongPressed(pcap)
        return true
    }

    private fun onPcapClicked(pcap: Pcap, button: MaterialButton, view: View) {
        // The tapped row is restyled directly, not through a notification. The listener below runs
        // for every state, after any state change.
        when (pcap.state) {
            // Only the label and colors change; the state stays NOT_DOWNLOADED.
            PcapState.NOT_DOWNLOADED -> styleButton(button, R.string.downloading, R.color.white, R.color.core_blue)
            PcapState.ACTIVE -> {
                styleButton(button, R.string.set_active, R.color.white, R.color.core_blue)
                pcap.state = PcapState.DOWNLOADED
            }

            PcapState.DOWNLOADED -> {
                styleButton(button, R.string.active, R.color.white, R.color.core_green)
                // The previously active pcap goes back to downloaded
                val index = pcaps.indexOfFirst { it.state == PcapState.ACTIVE }
                if (index >= 0) {
                    pcaps[index].state = PcapState.DOWNLOADED
                    notifyItemChanged(index)
                }
                pcap.state = PcapState.ACTIVE
            }

            else -> { }
        }
        pcapsListener.onPcapActivated(pcap)
    }

    /**
     * Sets the label from a string resource, then applies the text color and background tint
     * through the context's color manager.
     */
    private fun styleButton(button: MaterialButton, textResId: Int, textColorResId: Int, bgColorResId: Int) {
        button.text = button.context.getString(textResId)
        button.context.getColorManager().applyTextColor(button, textColorResId)
        button.context.getColorManager().tintMaterialButton(button, bgColorResId)
    }
}
