/*
 * Base for the dashboard card holders, giving their bind methods two helpers to call after a card
 * is filled: one sets the card's minimum height from its CardHeight, and the other shows or hides
 * the close button and saves a dismissal before passing the group to the close callback.
 */
package app.dashboard4

import android.view.View
import app.data.getSharedPrefsStash
import com.google.android.material.button.MaterialButton
import com.prinelio.client.data.model.cm.dashboard.CardHeight
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import edu.miami.uhealth.R
import ui.dashboard.DashboardCardHolder

abstract class DashboardCardViewHolder(itemView: View,
                                       cardClicked: (card: DashboardCardData, origin: String) -> Unit,
                                       private val onCloseButtonClicked: (DashboardCardGroup) -> Unit) :
    DashboardCardHolder(itemView, cardClicked) {

    fun View.applyCardHeight(height: CardHeight?) {
        // minimumHeight is only a floor, so content can still grow taller; any value other than
        // MEDIUM or LARGE, null included, falls back to the small height.
        minimumHeight = resources.getDimensionPixelSize(when(height) {
                CardHeight.MEDIUM -> R.dimen.dashboard_card_height_m
                CardHeight.LARGE -> R.dimen.dashboard_card_height_l
                else -> R.dimen.dashboard_card_height_s
            })
    }

    fun MaterialButton.bindCloseButton(cardGroup: DashboardCardGroup) {
        // Dismissibility is taken from the group's first card
        val card = cardGroup.cards[0] as DashboardCardData

        // GONE rather than INVISIBLE, so a card that can't be dismissed leaves no space for the
        // button.
        visibility = if (card.dismissible) View.VISIBLE else View.GONE
        setOnClickListener {
            // Stores the dismissed card's id
            it.context.getSharedPrefsStash().addDismissedCard(card.id)
            onCloseButtonClicked(cardGroup)
        }
    }
}
