/*
 * Binds a dashboard card group as one centered card, built like the compact holder but with the
 * centered layout and its setup call.
 */
package app.dashboard4

import android.view.LayoutInflater
import app.ui.binding.DashboardCardCenteredBinding
import app.ui.binding.DashboardCardGroupBinding
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup

class StandardCardViewHolder(binding: DashboardCardGroupBinding,
                             cardClicked: (card: DashboardCardData, origin: String) -> Unit,
                             closeButtonClicked: (DashboardCardGroup) -> Unit) :
    DashboardCardViewHolder(binding.root, cardClicked, closeButtonClicked) {

    /**
     * attachToParent is true, so the card view is added to the group root once, when the holder is
     * built.
     */
    private val cardBinding = DashboardCardCenteredBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, true)

    /**
     * Throws when the group is empty or its first card is not DashboardCardData, because of the
     * index and the as cast.
     */
    fun bind(cardGroup: DashboardCardGroup) {
        // Only the group's first card is shown
        val card = cardGroup.cards[0] as DashboardCardData

        cardBinding.setup(card, true, true)

        cardBinding.root.applyCardHeight(card.height)
        cardBinding.closeButton.bindCloseButton(cardGroup)
    }
}
