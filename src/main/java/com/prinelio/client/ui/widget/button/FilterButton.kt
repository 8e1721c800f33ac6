/*
 * Builds a clickable button from an optional icon and a text label, styled by XML attributes or
 * changed later through setters. Construction picks a normal or toggle background from a boolean
 * attribute and hides the icon when no drawable is given. loadIcon fetches an icon by URL and
 * passes IconVisibilityCallback, which shows or hides the icon by the load result.
 * setToggleSelected dims the button when it is not selected.
 */
package com.prinelio.client.ui.widget.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.prinelio.client.R.styleable
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat
import analytics.loadImageInto
import app.ui.binding.FilterButtonBinding

/**
 * [FrameLayout] implementation for a button containing icon and text label.
 */
class FilterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr : Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = FilterButtonBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        attrs?.let {
            context.obtainStyledAttributes(it, styleable.FilterButton).run {
                try {
                    // The boolean at attribute index 2 defaults to false, so the plain background
                    // is used unless that attribute is set.
                    val background = if (getBoolean(2, false))
                        R.drawable.bg_filter_button_toggle
                    else R.drawable.bg_filter_button
                    binding.filterButton.background = ContextCompat.getDrawable(context, background)

                    val icon = getDrawable(0)

                    // Without an icon drawable the icon view is GONE, so the label takes its
                    // space; setIcon later does not change this visibility.
                    icon?.let { binding.filterButtonIcon.setImageDrawable(icon)} ?: run {
                        binding.filterButtonIcon.visibility = GONE
                    }
                    binding.filterButtonText.text = getText(1)
                } finally {
                    recycle()
                }
            }
        }
        // Set after attribute parsing, so the view is clickable and focusable whether or not attrs
        // were given.
        isClickable = true
        isFocusable = true
    }

    internal fun setIcon(@DrawableRes icon: Int) {
        binding.filterButtonIcon.setImageDrawable(ContextCompat.getDrawable(context, icon))
    }

    internal fun setLabel(@StringRes label: Int) {
        binding.filterButtonText.text = context.getString(label)
    }

    internal fun setLabel(label: String) {
        binding.filterButtonText.text = label
    }

    internal fun setToggleSelected(selected: Boolean) {
        // Unselected buttons are drawn at 40% opacity rather than hidden.
        binding.filterButton.alpha = if (selected) 1f else 0.4f
    }

    /**
     * Loads a specified icon into the button
     */
    fun loadIcon(iconUrl: String?, iconTint: Int?) {
        binding.filterButtonIcon.loadImageInto(iconUrl, tintColor = iconTint, onResult = IconVisibilityCallback())
    }

    /**
     * Callback function for updating icon visibility depending on whether or not loading the icon succeeded.
     */
    private inner class IconVisibilityCallback : (Boolean) -> Unit {
        override fun invoke(isLoaded: Boolean) {
            binding.filterButtonIcon.visibility = if (isLoaded) View.VISIBLE else View.GONE
        }
    }
}
