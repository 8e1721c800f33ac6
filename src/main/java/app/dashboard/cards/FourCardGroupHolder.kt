package app.dashboard.cards

import app.ui.binding.DashboardCardGroupMultipleBinding
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import edu.miami.uhealth.R
import ui.dashboard.DashboardCardHolder

/**
 * View holder implementation for a card group with four cards.
 */
class FourCardGroupHolder(
    private val binding: DashboardCardGroupMultipleBinding,
    cardClicked: (DashboardCardData, String) -> Unit
) : DashboardCardHolder(binding.root, cardClicked) {

    // fixed dimens used to calculate how much to scale the card's height (so the height matches
    // the tallest the card can be based on its size)
    private val heightXs: Int
    private val heightS: Int
    private val heightM: Int
    private val heightL: Int

    init {
        // Dimensions are read once per holder, already converted to whole pixels.
        val resources = binding.root.context.resources
        heightXs =
            resources.getDimensionPixelSize(R.dimen.dashboard_card_group_height_xs)
        heightS =
            resources.getDimensionPixelSize(R.dimen.dashboard_card_group_height_s)
        heightM =
            resources.getDimensionPixelSize(R.dimen.dashboard_card_group_height_m)
        heightL =
            resources.getDimensionPixelSize(R.dimen.dashboard_card_group_height_l)
    }

    /**
     * Binds data to card UI elements
     *
     * @param cardGroup Object containing card state information
     */
    fun bindCards(cardGroup: DashboardCardGroup): Unit = with(binding) {
        // cards needs at least four entries. Index order maps to top-left, top-right, bottom-right
        // and bottom-left, and each position is paired with heightL, heightS, heightM and heightXs
        // in applyCardScale.
        topLeftCard.setup(cardGroup.cards[0])
        topRightCard.setup(cardGroup.cards[1], showExtraText = false)
        bottomRightCard.setup(cardGroup.cards[2])
        bottomLeftCard.setup(cardGroup.cards[3], false, false)

        // have to post this so we can measure the views after they are laid out
        binding.root.post {
            // Heights are zero until the first layout pass, so posting lets applyCardScale read
            // measured sizes.
            applyCardScale(binding, this@FourCardGroupHolder)
        }
    }

    companion object {

        /**
         * The tallest of the four views should take up all the space of the section. This function
         * measures all the views and then sets the height of each based on which is the tallest.
         * The height does not need to match exactly, just by some percent or two.
         *
         * @param binding Binding to the view
         * @param viewHolder A view holder that already has the heights of each card set (the minimum
         * height of the card)
         */
        private fun applyCardScale(
            binding: DashboardCardGroupMultipleBinding,
            viewHolder: FourCardGroupHolder,
        ) {
            // Each card's measured height is divided by its own fixed height, and the largest
            // ratio is used for all four cards. For example, if top-right measures 120 px against
            // heightS of 100 px, the ratio is 1.2. If every ratio is below 1, the factor becomes
            // 1.
            with(binding) {
                // get scaling factors (percentage of existing height) based on the fixed max height of the card verses the measured height
                val scaleFactors = listOf(
                    topLeftCard.root.height.toFloat() / viewHolder.heightL,
                    topRightCard.root.height.toFloat() / viewHolder.heightS,
                    bottomRightCard.root.height.toFloat() / viewHolder.heightM,
                    bottomLeftCard.root.height.toFloat() / viewHolder.heightXs
                )
                // remove anything that is below 1, as we don't want to make any of the cards smaller than the minimum height
                var maxScaleFactor = scaleFactors.maxOf { it }.coerceAtLeast(1f)

                // set the heights of all the cards
                viewHolder.setCardHeight(topLeftCard.root, viewHolder.heightL, maxScaleFactor)
                viewHolder.setCardHeight(topRightCard.root, viewHolder.heightS, maxScaleFactor)
                viewHolder.setCardHeight(
                    bottomRightCard.root,
                    viewHolder.heightM,
                    maxScaleFactor
                )
                viewHolder.setCardHeight(
                    bottomLeftCard.root,
                    viewHolder.heightXs,
                    maxScaleFactor
                )
                // Asks for a new layout pass so the rescaled heights are applied.
                root.requestLayout()
            }
        }
    }
}
