/*
 * Shows an EHR card's links as a list, each paired with an alert count that appears as a badge.
 * The owning card builds the Pair list and calls submitList whenever counts change, and DiffUtil
 * redraws only the rows that differ. Each row gets its icon from Glide, a tint from the link and
 * the adapter-wide text color on its divider and label. A tap passes the row position and the link
 * to the onLinkClicked callback given at construction.
 */
package app.dashboard2

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.ui.binding.DashboardEhrLinkItemBinding
import com.bumptech.glide.Glide
import com.prinelio.client.data.model.db.dashboard.EHRCardLink
import edu.miami.uhealth.R

internal class DashboardLinksAdapter(
    @param:ColorInt private val textColor: Int,
    private val onLinkClicked: (linkIndex: Int, EHRCardLink) -> Unit,
) : ListAdapter<Pair<EHRCardLink, Int>, DashboardLinksAdapter.LinkViewHolder>(linkDiffCallback) {

    /**
     * Identity is the link alone, while content equality also compares the count, so a changed
     * count for the same link rebinds that row in place instead of treating it as a new item.
     */
    private class LinkDiffCallback : DiffUtil.ItemCallback<Pair<EHRCardLink, Int>>() {
        override fun areItemsTheSame(
            oldItem: Pair<EHRCardLink, Int>,
            newItem: Pair<EHRCardLink, Int>,
        ): Boolean = oldItem.first == newItem.first

        override fun areContentsTheSame(
            oldItem: Pair<EHRCardLink, Int>,
            newItem: Pair<EHRCardLink, Int>,
        ): Boolean = oldItem == newItem
    }

    private companion object {
        val linkDiffCallback = LinkDiffCallback()

        /**
         * Routes a cell tap to the adapter's callback; the tapped view is accepted but not used.
         */
        fun handleLinkClick(adapter: DashboardLinksAdapter, linkIndex: Int, link: EHRCardLink, @Suppress("UNUSED_PARAMETER") view: View) {
            adapter.onLinkClicked(linkIndex, link)
        }
    }

    class LinkViewHolder(val binding: DashboardEhrLinkItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder = LinkViewHolder(
        DashboardEhrLinkItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        val linkWithCount = getItem(position)
        val link = linkWithCount.first
        val alertCount = linkWithCount.second
        with(holder.binding) {
            Glide.with(root.context).load(link.iconUrl).into(icon)
            // A null iconTint sets the tint list to null, which clears any tint left from an
            // earlier bind of this recycled holder.
            icon.imageTintList = link.iconTint?.let(ColorStateList::valueOf)
            topDivider.setBackgroundColor(textColor)
            label.setTextColor(textColor)
            label.text = link.title
            // Counts 0 to 99 show as digits, for example 42 shows "42", while 100 or more show the
            // ninety_nine_plus string.
            badge.text = if (alertCount < 100) alertCount.toString() else badge.context.getString(R.string.ninety_nine_plus)
            with(root.context.getColorManager()) {
                tintViewBackground(badge, R.color.quick_links_card_badge_bg)
                applyTextColor(badge, R.color.quick_links_card_badge_text)
            }
            // A zero count hides the badge even though its text is set above.
            badge.isVisible = alertCount > 0
            cell.setOnClickListener { view -> handleLinkClick(this@DashboardLinksAdapter, position, link, view) }
        }
    }

}
