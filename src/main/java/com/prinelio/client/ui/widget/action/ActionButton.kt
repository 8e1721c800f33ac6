/*
 * Shows a labeled icon for an ActionLink. A click records an analytics event and opens the link
 * through DeepLinkRouter, and a long press copies the label to the clipboard and shows a toast.
 * Label and icon come from XML attributes at construction or from setAction at runtime, and click
 * handling and accessibility text go on the binding root rather than on this view.
 */
package com.prinelio.client.ui.widget.action

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.AnalyticsManager
import analytics.bindActionLinkIcon
import app.theme2.ThemeColorApplier
import app.ui.binding.ActionButtonBinding
import action.DeepLinkRouter
import com.prinelio.client.R.styleable
import com.prinelio.client.data.model.db.action.ActionLink
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import javax.inject.Inject

@AndroidEntryPoint
class ActionButton(context: Context, attrs: AttributeSet?) : Hilt_ActionButton(context, attrs) {
    @Inject
    lateinit var actionHandler: DeepLinkRouter
    @Inject
    lateinit var colorManager: ThemeColorApplier
    private val binding = ActionButtonBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Skips reading styled attributes when drawn in the layout editor.
        if (!isInEditMode) {
            attrs?.let {
                context.obtainStyledAttributes(it, styleable.ActionButton).run {
                    try {
                        binding.actionButtonLabel.text= getText(1)
                        getDrawable(0)?.let {
                            binding.actionButtonIcon.setImageDrawable(it)
                        }
                    } finally {
                        recycle()
                    }
                }
            }
        }

        // Uses the injected colorManager, so injection must be complete by the time this init
        // block runs.
        colorManager.tintImageView(binding.actionButtonIcon, R.color.detail_icon_accent)
    }

    fun setText(@StringRes id: Int) { binding.actionButtonLabel.text=context.getString(id) }
    fun setAction(action: ActionLink, detailName: String) {
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout when the link has no icon
        // URL.
        binding.actionButtonIcon.visibility = if (action.iconImageUrl.isNullOrBlank()) INVISIBLE else VISIBLE
        binding.actionButtonIcon.bindActionLinkIcon(action)
        binding.actionButtonLabel.text = action.label
        setContentDescription(action.label)

        // Goes through the overridden setOnClickListener, so the listener is set on the binding
        // root.
        setOnClickListener {
            AnalyticsManager.trackEvent("ActionButtonClick", mapOf("actionUrl" to action.url))
            actionHandler.openActionLink(context, action)
        }
        binding.root.setOnLongClickListener {
            copyToClipboard(context, action)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }

        // Replaces the label-only description set above. For a url containing tel:, the short
        // label comes first: shortLabel Call and detailName Clinic give "Call. Clinic". Other
        // links give "Clinic. " followed by the label.
        if (action.label.isNotBlank() && detailName.isNotBlank()) {
            setContentDescription(if (action.url.contains("tel:"))
                (action.shortLabel ?: action.label) + ". " + detailName
            else detailName + ". " + action.label)
        }
    }

    private fun copyToClipboard(
        context: Context,
        action: ActionLink
    ) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip( ClipData.newPlainText( action.shortLabel ?: action.label, action.label ) )
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show()
    }

    /**
     * Redirects every click listener to the binding root instead of this view.
     */
    override fun setOnClickListener(listener: OnClickListener?) = binding.root.setOnClickListener(listener)

    fun setIcon(@DrawableRes icon: Int) { binding.actionButtonIcon.setImageResource(icon) }

    private fun setContentDescription(contentDescription: String) {
        binding.root.contentDescription = contentDescription
    }

    fun setContentDescription(@StringRes contentDescription: Int) {
        binding.root.contentDescription = context.getString(contentDescription)
    }

}
