/*
 * RecyclerView adapter that shows a fixed list of explore actions, each as a label with an
 * optional tinted icon. Tapping a row calls onActionClick with that row's action. The list is only
 * read by index and is never changed here.
 */
package app.explore

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import analytics.loadImageInto
import app.theme2.ColorStringParser
import app.ui.binding.ExploreActionBinding
import com.prinelio.client.data.model.db.map.ExploreAction

class ExploreActionsAdapter(
    private val exploreActions: List<ExploreAction>,

    private val onActionClick: (ExploreAction) -> Unit
) : RecyclerView.Adapter<ExploreActionsAdapter.ActionViewHolder>() {

    override fun getItemCount(): Int = exploreActions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val binding = ExploreActionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ActionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val exploreAction = exploreActions[position]
        holder.binding.labelText.text = exploreAction.label
        with(holder.binding.iconImage) {
            if (!exploreAction.iconImageUrl.isNullOrBlank()) {
                // A missing or blank tint colour yields null, which clears any tint left on a
                // recycled view; a non-blank string is parsed into a single-colour tint list.
                exploreAction.iconTintColor?.takeIf { it.isNotBlank() }
                    ?.let { ColorStateList.valueOf(ColorStringParser.parseColor(it)) }
                    .let { imageTintList = it }
                loadImageInto(
                    imageUrl = exploreAction.iconImageUrl
                )
            } else {
                // With no icon URL the drawable is cleared, so a recycled holder does not keep an
                // earlier row's icon.
                setImageDrawable(null)
            }
        }
        holder.itemView.setOnClickListener { onActionClick(exploreAction) }
    }

    class ActionViewHolder(val binding: ExploreActionBinding) : ViewHolder(binding.root)
}
