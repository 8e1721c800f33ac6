/*
 * Binds a dashboard card group as one compact, left-aligned card, inflated into the group root
 * once per holder, with the height and close-button rules taken from DashboardCardViewHolder.
 */
package app.dashboard4

import android.view.LayoutInflater
import app.ui.binding.DashboardCardGroupBinding
import app.ui.binding.ViewDashboardCardLeftAlignedBinding
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup

class CompactCardViewHolder(binding: DashboardCardGroupBinding,
                            cardClicked: (card: DashboardCardData, origin: String) -> Unit,
                            closeButtonClicked: (DashboardCardGroup) -> Unit) :
    DashboardCardViewHolder(binding.root, cardClicked, closeButtonClicked) {

    /**
     * attachToParent is true, so the card view joins the group root here and every later bind
     * reuses it.
     */
    private val cardBinding = ViewDashboardCardLeftAlignedBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, true)

    /**
     * Throws when the group is empty or its first card is not DashboardCardData, because of the
     * index and the as cast.
     */
    fun bind(cardGroup: DashboardCardGroup) {
        // Only the group's first card is shown
        val card = cardGroup.cards[0] as DashboardCardData

        cardBinding.setupCompact(card, true, true)

        cardBinding.root.applyCardHeight(card.height)
        cardBinding.closeButton.bindCloseButton(cardGroup)
    }
}
