/*
 * Calls the presenter makes to fill the physician info screen one section at a time. The
 * fragment's setSaved expects showActionLinks to have been called before it.
 */
package physician.info

import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.brand.Media
import com.prinelio.client.data.model.db.physician.Physician

interface PhysicianInfoView {
  fun showBiography(biography: String?)
  fun showActionLinks(physician: Physician, actions: List<ActionLink>, saved: Boolean)
  fun showBadges(badges: List<ActionLink>)
  fun setSaved(isSaved: Boolean)
  fun showMedia(physician: Physician, media: List<Media>)
  fun showLanguages(languageLabel: String, languageList: List<String>, showMoreButton: Boolean)
}
