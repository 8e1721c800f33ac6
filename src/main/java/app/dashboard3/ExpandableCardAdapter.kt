/*
 * Binds the rows of one expandable dashboard card into a RecyclerView. Row 0 acts as the header
 * and holds the expand/collapse button, and every row shows a title, an optional distance, an
 * optional action button, and either a wait time or the card icon. The expanded flag is seeded
 * from the constructor and toggled by the header button, which reports the new value through
 * onExpandCollapse, rebinds rows 1 onward and rotates the button. currentHolder keeps the header's
 * holder from its last bind so the click handler can switch the header's wait time and icon
 * directly. Place clicks and action-button clicks log an analytics event, then hand off to the
 * action handler.
 */
package app.dashboard3

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.prinelio.client.data.model.api.waittime.WaitTimeState
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.ExpandableItemDetail
import app.ui.binding.DashboardCardExpandableItemBinding
import app.data.getActionHandler
import app.data.getColorManager
import analytics.AnalyticsManager
import edu.miami.uhealth.R

/**
 * card supplies one row per entry in details, plus the shared colors, title and icon. isExpanded
 * only seeds the mutable expanded field. onExpandCollapse receives the new state before the
 * adapter flips its own flag.
 */
class ExpandableCardAdapter(
    private val card: DashboardCardData.Expandable,
    isExpanded: Boolean,
    private val onExpandCollapse: (expanded: Boolean) -> Unit,
) :
    RecyclerView.Adapter<ExpandableCardAdapter.CardViewHolder>() {

    /*
    |   Adapter/Holder
    |------------------------------------------------------------------------------------------------------------------*/
    class CardViewHolder(val binding: DashboardCardExpandableItemBinding, showExpandCollapse: Boolean) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The button is built visible only when the card has more than one row, and
         * onBindViewHolder then narrows that to the header row.
         */
        init {
            binding.apply {
                expandCollapseButton.visibility = if (showExpandCollapse) View.VISIBLE else View.GONE

                root.context.getColorManager()
                    .tintMaterialButtonIcon(expandCollapseButton, R.color.dashboard_card_expand_icon_tint)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = DashboardCardExpandableItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // itemCount comes from card.details, so a card with a single detail builds every holder
        // with the button hidden, and the binder never reveals it.
        val showExpandCollapse = itemCount > 1
        return CardViewHolder(binding, showExpandCollapse)
    }

    override fun getItemCount() = card.details.size


    /*
    |   Expand / Collapse
    |------------------------------------------------------------------------------------------------------------------*/
    private var rotation = 0f
    /**
     * Kept across binds; the header bind and the click handler both read it to choose the
     * rotation, the content description and whether the header shows its wait time.
     */
    private var expanded: Boolean = isExpanded

    /**
     * Set whenever row 0 is bound and null until then; the safe calls below skip the header
     * updates in that case.
     */
    private var currentHolder: CardViewHolder? = null

    /**
     * Runs from the header button; itemDetail and binding belong to the row whose listener was set
     * in its last bind.
     */
    private fun onExpandCollapseClick(itemDetail: ExpandableItemDetail, binding: DashboardCardExpandableItemBinding, v: View) {
        // The callback gets the target state, e.g. true when going from collapsed to expanded,
        // before the local flag is flipped.
        onExpandCollapse(!expanded)
        expanded = !expanded

        // We rebind all non header cards as they now take effect
        notifyItemRangeChanged(1, itemCount - 1)

        // When showWaitTimeWhenCollapsed is false, the header hides its wait time while collapsed,
        // so expanding brings it back and collapsing swaps the card icon in again.
        if (expanded) {
            if (itemDetail.waitTime != null && !card.showWaitTimeWhenCollapsed) {
                currentHolder?.binding?.let { showWaitTime(it, itemDetail.waitTime.state) }
            }
            binding.expandCollapseButton.contentDescription = binding.root.context.getString(R.string.content_description_collapse, card.title)
        } else {
            // If we're not expanding the wait time, and the waitTime isn't null, hide it
            if (!card.showWaitTimeWhenCollapsed && itemDetail.waitTime != null) {
                currentHolder?.binding?.let { hideWaitTime(it) }
            }
            binding.expandCollapseButton.contentDescription = binding.root.context.getString(R.string.content_description_expand, card.title)
        }

        // Set the new rotation direction
        rotation = if (rotation != 0f) 0f else 180f
        // Update the view's rotation within this item view only
        currentHolder?.binding?.expandCollapseButton?.animate()?.rotation(rotation)?.setDuration(500)?.start()
    }

    /*
    |   Bind
    |------------------------------------------------------------------------------------------------------------------*/
    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val itemDetail = card.details[position]
        val binding = holder.binding

        // Dividers separate rows, so the first row has none.
        binding.topDivider.visibility = if (position > 0) View.VISIBLE else View.GONE

        /* Show, Set Position, Click Listener
        |--------------------------------------------------------------------------------------------------------------*/
        if (itemCount > 1) {
            // With several rows only the header shows the button; with 3 details, rows 1 and 2 get
            // GONE.
            binding.expandCollapseButton.visibility = if (position == 0) View.VISIBLE else View.GONE
            if (position == 0) {
                currentHolder = holder
                // Check if expanded to use correct rotation
                if (expanded) {
                    // Restoring 180 on bind keeps the header arrow flipped without animating, so a
                    // rebind after scrolling or the range notify still points the right way.
                    rotation = 180f
                    // Keep the current view rotated if expanded
                    holder.binding.expandCollapseButton.rotation = rotation
                    binding.expandCollapseButton.contentDescription = binding.root.context.getString(R.string.content_description_collapse, card.title)
                } else {
                    binding.expandCollapseButton.contentDescription = binding.root.context.getString(R.string.content_description_expand, card.title)
                }
            }

            // Always make the clickListener, so the view can be focused for screen reader
            binding.expandCollapseButton.setOnClickListener {
                onExpandCollapseClick(itemDetail, binding, it)
            }
        }

        /* Title
        |--------------------------------------------------------------------------------------------------------------*/
        binding.root.setBackgroundColor(card.backgroundColor)
        // Every row repeats the card title above its own label.
        binding.preTitleText.text = card.title
        binding.preTitleText.setTextColor(card.textColor)

        /* Button
        |--------------------------------------------------------------------------------------------------------------*/
        val actionLink = itemDetail.destPlace?.dashboardAction
        // The button appears only when the row's place has a dashboard action; its text and ripple
        // use the card background color against the tinted button background.
        binding.dashboardActionButton.apply {
            visibility = if (actionLink == null) View.GONE else View.VISIBLE
            text = actionLink?.label
            setTextColor(card.backgroundColor)
            rippleColor = ColorStateList.valueOf(card.backgroundColor)
            context.getColorManager().tintViewBackground(this, R.color.dashboard_card_button_bg)

            if (actionLink != null) {
                // The bound position is passed along for the analytics row index.
                setOnClickListener { v -> onSaveSpotClick(itemDetail, position, this, actionLink, v) }
            }
        }

        /* Distance
        |--------------------------------------------------------------------------------------------------------------*/
        binding.postTitleText.apply {
            // Distance is truncated to whole miles: 1.7 shows "~ 1" with the singular resource and
            // 2.4 shows "~ 2" with the plural one, and the screen reader text spells out the
            // tilde.
            visibility = if (itemDetail.distance == null) View.GONE else View.VISIBLE
            itemDetail.distance?.apply {
                val resString = if (this.toInt() == 1) R.string.mile else R.string.miles
                val distanceText = "~ ${this.toInt()} ${context.getString(resString)}"
                text = distanceText
                setTextColor(card.textColor)
                contentDescription = distanceText.replace("~", "approximately")
            }
        }

        /* Label, Wait Time, Wait Time Label
        |--------------------------------------------------------------------------------------------------------------*/
        binding.titleText.text = itemDetail.label
        binding.titleText.setTextColor(card.textColor)

        // The wait time colors come from the color manager, while the label follows the card text
        // color.
        if (itemDetail.waitTime != null) {
            holder.itemView.context.getColorManager().apply {
                tintViewBackground(holder.binding.waitTimeText, R.color.dashboard_accent)
                applyTextColor(holder.binding.waitTimeText, R.color.wait_time_text)

                binding.waitTimeLabelText.setTextColor(card.textColor)
            }

            // Save from the switch being bigger than the func
            val wTxt = binding.waitTimeText
            val wLbl = binding.waitTimeLabelText
            when (itemDetail.waitTime.state) {
                WaitTimeState.OK -> {
                    // Both the minute and hour labels use card.waitTimeLabel, or the placeholder
                    // string when the card has none.
                    val defaultLabel = card.waitTimeLabel ?: binding.root.context.getString(R.string.wait_placeholder)

                    // -1 shows the error text with no label; above 120, e.g. 150, shows the
                    // two-hours-plus text with the hour label; otherwise the number itself, e.g.
                    // 45, shows with the minute label.
                    if (itemDetail.waitTime.waitMinutes == -1) {
                        wTxt.text = binding.root.context.getString(R.string.dashboard_wait_time_error)
                        wLbl.text = null
                    } else if (itemDetail.waitTime.waitMinutes > 120) {//actually more than two hours
                        wTxt.text = binding.root.context.getString(R.string.two_hours_plus)
                        wLbl.text = binding.root.context.getString(R.string.hour_wait, defaultLabel)
                    } else {
                        wTxt.text = itemDetail.waitTime.waitMinutes.toString()
                        wLbl.text = binding.root.context.getString(R.string.minute_wait, defaultLabel)
                    }
                }
                // OPEN and CLOSED reuse the error text in the value slot and put the state in the
                // label.
                WaitTimeState.OPEN -> {
                    wTxt.text = binding.root.context.getString(R.string.dashboard_wait_time_error)
                    wLbl.text = binding.root.context.getString(R.string.open)
                }
                WaitTimeState.CLOSED -> {
                    wTxt.text = binding.root.context.getString(R.string.dashboard_wait_time_error)
                    wLbl.text = binding.root.context.getString(R.string.closed)
                }
                WaitTimeState.ERROR -> {
                    wTxt.text = binding.root.context.getString(R.string.dashboard_wait_time_error)
                    // The label stays empty here, and showWaitTime also hides it for ERROR.
                    wLbl.text = null //TODO empty for now, but do we need logic for mesage
                }
                else -> {}
            }

            // Only a collapsed header on a card that doesn't opt in hides its wait time; expanded
            // headers and all other rows show it.
            if (position == 0 && !expanded && !card.showWaitTimeWhenCollapsed)
                hideWaitTime(binding)
            else showWaitTime(binding, itemDetail.waitTime.state)
        }

        // Rows without wait time data always fall back to the card icon.
        if (itemDetail.waitTime == null) {
            hideWaitTime(binding)
        }

        // A click on the whole row opens the row's place, if it has one.
        binding.root.setOnClickListener { onPlaceClick(itemDetail, position, it) }
    }

    /*
    |   Wait Time
    |------------------------------------------------------------------------------------------------------------------*/
    private fun hideWaitTime(binding: DashboardCardExpandableItemBinding) {
        // Swaps the wait time views for the card icon and loads card.iconImageUrl into it with
        // Glide on every call.
        binding.waitTimeText.visibility = View.GONE
        binding.waitTimeLabelText.visibility = View.GONE
        binding.cardIcon.visibility = View.VISIBLE
        // Set image icon
        Glide.with(binding.root.context)
            .load(card.iconImageUrl)
            .into(binding.cardIcon)
    }

    private fun showWaitTime(binding: DashboardCardExpandableItemBinding, state: WaitTimeState) {
        binding.apply {
            cardIcon.visibility = View.GONE
            waitTimeText.visibility = View.VISIBLE
            // The label is hidden for ERROR because that state binds no label text.
            waitTimeLabelText.visibility = if (state == WaitTimeState.ERROR) View.GONE else View.VISIBLE
        }
    }

    /*
    |   Click
    |------------------------------------------------------------------------------------------------------------------*/
    private fun onPlaceClick(itemDetail: ExpandableItemDetail, i: Int, view: View) {
        // Does nothing when the row has no destination place. Otherwise it logs the card id and
        // type, the place name, the expanded state and the row index, then opens the place by id.
        itemDetail.destPlace?.apply {
            AnalyticsManager.trackEvent("DashboardCardAction", mapOf(
                "id" to card.id,
                "cardTitle" to this.name,
                "cardType" to card.type,
                "isCardExpanded" to expanded,
                "intraCardIndex" to i,
            ))

            view.context.getActionHandler().openPlace(view.context, this.id)
        }
    }

    /**
     * Logs the save-spot event with fallbacks for missing data (an empty state name, 0 minutes, -1
     * distance), then opens the action link from the button's context.
     */
    private fun onSaveSpotClick(itemDetail: ExpandableItemDetail, i: Int, button: MaterialButton, link: ActionLink, view: View) {
        //Save mark spot click
        AnalyticsManager.trackEvent(
            "SaveMySpot",
            mapOf(
                "destinationId" to itemDetail.destPlace?.id,
                "state" to itemDetail.waitTime?.state?.name.orEmpty(),
                "waitTime" to (itemDetail.waitTime?.waitMinutes ?: 0),
                "distanceToSite" to (itemDetail.distance ?: -1),
                "isCardExpanded" to expanded,
                "intraCardIndex" to i
            )
        )

        button.context.getActionHandler().openActionLink(button.context, link)
    }
}
