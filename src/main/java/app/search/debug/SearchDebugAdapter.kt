/*
 * Shows search debug output as one row per named result, and each row holds its own nested list of
 * per-word scores. Every bind gives the nested RecyclerView a new SearchDebugRowAdapter over that
 * result's list, so recycled rows never keep earlier entries.
 */
package app.search.debug

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SearchDebugRowBinding
import com.prinelio.client.data.model.local.search.SearchDebugResult

class SearchDebugAdapter(val results: List<SearchDebugResult>) :
    RecyclerView.Adapter<SearchDebugAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return results.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = results[position]
        holder.nameView.text = result.name
        holder.resultsRow.apply {
            adapter = SearchDebugRowAdapter(result.results)
            setHasFixedSize(true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SearchDebugRowBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * Looks up the two child views once per holder, so binds don't query the binding again.
     */
    class ViewHolder(binding: SearchDebugRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val nameView: TextView = binding.searchDebugEntryName
        val resultsRow: RecyclerView = binding.searchDebugRow
    }
}
