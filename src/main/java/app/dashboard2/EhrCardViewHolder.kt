/*
 * Card holder for EHR content that shows the person's name, an overflow menu and a list of links
 * with alert badges. Alert counts come from EHRManager in a coroutine started at construction and
 * are posted to a LiveData map keyed by the feature key. Each bindCard builds a
 * DashboardLinksAdapter and registers a forever-observer that resubmits the link list whenever new
 * counts arrive. unbind removes every observer registered since the last unbind, so it must run
 * before the holder is dropped or rebound.
 */
package app.dashboard2

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.getActionHandler
import app.data.resolveEntryPoint
import app.ui.binding.DashboardCardEhrBinding
import app.ui.binding.DashboardCardGroupBinding
import app.ui4.findBaseActivity
import analytics.AnalyticsManager
import com.brirotro.ehrinterface.EHRFeature
import com.prinelio.client.data.model.db.dashboard.EHRCardLink
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.ehr.EHRManager
import edu.miami.uhealth.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger

class EhrCardViewHolder(
    binding: DashboardCardGroupBinding,
    private val coroutineScope: CoroutineScope,
    private var cardClickListener: (DashboardCardData, deepLink: String) -> Unit,
) : DashboardCardViewHolder(binding.root) {

    interface EhrManagerProvider {
        fun provideEhrManager(): EHRManager
    }

    /**
     * Obtained through the EhrManagerProvider interface via the context's resolveEntryPoint rather
     * than passed in through the constructor.
     */
    private val ehrManager: EHRManager = binding.root.context.resolveEntryPoint(EhrManagerProvider::class)
        .provideEhrManager()

    /**
     * Holds the last fetched counts; it stays null until the first load posts, so links read as
     * zero until then.
     */
    private val alertCounts = MutableLiveData<Map<String, Int>>()

    /**
     * Kept so unbind can detach them, since observeForever has no lifecycle that would remove them
     * automatically.
     */
    private val observers = mutableListOf<Observer<Map<String, Int>>>()

    /**
     * In this initializer binding still means the constructor's group binding, and attachToParent
     * is true, so the EHR layout is added inside the group card's root.
     */
    private val binding: DashboardCardEhrBinding =
        DashboardCardEhrBinding.inflate(LayoutInflater.from(binding.root.context), binding.root, true)

    private val deepLinkPrefix =
        "${binding.root.context.getString(R.string.default_deep_link_scheme)}://open/myChart/"

    init {
        loadAlertCounts()
    }

    override fun unbind() {
        Logger.instance.log("remove observers")
        observers.forEach { observer ->
            alertCounts.removeObserver(observer)
        }
        observers.clear()
    }

    internal fun bindCard(card: DashboardCardData.EHR) = with(binding) {
        root.setCardBackgroundColor(card.backgroundColor)
        titleText.bindTitle(card)
        userNameText.bindTextAndColor(ehrManager.personName, card.textColor)
        // The overflow menu is offered only while the manager has a current person.
        moreButton.visibility = if (ehrManager.hasCurrentPerson) View.VISIBLE else View.GONE
        moreButton.setOnClickListener { onMoreButtonClick(binding, it) }
        // Each tap first sends an analytics event with the card fields and the link's position,
        // title and URL, then hands the card and the link's action URL to cardClickListener.
        val adapter = DashboardLinksAdapter(card.textColor) { linkIndex, link ->
            AnalyticsManager.instance.track(
                "DashboardCardAction",
                mutableMapOf<String, Any>(
                    "id" to card.id,
                    "cardTitle" to card.title,
                    "cardType" to card.type,
                    "intraCardIndex" to linkIndex,
                    "cardActionTitle" to link.title,
                    "cardActionUrl" to link.actionUrl,
                ),
            )
            cardClickListener(card, link.actionUrl)
        }
        // The first list uses whatever counts are already loaded; later updates arrive through the
        // observer registered below.
        adapter.submitList(buildLinksWithCounts(card))
        linksList.adapter = adapter
        val observer = Observer<Map<String, Int>> { submitAlertCounts(adapter, card, it) }
        observers.add(observer)
        // Each bind adds another forever-observer; only unbind removes them.
        alertCounts.observeForever(observer)
    }

    /**
     * Public, so callers can refresh counts beyond the load done at construction. postValue hands
     * the map to the main thread, and feature keys are mapped to their key strings so they match
     * the suffixes taken from link URLs.
     */
    fun loadAlertCounts() {
        Logger.instance.log("update alert counts")
        coroutineScope.launch {
            alertCounts.postValue(
                ehrManager.getFeatureCounts(binding.root.context)
                    .entries.map { (key, value) -> key.key to value }.toMap(),
            )
        }
    }

    // Alert counts are keyed by the part of the link's deep link that follows the scheme prefix.
    private fun buildLinksWithCounts(card: DashboardCardData.EHR): List<Pair<EHRCardLink, Int>> = card
        .links.map { link ->
            link to (alertCounts.value?.get(link.actionUrl.substringAfter(deepLinkPrefix, ""))
                ?: 0)
        }

    private fun onMoreButtonClick(binding: DashboardCardEhrBinding, @Suppress("UNUSED_PARAMETER") view: View) {
        showMoreMenu(binding.moreButton)
    }

    private fun showMoreMenu(button: ImageButton) = PopupMenu(
        button.context,
        button,
    ).apply {
        setOnMenuItemClickListener { menuItem -> onMenuItemSelected(button, menuItem) }
        // The listener is set before the menu is inflated, and the logout item is retitled with
        // the EHR app name before show is called.
        menuInflater.inflate(R.menu.ehr_card_menu, menu)
        with(menu.findItem(R.id.action_logout)) {
            title = button.context.getString(R.string.log_out_ehr, ehrManager.getAppName(button.context))
        }
    }.show()

    private fun submitAlertCounts(
        adapter: DashboardLinksAdapter,
        card: DashboardCardData.EHR,
        @Suppress("unused") alerts: Map<String, Int>,
    ) {
        Logger.instance.log("show new alert counts")
        // The alerts argument is ignored because LiveData has already stored the posted map by the
        // time observers run, so buildLinksWithCounts reads it from alertCounts.value.
        adapter.submitList(buildLinksWithCounts(card))
    }

    private companion object {

        /**
         * Returns true for the three handled items; logout returns false without acting if no base
         * activity can be found from the button's context.
         */
        fun onMenuItemSelected(button: ImageButton, menuItem: MenuItem): Boolean = when (menuItem.itemId) {
            R.id.action_personal_information -> {
                button.context.getActionHandler()
                    .openEhrFeature(button.context, EHRFeature.PERSONAL_INFORMATION)
                true
            }

            R.id.action_account_settings -> {
                button.context.getActionHandler().openEhrFeature(button.context, EHRFeature.ACCOUNT_SETTINGS)
                true
            }

            R.id.action_logout -> {
                val activity = button.context.findBaseActivity() ?: return false
                button.context.getActionHandler().confirmLogOut(activity)
                true
            }

            else -> false
        }
    }
}
