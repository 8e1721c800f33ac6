/*
 * Adapts the shared action list for a physician. It supplies the provider wording for the save
 * control: the content description switches between remove and save by saved state, while the
 * button text stays the same.
 */
package physician.info

import com.prinelio.client.data.model.db.action.ActionLink
import edu.miami.uhealth.R
import ui.actions.ActionListAdapter

class PhysicianActionLinksAdapter(physicianName: String, actions: List<ActionLink>, saved: Boolean,
                                  saveClickListener: (Boolean) -> Unit,
                                  shareClickListener: () -> Unit): ActionListAdapter(physicianName, actions, saved, saveClickListener, shareClickListener) {
    override fun getSaveDescriptionRes(saved: Boolean) = if (saved) R.string.content_description_remove_saved_provider else R.string.content_description_save_provider
    override fun getSaveTextRes() = R.string.save_this_provider
}
