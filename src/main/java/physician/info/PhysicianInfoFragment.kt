/*
 * Shows a physician's info tab. The fragment inflates its layout and attaches itself to
 * PhysicianInfoPresenter. It then asks the presenter to load the physician from the "physicianId"
 * argument, and the presenter fills biography, action links, badges, media and languages through
 * the PhysicianInfoView callbacks. Save taps go back to the presenter, share goes to the host
 * activity, and media taps go to DeepLinkRouter. Both lateinit fields must be assigned before
 * onViewCreated runs.
 */
package physician.info

import analytics.HtmlUtils
import physician.PhysicianFragmentBase
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import app.ui.adapter.MediaDetailSection
import app.ui.binding.PhysicianInfoBinding
import app.ui3.addInsetPadding
import app.util.TextTransformationMethod
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.brand.Media
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.ui.providers.detail.PhysicianDetailActivity
import com.prinelio.client.ui.providers.detail.attribute.PhysicianAttributeListActivity
import com.prinelio.client.ui.providers.detail.info.PhysicianInfoPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import action.DeepLinkRouter
import edu.miami.uhealth.R

class PhysicianInfoFragment: PhysicianFragmentBase(), PhysicianInfoView {
  lateinit var physicianInfoPresenter: PhysicianInfoPresenter
  lateinit var actionHandler: DeepLinkRouter
  /**
   * Assigned in onCreateView; every view callback below reads it, so each one needs a created
   * view.
   */
  var binding by clearOnDestroy<PhysicianInfoBinding>()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): NestedScrollView {
    binding = PhysicianInfoBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Attached with each new view, once binding is set, and detached in onDestroyView, because
    // every view callback reads binding.
    physicianInfoPresenter.attachView(this)
    view.addInsetPadding()
    binding.additionalMedia.additionalMediaList.setHasFixedSize(true)

    // With no arguments nothing is loaded. A missing key makes Bundle.getInt return 0, which is
    // then passed as the id.
    arguments?.let { physicianInfoPresenter.loadDetails(it.getInt("physicianId")) }
    // Queues one more layout pass after the current message, once the insets and the list setup
    // above are in place.
    binding.root.post { binding.root.requestLayout() }
  }

  override fun onDestroyView() {
    physicianInfoPresenter.detachView()
    super.onDestroyView()
  }

  override fun scrollToTop() {
    binding.scrollView.scrollTo(0, 0)
  }

  override fun showBiography(biography: String?) {
    if (biography.isNullOrBlank()) {
      binding.biographyText.visibility = View.GONE
      binding.biographyLabel.visibility = View.GONE
    } else {
      // The biography is parsed as HTML into styled text, and the transformation method is built
      // from the view's context.
      binding.biographyText.text = HtmlUtils.toSpanned(biography)
      binding.biographyText.transformationMethod = TextTransformationMethod(binding.root.context)
      binding.biographyText.visibility = View.VISIBLE
      binding.biographyLabel.visibility = View.VISIBLE
    }
  }

  override fun showActionLinks(physician: Physician, actions: List<ActionLink>, saved: Boolean) {
    // A new adapter is made on each call, so saved here is only the starting state; later changes
    // arrive through setSaved. The share lambda casts the host, so this fragment must live in
    // PhysicianDetailActivity.
    binding.actionLinksList.adapter = PhysicianActionLinksAdapter(
        physician.name, actions, saved,
        { physicianInfoPresenter.setFavorite(it) },
        { (activity as PhysicianDetailActivity).shareProvider() }
    )
  }

  override fun showMedia(physician: Physician, media: List<Media>) {
    val name = physician.name
    val section = binding.additionalMedia
    section.additionalMediaList.adapter =
        MediaDetailSection(name, media, {index -> actionHandler.openMediaViewer(section.additionalMediaContainer, "provider", physician.id, name, media, index) })
    section.root.visibility = if (media.isNotEmpty()) View.VISIBLE else View.GONE
  }

  override fun showBadges(badges: List<ActionLink>) {
    // The label and the list are hidden together when there are no badges; the adapter is still
    // replaced so old badges go away.
    binding.badgesLabel.visibility = if (badges.isNotEmpty()) View.VISIBLE else View.GONE
    binding.badgesList.adapter = BadgeAdapter(badges)
    binding.badgesList.visibility = if (badges.isEmpty()) View.GONE else View.VISIBLE
  }

  /**
   * The cast needs showActionLinks to have set this adapter first; with no adapter yet the cast
   * throws.
   */
  override fun setSaved(isSaved: Boolean) {
    (binding.actionLinksList.adapter as PhysicianActionLinksAdapter).setSaved(isSaved)
  }

  /**
   * A blank label hides the whole row and its divider. The more button and the click listener are
   * only added here when showMoreButton is true.
   */
  override fun showLanguages(languageLabel: String, languageList: List<String>, showMoreButton: Boolean) {
    if (languageLabel.isNotBlank()) {
      binding.languagesValue.text = languageLabel
      if (showMoreButton) {
        binding.languagesMoreButton.visibility = View.VISIBLE
        binding.languagesFrame.setOnClickListener { onLanguagesMoreClicked(languageList, it) }
      }
    } else {
      binding.languagesFrame.visibility = View.GONE
      binding.languagesDivider.visibility = View.GONE
    }
  }

  private fun onLanguagesMoreClicked(languageList: List<String>, view: View) {
    // Opens the shared attribute list screen. The screen type, title and search hint set it up for
    // languages, and the full list is passed as a String array.
    val intent = Intent(context, PhysicianAttributeListActivity::class.java)
    intent.putExtra("analyticsScreenType", "languages")
    intent.putExtra("toolbarTitle", getString(R.string.languages))
    intent.putExtra("toolbarSearchHint", getString(R.string.language_search_hint))
    intent.putExtra("detailItems", languageList.toTypedArray())
    startActivity(intent)
  }
}
