/*
 * Shows a row of action buttons in a fixed order: a save toggle first, then share, then one button
 * per action link. Subclasses only supply the save label and accessibility description resources.
 * The saved flag lives here, and a save tap only reports the wanted state to the caller. The row
 * therefore keeps showing the old state until setSaved stores the new value and rebinds the first
 * row.
 */
package ui.actions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActionButtonItemBinding
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.ui.widget.action.ActionButton
import edu.miami.uhealth.R

abstract class ActionListAdapter(
        val detailName: String,
        val actions: List<ActionLink>,
        private var saved: Boolean,
        val saveClickListener: (Boolean) -> Unit,
        val shareClickListener: () -> Unit
)
    : RecyclerView.Adapter<ActionListAdapter.ActionViewHolder>() {

    companion object {
        /**
         * Counts the save and share rows that come before the actions. getItemCount adds it, and
         * binding subtracts it to find the action index.
         */
        private const val EXTRA_ITEM_COUNT = 2
    }

    abstract fun getSaveDescriptionRes(saved: Boolean): Int

    abstract fun getSaveTextRes(): Int

    class ActionViewHolder(binding: ActionButtonItemBinding)
        : RecyclerView.ViewHolder(binding.root) {
        val button: ActionButton = binding.root
    }

    /**
     * The first two rows each get their own type equal to their position, and every action row
     * shares type 2.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> 0
        1 -> 1
        else -> 2
    }

    fun setSaved(isSaved: Boolean) {
        this.saved = isSaved
        // Only the save row depends on the flag, so only position 0 is rebound.
        notifyItemChanged(0)
    }

    override fun getItemCount() = actions.size + EXTRA_ITEM_COUNT

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        with(holder.button) {
            when (getItemViewType(position)) {
                0 -> {
                    if (saved) {
                        setIcon(R.drawable.ic_favorite_black_24dp)
                        setText(R.string.saved)
                    } else {
                        setIcon(R.drawable.ic_favorite_border_black_24dp)
                        setText(getSaveTextRes())
                    }

                    setContentDescription(getSaveDescriptionRes(saved))

                    // The flag is read when the tap happens and is not flipped here; saved changes
                    // only through setSaved.
                    setOnClickListener { saveClickListener(!saved) }
                }
                1 -> {
                    setIcon(R.drawable.ic_share_black_24dp)
                    setText(R.string.share_this)
                    setOnClickListener { shareClickListener() }
                    setContentDescription(R.string.share_this)
                }
                else -> {
                    // For example, with 3 actions the count is 5, and position 4 maps to
                    // actions[2].
                    setAction(actions[position - EXTRA_ITEM_COUNT], detailName)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = ActionViewHolder(ActionButtonItemBinding.inflate(LayoutInflater.from(parent.context),
            parent, false))
}
