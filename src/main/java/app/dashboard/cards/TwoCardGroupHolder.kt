package app.dashboard.cards

import android.view.Gravity
import android.view.View
import app.ui.binding.DashboardCardGroupMultipleBinding
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import ui.dashboard.DashboardCardHolder

/**
 * View holder for two cards
 */
class TwoCardGroupHolder(
    private val binding: DashboardCardGroupMultipleBinding,
    cardClicked: (DashboardCardData, String) -> Unit,
) : DashboardCardHolder(binding.root, cardClicked) {

    /**
     * Binds data to card UI elements
     *
     * @param cardGroup Object containing card state information
     */
    fun bindCards(cardGroup: DashboardCardGroup): Unit = with(binding) {
        // cards must hold at least two entries or this throws IndexOutOfBoundsException; entries
        // past index 1 are ignored.
        topLeftCard.setup(cardGroup.cards[0])
        topRightCard.setup(cardGroup.cards[1])
        // Keeps the content pinned to the top when a card is stretched to the taller card's
        // height.
        topLeftCard.contentContainer.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        topRightCard.contentContainer.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        // only two cards, so hide the bottom row
        bottomRightCard.root.visibility = View.GONE
        bottomLeftCard.root.visibility = View.GONE

        // have to post this so we can measure the views after they are laid out
        binding.root.post {
            // Heights are zero until the first layout pass, so reading them in a posted block
            // rather than inline gives the measured sizes.
            equalizeTopCardHeights(binding, this@TwoCardGroupHolder)
        }
    }

    companion object {

        /**
         * The tallest of the two views should take up all the space of the row. Measure the views
         * and set the heights of each view equal to the tallest one.
         *
         * @param binding Binding to the view
         * @param viewHolder A view holder that already has the heights of each card set (the minimum
         * height of the card)
         */
        private fun equalizeTopCardHeights(
            binding: DashboardCardGroupMultipleBinding,
            viewHolder: TwoCardGroupHolder,
        ) {
            with(binding) {
                // measure the height of each card view
                val tallestCardHeight = maxOf(
                    topLeftCard.root.height,
                    topRightCard.root.height,
                )
                // set both cards to the tallest height
                viewHolder.setCardHeight(topLeftCard.root, tallestCardHeight)
                viewHolder.setCardHeight(topRightCard.root, tallestCardHeight)
                // Asks for a new layout pass so both cards are laid out at the shared height.
                root.requestLayout()
            }
        }
    }
}
