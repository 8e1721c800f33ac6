/*
 * Base holder for dashboard cards, giving subclasses a no-op unbind hook and TextView helpers that
 * apply a card's text and color.
 */
package app.dashboard2

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.prinelio.client.data.model.local.dashboard.DashboardCardData

abstract class DashboardCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun unbind() {}

    fun TextView.bindTitle(card: DashboardCardData) {
        bindTextAndColor(card.title, card.textColor)
    }

    fun TextView.bindTextAndColor(value: String?, @ColorInt color: Int) {
        text = value
        setTextColor(color)
        // GONE rather than INVISIBLE, so a null or blank value also frees the space the view took
        // up.
        visibility = if (value.isNullOrBlank()) View.GONE else View.VISIBLE
    }

}
