/*
 * Renders a care card with up to four group tiles and a see-more button inside the group
 * container. The card layout is inflated once in the constructor, and bindCard then colors it,
 * binds the title, wires the see-more button and binds each tile by index. Every click goes
 * through the base class helpers, which log analytics before calling openCareGroup on the
 * context's action handler.
 */
package app.dashboard.carenearyou

import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import edu.miami.uhealth.R
import analytics.loadImageInto
import app.data.getActionHandler
import app.ui.binding.DashboardCardGroupBinding
import app.ui.binding.DashboardQuanoTixCardBinding
import app.ui.binding.IconLabelBinding

class CareCardViewHolder(
    binding: DashboardCardGroupBinding
) : DashboardCardHolder(binding.root) {
    /**
     * attachToRoot is true, so the card becomes a child of the container root and is reused across
     * bindCard calls.
     */
    private val cardBinding = DashboardQuanoTixCardBinding.inflate(
        LayoutInflater.from(binding.root.context),
        binding.root,
        true
    )

    fun bindCard(card: DashboardCardData.Care) {
        cardBinding.root.setCardBackgroundColor(card.backgroundColor)

        cardBinding.titleText.bindTitle(card)

        cardBinding.seeMoreButton.bindSeeMoreButton(card){
            cardBinding.root.context.getActionHandler().openCareGroup(
                cardBinding.root,
                card.careCard
            )
        }
        // Shown only when the groups outnumber the four tiles: five groups show it, and exactly
        // four hide it.
        cardBinding.seeMoreButton.isVisible = card.groups.size > 4

        cardBinding.careGroup1.bindCareGroup(card = card, groupIndex = 0)
        cardBinding.careGroup2.bindCareGroup(card = card, groupIndex = 1)
        cardBinding.careGroup3.bindCareGroup(card = card, groupIndex = 2)
        cardBinding.careGroup4.bindCareGroup(card = card, groupIndex = 3)
    }

    fun IconLabelBinding.bindCareGroup(
        card: DashboardCardData.Care,
        groupIndex: Int
    ) {
        val groupCount = card.groups.size
        val iconSize: Int = root.resources.getDimensionPixelSize(
            when {
                // Four or more groups get the medium icon and fewer get the large one. The size is
                // set even on tiles that are then hidden.
                groupCount >= 4 -> R.dimen.find_care_card_group_icon_size_medium
                else -> R.dimen.find_care_card_group_icon_size_large
            }
        )
        icon.layoutParams.apply {
            this.width = iconSize
            this.height = iconSize
        }

        if (groupCount > groupIndex) {
            val group = card.groups[groupIndex]
            label.bindTextAndColor(group.title, card.textColor)
            icon.loadImageInto(
                imageUrl = group.iconImageUrl,
                tintColor = group.iconTintColor,
            )

            root.bindGroupClick(
                card = card,
                groupIndex = groupIndex
            ) {
                // Passes this group's id, while the see-more button opens the same care card
                // without one.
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
