/*
 * Shows live type-ahead results, with each thumbnail bound through bindActionLinkIcon from the
 * item's action link, using a placeholder drawable. A row click records a typeahead selection
 * through AnalyticsManager, with the bound position as index, and then forwards the item to
 * onItemClick.
 */
package search.suggestions

import analytics.AnalyticsManager
import analytics.bindActionLinkIcon
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion
import edu.miami.uhealth.R

class TypeAheadResultsAdapter(
    private val onItemClick: (TypeAheadSuggestion) -> Unit
) : SuggestionAdapter() {

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val item = items[position]
        val imageView = holder.binding.thumbnail

        imageView.bindActionLinkIcon(
            item.actionLink,
            R.drawable.ic_typeahead_thumbnail_placeholder
        )
        holder.binding.label.text = item.actionLink.label
        holder.binding.root.setOnClickListener { handleItemClick(item, position, this) }
    }

    private companion object {

        private fun handleItemClick(
            item: TypeAheadSuggestion,
            position: Int,
            that: TypeAheadResultsAdapter
        ) {
            // A blank URL is sent as a null deep link rather than as text, so "  " becomes null.
            val deepLink = item.actionLink.url.ifBlank { null }
            AnalyticsManager.trackTypeAheadSelected(
                type = "typeahead",
                resultName = item.actionLink.label,
                resultId = item.id,
                index = position,
                deepLink = deepLink
            )

            that.onItemClick(item)
        }

    }
}
