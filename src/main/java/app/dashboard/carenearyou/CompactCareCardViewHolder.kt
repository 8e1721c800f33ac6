/*
 * Renders a compact care card with at most two group tiles split by a divider. bindCard colors the
 * card, binds the title and binds both tiles by index. It then colors the divider with the card's
 * text color and shows it only if the second tile ended up visible. Tile clicks log analytics
 * through the base class before opening the group.
 */
package app.dashboard.carenearyou

import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import analytics.loadImageInto
import app.data.getActionHandler
import app.ui.binding.DashboardCardQuanoTixTwoGroupsBinding
import app.ui.binding.DashboardCardGroupBinding
import app.ui.binding.IconLabelItemBinding

class CompactCareCardViewHolder(
    binding: DashboardCardGroupBinding
) : DashboardCardHolder(binding.root) {
    private val cardBinding = DashboardCardQuanoTixTwoGroupsBinding.inflate(
        LayoutInflater.from(binding.root.context),
        binding.root,
        true
    )

    fun bindCard(card: DashboardCardData.Care) {
        cardBinding.root.setCardBackgroundColor(card.backgroundColor)

        cardBinding.titleText.bindTitle(card)

        cardBinding.careGroup1.bindCompactGroup(card = card, groupIndex = 0)
        cardBinding.careGroup2.bindCompactGroup(card = card, groupIndex = 1)

        cardBinding.careGroupDivider.setBackgroundColor(card.textColor)
        // This must run after careGroup2 is bound because it copies that tile's visibility, so a
        // card with one group hides the divider.
        cardBinding.careGroupDivider.isVisible = cardBinding.careGroup2.root.isVisible
    }

    fun IconLabelItemBinding.bindCompactGroup(
        card: DashboardCardData.Care,
        groupIndex: Int
    ) {
        // An index at or past the group count hides the tile instead of reading the list, so a
        // one-group card hides careGroup2.
        if (card.groups.size > groupIndex) {
            val group = card.groups[groupIndex]

            label.bindTextAndColor(group.title, card.textColor)
            icon.loadImageInto(
                imageUrl = group.iconImageUrl,
                tintColor = group.iconTintColor,
            )

            root.bindGroupClick(
                card = card, groupIndex = groupIndex
            ) {
                root.context.getActionHandler().openCareGroup(
                    cardBinding.root,
                    card.careCard,
                    group.id
                )
            }
            root.isVisible = true
        } else {
            root.isVisible = false
        }
    }
}
