/*
 * Shows each mapped site as its name followed by its map site id in parentheses, and passes a
 * tapped row's site to onSiteSelected. The list is fixed at construction, so a new list needs a
 * new adapter.
 */
package app.pcap.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SiteItemBinding
import com.prinelio.client.data.model.db.place.MappedSite

class SiteListAdapter(
    private val sites: List<MappedSite>,
    private val onSiteSelected: (MappedSite) -> Unit
) : RecyclerView.Adapter<SiteListAdapter.SiteViewHolder>() {

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        val site = sites[position]
        // For example, a site named North with id 12 reads "North (12)".
        holder.siteName.text = "${site.name} (${site.mapSiteId})"
        // Set on each bind, so a recycled row reports its current site.
        holder.itemView.setOnClickListener { onSiteClicked(site, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder {
        val binding = SiteItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SiteViewHolder(binding)
    }

    override fun getItemCount() = sites.size

    private fun onSiteClicked(site: MappedSite, view: View) =
        onSiteSelected(site)

    class SiteViewHolder(binding: SiteItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val siteName: TextView = binding.siteName
    }
}
