/*
 * Reuses ActionListAdapter for places, passing every constructor argument through unchanged and
 * supplying only the location-specific text for the save action.
 */
package app.place.view

import ui.actions.ActionListAdapter
import com.prinelio.client.data.model.db.action.ActionLink
import edu.miami.uhealth.R

/**
 * Shows a place's [ActionLink]s with the labels for saving a location.
 */
class PlaceActionLinksAdapter(
    placeName: String,
    actions: List<ActionLink>,
    saved: Boolean,
    saveClickListener: (Boolean) -> Unit,
    shareClickListener: () -> Unit
) : ActionListAdapter(placeName, actions, saved, saveClickListener, shareClickListener) {

    /**
     * The description follows the current state: a saved place gets the "remove" text, an unsaved
     * one the "save" text.
     */
    override fun getSaveDescriptionRes(saved: Boolean) =
        if (saved) R.string.content_description_remove_saved_location else R.string.content_description_save_location

    override fun getSaveTextRes() = R.string.save_this_location
}
