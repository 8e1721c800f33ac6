/*
 * Base RecyclerView adapter for type-ahead suggestion lists; it owns the item list, inflates a
 * single row layout and leaves onBindViewHolder to subclasses.
 */
package search.suggestions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TypeAheadResultItemBinding
import com.prinelio.client.data.model.db.action.TypeAheadSuggestion

abstract class SuggestionAdapter() : RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {

    /**
     * Replacing the list calls notifyDataSetChanged, so all visible rows rebind from the new
     * items.
     */
    var items: List<TypeAheadSuggestion> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding = TypeAheadResultItemBinding.inflate(inflater, parent, false)

        return SuggestionViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SuggestionViewHolder(
        val binding: TypeAheadResultItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

}
