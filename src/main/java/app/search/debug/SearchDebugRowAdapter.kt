/*
 * Fills one cell per debug match with its word, its tag and five numeric scores, each shortened by
 * formatScore. Cells are bound by position from the list passed in at construction.
 */
package app.search.debug

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SearchDebugCellBinding
import com.prinelio.search.GZMDebugResult

class SearchDebugRowAdapter(val results: List<GZMDebugResult>) :
    RecyclerView.Adapter<SearchDebugRowAdapter.RowViewHolder>() {

    override fun getItemCount(): Int {
        return results.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val result = results[position]
        holder.wordView.text = result.word
        holder.tagView.text = result.tag
        holder.rankView.text = result.rank.formatScore()
        holder.diceCoeffView.text = result.diceCoefficient.formatScore()
        holder.startsWithBoostView.text = result.startsWithBoost.formatScore()
        holder.tagWeightView.text = result.tagWeight.formatScore()
        holder.onSiteBoostView.text = result.onSiteBoost.formatScore()
    }

    /**
     * Rounds to three decimals in the default locale, then trims trailing zeros and any bare
     * separator. For example, 1.5f gives 1.500 and then 1.5; 2.0f gives 2.000, then 2., and
     * finally 2; 0.0f ends as 0. The comma check covers locales that print the separator as a
     * comma, so 1,500 becomes 1,5.
     */
    fun Float.formatScore(): String {
        val formatted = String.format("%.3f", this)
            // delete all trailing zeros
            .replace("0+$".toRegex(), "")
        // drop the decimal separator when no digits follow it
        return if (formatted.last() == '.' || formatted.last() == ',') formatted.dropLast(1) else formatted
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val binding = SearchDebugCellBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return RowViewHolder(binding)
    }

    /**
     * Resolves all seven cell views once per holder, so binds only set text.
     */
    class RowViewHolder(binding: SearchDebugCellBinding) : RecyclerView.ViewHolder(binding.root) {
        val wordView: TextView = binding.word
        val tagView: TextView = binding.tag
        val rankView: TextView = binding.rank
        val diceCoeffView: TextView = binding.debugCoeff
        val startsWithBoostView: TextView = binding.startsWithBoost
        val tagWeightView: TextView = binding.tagWeight
        val onSiteBoostView: TextView = binding.onSiteBoost
    }
}
