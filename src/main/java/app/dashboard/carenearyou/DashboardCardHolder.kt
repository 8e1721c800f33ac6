/*
 * Shared base for the full and compact care card holders, supplying their click wiring. The
 * extension functions install listeners that call the companion helpers. Those helpers send an
 * analytics event describing the card and then run the caller's action. Both helpers log before
 * invoking onClick, so any navigation the action starts comes after the event is recorded.
 */
package app.dashboard.carenearyou

import android.view.View
import com.google.android.material.button.MaterialButton
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import analytics.AnalyticsManager
import app.dashboard2.DashboardCardViewHolder

abstract class DashboardCardHolder(itemView: View) : DashboardCardViewHolder(itemView) {
    companion object {
        internal fun onCareGroupClick(
                card: DashboardCardData.Care,
                groupIndex: Int,
                onClick: () -> Unit,
                view: View?
        ){
            // intraCardIndex is the zero-based tile position, so tapping the third tile logs 2.
            AnalyticsManager.logEvent(
                "DashboardCardAction",
                mapOf<String, Any>(
                    "id" to card.id,
                    "cardTitle" to card.title,
                    "cardType" to card.type,
                    "intraCardIndex" to groupIndex
                )
            )
            onClick()
        }

        internal fun onSeeMoreClick(
            card: DashboardCardData.Care,
            onClick: () -> Unit,
            view: View?
        ){
            // Only the card type is recorded, so see-more taps are not tied to a card id or title.
            AnalyticsManager.logEvent(
                "DashboardCardSeeMoreClick",
                mapOf<String, Any>("cardType" to card.type),
            )
            onClick()
        }
    }

    fun View.bindGroupClick(
        card: DashboardCardData.Care,
        groupIndex: Int,
        onClick: () -> Unit
    ) {
        setOnClickListener { view: View? ->
            onCareGroupClick(
                card = card,
                groupIndex = groupIndex,
                onClick = onClick,
                view = view
            )
        }
    }

    fun MaterialButton.bindSeeMoreButton(card: DashboardCardData.Care, onClick: () -> Unit) {
        // The button text follows the card's text color, the same value the holders use for labels
        // and the divider.
        setTextColor(card.textColor)
        setOnClickListener { view ->
            onSeeMoreClick(
                card = card,
                onClick = onClick,
                view = view
            )
        }
    }
}
