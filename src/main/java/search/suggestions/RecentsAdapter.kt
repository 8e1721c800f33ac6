/*
 * Shows recent searches as type-ahead rows, using the item list and view holder from
 * SuggestionAdapter. Each row gets a fixed recent-search thumbnail and the action link's label. A
 * click logs a SearchRecentSelected analytics event and then passes the item to onItemClick.
 */
package search.suggestions

import analytics.AnalyticsManager
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import edu.miami.uhealth.R

class RecentsAdapter(
    private val onItemClick: (TypeAheadSuggestion) -> Unit
) : SuggestionAdapter() {

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = items[position]

        holder.binding.thumbnail.setImageResource(R.drawable.ic_typeahead_recent_thumbnail)
        holder.binding.label.text = item.actionLink.label
        // The position captured at bind time is sent as the event's index; the adapter is passed
        // as that because the companion helper has no instance of its own.
        holder.binding.root.setOnClickListener { handleItemClick(item, position, this) }
    }

    private companion object {

        private fun handleItemClick(
            item: TypeAheadSuggestion,
            position: Int,
            that: RecentsAdapter
        ) {
            AnalyticsManager.trackEvent(
                eventName = "SearchRecentSelected",
                properties = mapOf(
                    "searchType" to "typeahead",
                    "resultName" to item.actionLink.label,
                    "resultId" to item.id,
                    "index" to position,
                    "actionUrl" to item.actionLink.url
                )
            )
            that.onItemClick(item)
        }

    }
}
