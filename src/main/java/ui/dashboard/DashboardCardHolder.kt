/*
 * Binds dashboard card data onto either a centered or a compact left-aligned layout, using the
 * same steps for both: background, title, icon, pre-title and subtitle. Each setup extension calls
 * the shared private helpers in that order. The icon and text helpers either fill and show their
 * view or hide it when the flag is off or the value is blank. Only Link cards get a click handler,
 * which logs an analytics event and then calls onCardClicked with the card's action URL. All other
 * cards have their click handler cleared.
 */
package ui.dashboard

import analytics.AnalyticsManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.dashboard2.DashboardCardViewHolder
import app.ui.binding.DashboardCardCenteredBinding
import app.ui.binding.ViewDashboardCardLeftAlignedBinding
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.prinelio.client.data.model.local.dashboard.DashboardCardData

/**
 * Abstract base for all Dashboard Card ViewHolders (Center & Compact).
 * Implements universal binding logic for background, icons, and text.
 */
abstract class DashboardCardHolder(
    itemView: View,
    cardClicked: (DashboardCardData, String) -> Unit
) : DashboardCardViewHolder(itemView) {

    /**
     * Click handlers read this property when the tap happens, so assigning a new callback also
     * affects cards that were bound earlier.
     */
    var onCardClicked: (DashboardCardData, actionUrl: String) -> Unit = cardClicked

    /**
     * Sets a card of a group to its fixed height times the group's scale factor (the factor that
     * lets the tallest card's content fit), then lays it out again.
     */
    fun setCardHeight(cardView: View, height: Int, scaleFactor: Float = 1f) {
        // For example, a height of 200 with a factor of 1.25 gives 250. toInt drops any fraction.
        cardView.layoutParams.height = (height * scaleFactor).toInt()
        cardView.requestLayout()
    }

    // --- Common Binding Extensions ---

    protected fun DashboardCardCenteredBinding.setup(
        card: DashboardCardData,
        showIcon: Boolean = true,
        showExtraText: Boolean = true
    ) {
        bindBackground(root, card, backgroundImage)
        titleText.bindTitle(card)
        bindIcon(cardIcon, card, showIcon)
        bindPreTitle(preTitleText, card, showExtraText)
        bindSubTitle(subTitleText, card, showExtraText)
    }

    /**
     * Same steps as setup, but with no defaults, so the compact caller must decide both flags
     * explicitly.
     */
    protected fun ViewDashboardCardLeftAlignedBinding.setupCompact(
        card: DashboardCardData,
        showIcon: Boolean,
        showExtraText: Boolean
    ) {
        bindBackground(root, card, backgroundImage)
        titleText.bindTitle(card)
        bindIcon(cardIcon, card, showIcon)
        bindPreTitle(preTitleText, card, showExtraText)
        bindSubTitle(subTitleText, card, showExtraText)
    }

    // --- Universal Binding Helpers ---

    private fun bindBackground(
        cardView: MaterialCardView,
        card: DashboardCardData,
        image: ImageView
    ) {
        cardView.setCardBackgroundColor(card.backgroundColor)

        if (card is DashboardCardData.Link) {
            // A missing or blank URL skips the load, so the image view keeps whatever it showed
            // before.
            if (!card.backgroundImageUrl.isNullOrBlank()) {
                Glide.with(cardView.context).load(card.backgroundImageUrl).into(image)
            }
            cardView.setOnClickListener {
                // The event is logged before the callback runs, so the tap is recorded even if the
                // callback throws.
                AnalyticsManager.trackEvent(
                    "DashboardCardAction",
                    mutableMapOf(
                        "id" to card.id,
                        "cardTitle" to card.title,
                        "cardType" to card.type,
                        "cardActionUrl" to card.actionUrl
                    )
                )
                onCardClicked(card, card.actionUrl)
            }
        } else {
            // Clears the listener so a recycled view does not still fire the action of the Link
            // card it showed earlier.
            cardView.setOnClickListener(null)
        }
    }

    private fun bindIcon(
        image: ImageView,
        card: DashboardCardData,
        show: Boolean
    ) {
        // The flag is checked first, so a hidden icon is never loaded even when a URL exists.
        if (show && !card.iconImageUrl.isNullOrBlank()) {
            image.isVisible = true
            Glide.with(image.context).load(card.iconImageUrl).into(image)
        } else {
            image.isVisible = false
        }
    }

    private fun bindPreTitle(
        textView: TextView,
        card: DashboardCardData,
        show: Boolean
    ) {
        // Only Link cards have a pre-title. The safe cast gives null for other cards, and that
        // hides the view.
        val linkTitle = (card as? DashboardCardData.Link)?.linePreTitle
        if (show && !linkTitle.isNullOrBlank()) {
            textView.isVisible = true
            textView.text = linkTitle
            // The color is applied only when the view is shown, because a hidden view's color does
            // not matter.
            textView.setTextColor(card.textColor)
        } else {
            textView.isVisible = false
        }
    }

    private fun bindSubTitle(
        textView: TextView,
        card: DashboardCardData,
        show: Boolean
    ) {
        // Works the same way as bindPreTitle, but reads linePostTitle.
        val linkSubTitle = (card as? DashboardCardData.Link)?.linePostTitle
        if (show && !linkSubTitle.isNullOrBlank()) {
            textView.isVisible = true
            textView.text = linkSubTitle
            textView.setTextColor(card.textColor)
        } else {
            textView.isVisible = false
        }
    }

    /**
     * Extension to adjust the height of a view based on a ratio and a base dimension.
     */
    internal fun View.setCardHeight(baseHeight: Int, ratio: Float = 1.0f) {
        // Needs the view to already have layout params; otherwise the height assignment fails. For
        // example, a base of 120 with a ratio of 1.5 gives 180.
        val params = layoutParams
        params.height = (baseHeight * ratio).toInt()
        // Assigning layoutParams back asks the view for a new layout itself, so no separate
        // requestLayout call is needed here.
        layoutParams = params
    }
}
