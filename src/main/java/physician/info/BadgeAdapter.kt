/*
 * Shows a list of action links as badge rows in a RecyclerView, each with the link's label and,
 * only when it has an icon URL, its icon. Binding reads badges directly and its size gives the
 * item count, so assigning a new list needs a RecyclerView notify call before rows update.
 */
package physician.info

import analytics.bindActionLinkIcon
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PhysicianBadgeBinding
import com.prinelio.client.data.model.db.action.ActionLink

class BadgeAdapter(var badges: List<ActionLink>) : RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      BadgeViewHolder(PhysicianBadgeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

  override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
    val actionLink = badges[position]
    // A null or whitespace-only URL hides the icon. VISIBLE is set again in the other branch
    // because recycled holders may still be GONE from an earlier row.
    if (actionLink.iconImageUrl.isNullOrBlank()) {
      holder.icon.visibility = View.GONE
    } else {
      holder.icon.visibility = View.VISIBLE
      holder.icon.bindActionLinkIcon(actionLink)
    }
    holder.label.text = actionLink.label
  }

  override fun getItemCount() = badges.size

  class BadgeViewHolder(binding: PhysicianBadgeBinding) : RecyclerView.ViewHolder(binding.root) {
    val icon = binding.badgeIcon
    val label = binding.badgeLabel
  }
}
