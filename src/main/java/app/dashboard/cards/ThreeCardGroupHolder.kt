package app.dashboard.cards

import android.view.View
import app.ui.binding.DashboardCardGroupMultipleBinding
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import edu.miami.uhealth.R
import ui.dashboard.DashboardCardHolder

/**
 * View holder implementation for a card group with three cards.
 */
class ThreeCardGroupHolder(
    private val binding: DashboardCardGroupMultipleBinding,
    cardClicked: (DashboardCardData, String) -> Unit
) : DashboardCardHolder(binding.root, cardClicked) {

    // fixed dimens used to calculate how much to scale the card's height (so the height matches
    // the tallest the card can be based on its size)
    private val heightS: Int
    private val heightM: Int
    private val heightXl: Int

    init {
        // Dimensions are read once per holder, already converted to whole pixels.
        val resources = binding.root.context.resources
        heightS =
            resources.getDimensionPixelSize(R.dimen.dashboard_card_group_height_s)
        heightM =
            resources.getDimensionPixelSize(R.dimen.dashboard_card_group_height_m)
        heightXl =
            resources.getDimensionPixelSize(R.dimen.dashboard_card_group_height_xl)
    }

    /**
     * Binds data to card UI elements
     *
     * @param cardGroup Object containing card state information
     */
    fun bindCards(cardGroup: DashboardCardGroup): Unit = with(binding) {
        // cards needs at least three entries. Any fourth entry is never bound, since the
        // bottom-left card is hidden.
        topLeftCard.setup(cardGroup.cards[0])
        topRightCard.setup(cardGroup.cards[1])
        bottomRightCard.setup(cardGroup.cards[2], showExtraText = false)

        // only 3 cards, so hide the extra one
        bottomLeftCard.root.visibility = View.GONE

        // have to post this so we can measure the views after they are laid out
        binding.root.post {
            // Heights are zero until the first layout pass, so posting lets applyCardScale read
            // measured sizes.
            applyCardScale(binding, this@ThreeCardGroupHolder)
        }
    }

    companion object {

        /**
         * The tallest of the three views should take up all the space of the section. This function
         * measures all the views and then sets the height of each based on which is the tallest.
         * The height does not need to match exactly, just by some percent or two.
         *
         * @param binding Binding to the view
         * @param viewHolder A view holder that already has the heights of each card set (the minimum
         * height of the card)
         */
        private fun applyCardScale(
            binding: DashboardCardGroupMultipleBinding,
            viewHolder: ThreeCardGroupHolder,
        ) {
            // This uses the same scaling as the four-card group but with three ratios: top-left
            // against heightXl, top-right against heightM and bottom-right against heightS. For
            // example, if top-left measures 330 px against heightXl of 300 px, all three cards get
            // factor 1.1. If every ratio is below 1, the factor becomes 1.
            with(binding) {
                // get scaling factors (percentage of existing height) based on the fixed max height of the card verses the measured height
                val scaleFactors = listOf(
                    topLeftCard.root.height.toFloat() / viewHolder.heightXl,
                    topRightCard.root.height.toFloat() / viewHolder.heightM,
                    bottomRightCard.root.height.toFloat() / viewHolder.heightS
                )

                // remove anything that is below 1, as we don't want to make any of the cards smaller than the minimum height
                val maxScaleFactor = scaleFactors.maxOf { it }.coerceAtLeast(1f)

                // set the heights of all the cards
                viewHolder.setCardHeight(topLeftCard.root, viewHolder.heightXl, maxScaleFactor)
                viewHolder.setCardHeight(topRightCard.root, viewHolder.heightM, maxScaleFactor)
                viewHolder.setCardHeight(
                    bottomRightCard.root,
                    viewHolder.heightS,
                    maxScaleFactor
                )
                // Asks for a new layout pass so the rescaled heights are applied.
                root.requestLayout()
            }
        }
    }
}
