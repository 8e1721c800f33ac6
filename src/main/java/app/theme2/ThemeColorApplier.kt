package app.theme2

import androidx.core.content.ContextCompat

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.view.menu.MenuItemImpl
import com.prinelio.client.data.model.local.brand.BrandThemeColors
import com.prinelio.client.data.repository.ColorRepository
import com.prinelio.client.ui.widget.loading.AVLoadingIndicatorView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import edu.miami.uhealth.R
import kotlinx.coroutines.runBlocking

/**
 * Applies brand theme colors to Android views.
 *
 * All [resolveColor] calls block the calling thread via [runBlocking].
 */
class ThemeColorApplier(private val colorRepository: dagger.Lazy<ColorRepository>) {

    /**
     * Applies color tinting to progress indicators such as CircularProgressIndicator
     * and LinearProgressIndicator.
     * 
     * @param indicator The progress indicator to style
     * @param trackEnabled Whether to apply tint to the progress track
     * @param colorRes Color resource ids for the indicator
     */
    fun applyProgressColors(
        indicator: BaseProgressIndicator<*>, 
        trackEnabled: Boolean,
        vararg colorRes: Int
    ) {
        // Each resolveColor call blocks separately, one call per resource id, and the results keep
        // the caller's order.
        val intColors = colorRes.map { resolveColor(it) }.toIntArray()
        indicator.setIndicatorColor(*intColors)
        if (trackEnabled) {
            // The track uses the first color at a quarter of its alpha
            intColors.firstOrNull()?.let {
                // For an opaque color, 255 * 0.25 = 63.75 truncates to 63 (0x3F). With an empty
                // colorRes, firstOrNull is null and the track is left unchanged.
                indicator.trackColor = withAlpha(it, 0.25).toInt()
            }
        }
    }
    
    /**
     * Applies color tinting to RatingBar stars.
     * 
     * @param ratingBar The RatingBar to style
     * @param color The color resource applied to the star layers
     */
    fun tintRatingStars(
        ratingBar: RatingBar, 
        @ColorRes color: Int
    ) {
        // Requires progressDrawable to be a LayerDrawable with at least three layers; otherwise
        // the cast throws ClassCastException or getDrawable throws for a missing index.
        val layerDrawable = ratingBar.progressDrawable as LayerDrawable
        
        // Apply tints to the first three layers of the drawable
        for (i in 0 until 3) {
            tintDrawableResource(layerDrawable.getDrawable(i), color)
        }
    }
    
    /**
     * Applies color tinting to SwitchMaterial views.
     * 
     * This method updates both the thumb and track colors for the switch.
     * The checked state uses the specified color, while the unchecked state
     * uses the switch thumb and track color resources.
     * 
     * @param switchView The SwitchMaterial to style
     * @param activeColor The color resource for the thumb and track when the switch is checked
     */
    fun tintSwitch(switchView: SwitchMaterial, @ColorRes activeColor: Int) {
        val activeColor = resolveColor(activeColor)
        // The checked entry must come before the empty catch-all set, because the first match
        // wins.
        switchView.thumbTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(
                activeColor, 
                ContextCompat.getColor(switchView.context, R.color.switch_thumb)
            )
        )
        // The checked track uses the active color at half its alpha, so an opaque 0xFF becomes 127
        // (0x7F).
        switchView.trackTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(
                withAlpha(activeColor, 0.5),
                ContextCompat.getColor(switchView.context, R.color.switch_track)
            )
        )
    }
    
    /**
     * Applies a tint to a TextView's text color.
     * 
     * @param textView The TextView to style
     * @param color The color resource to apply to the text
     */
    fun applyTextColor(textView: TextView, @ColorRes color: Int) {
        textView.setTextColor(resolveColor(color))
    }
    
    /**
     * Applies comprehensive tinting to a TextInputLayout, including its EditText.
     * Updates the TextInputLayout's box stroke, label color, and the EditText's tint colors.
     * 
     * @param textInputLayout The TextInputLayout to style
     * @param color The color resource to apply
     */
    fun tintTextInputLayout(textInputLayout: TextInputLayout, @ColorRes color: Int) {
        // Resolved once so the box, the hint and the inner EditText all get the same ARGB value.
        val color = resolveColor(color)
        
        // 1. Update Material Box Color
        textInputLayout.setBoxStrokeColor(color)
        
        // 2. Update Material Label Color (Hint)
        textInputLayout.hintTextColor = ColorStateList.valueOf(color)
        
        // 3. Tint the inner EditText
        textInputLayout.editText?.let { editText ->
            tintEditText(editText, color)
        }
    }
    
    /**
     * Applies a tint to a TextView's text color for pressed, selected and checked states.
     * 
     * @param textView The TextView to style
     * @param default The color resource for all other states
     * @param pressedSelectedCheckedColor The color resource for pressed, selected and checked states
     */
    fun applyTextColorState(
        textView: TextView, 
        @ColorRes default: Int,
        @ColorRes pressedSelectedCheckedColor: Int
    ) {
        val default = resolveColor(default)
        val pressedSelectedCheckedColor = resolveColor(pressedSelectedCheckedColor)
        val colors = intArrayOf(
            pressedSelectedCheckedColor,  // Pressed state color
            pressedSelectedCheckedColor,  // Selected state color
            pressedSelectedCheckedColor,  // Checked state color
            default  // Any other state
        )
        // ColorStateList picks the first state set that matches, so this array must line up index
        // by index with colors. The empty set matches every state and must stay last, or it would
        // shadow the others.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),  // pressed
            intArrayOf(android.R.attr.state_selected),  // selected
            intArrayOf(android.R.attr.state_checked),  // checked
            intArrayOf()  // default
        )
        
        val colorStateList = ColorStateList(states, colors)
        textView.setTextColor(colorStateList)
    }
    
    /**
     * Applies a ripple effect with the specified color to a view.
     * 
     * @param view The view to apply the ripple effect to
     * @param rippleColor The color resource for the ripple
     */
    fun applyRippleColor(view: View, @ColorRes rippleColor: Int) {
        val rippleColor = resolveColor(rippleColor)
        // The current background becomes the ripple's content. With a null mask the ripple is
        // clipped to that content, but a view with no background gets an unbounded ripple. Calling
        // this twice nests one ripple inside another.
        val rippleDrawable = RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            view.background,
            null
        )
        view.background = rippleDrawable
    }
    
    // Utility functions for color manipulation
    
    /**
     * Scales the alpha of a color by a factor.
     * 
     * @param color The base color as an integer
     * @param alpha Factor between 0.0 (transparent) and 1.0 (unchanged), or null to keep the color as is
     * @return The color with its alpha multiplied by the clamped factor
     */
    fun withAlpha(color: Int, alpha: Double?): Int {
        // A null factor returns the color untouched, keeping its own alpha.
        if (alpha == null) {
            return color
        }
        // The factor is clamped to 0..1 and the product is truncated, so alpha 200 with factor 0.5
        // gives 100, and 255 with 0.5 gives 127. RGB channels are never changed.
        return Color.argb(
            (Color.alpha(color) * alpha.coerceIn(0.0, 1.0)).toInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }
    
    /**
     * Applies a color tint to a button's background drawable using the appropriate method
     * for the current Android version.
     * 
     * @param button The button to tint
     * @param color The color to apply
     */
    fun tintButtonBackground(button: Button, color: Int) {
        // BlendModeColorFilter exists only from API 29 (Q), so older releases use the deprecated
        // PorterDuff overload. SRC_ATOP keeps the drawable's own alpha shape and replaces its
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            button.background.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            button.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
    
    /**
     * Applies a color tint to a compound button (checkbox, radio button, etc.) when checked.
     * 
     * @param button The compound button to tint
     * @param color The color to apply when the button is checked
     */
    fun tintCompoundButton(button: CompoundButton, color: Int) {
        val colorStateList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(color, ContextCompat.getColor(button.context, R.color.compound_button))
        )
        button.buttonTintList = colorStateList
    }
    
    /**
     * Applies a color tint to an EditText's components (cursor, selection handle, highlight).
     * 
     * @param editText The EditText to tint
     * @param color The color to apply
     */
    fun tintEditText(editText: EditText, color: Int) {
        // The selection highlight uses half of the color's alpha, so the selected text stays
        // readable.
        editText.setHighlightColor(withAlpha(color, 0.5))
        // The getters for the cursor and selection handles exist only from API 29. On older
        // releases only the highlight color changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val filter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            editText.textCursorDrawable?.colorFilter = filter
            editText.textSelectHandle?.colorFilter = filter
            editText.textSelectHandleLeft?.colorFilter = filter
            editText.textSelectHandleRight?.colorFilter = filter
        }
    }
    
    /**
     * Applies a color tint to a drawable using the appropriate method
     * for the current Android version.
     * 
     * @param drawable The drawable to tint
     * @param color The color to apply as a tint
     */
    fun tintDrawable(drawable: android.graphics.drawable.Drawable, color: Int) {
        // Same API split as tintButtonBackground. SRC_ATOP recolors only the pixels the drawable
        // already paints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
    
    /**
     * Applies a color tint to a menu item's icon and text color.
     * 
     * @param menuItem The menu item to tint
     * @param color The color to apply as a tint
     */
    fun tintMenuItem(menuItem: MenuItem, color: Int) {
        // Tint the icon if present
        menuItem.icon?.let { icon ->
            tintDrawable(icon, color)
        }
        
        // Any MenuItem that is not a MenuItemImpl makes this cast throw ClassCastException, after the icon
        // has already been tinted.
        val itemImpl = menuItem as MenuItemImpl
        if (itemImpl.requiresOverflow()) {
            // Tint the title text using SpannableString
            itemImpl.title = itemImpl.title?.let { title ->
                val spannable = SpannableString(title)
                val textColor = ForegroundColorSpan(color)
                // The span covers the whole title, from 0 to its length. A null title stays null.
                spannable.setSpan(textColor, 0, title.length, 0)
                spannable
            }
        }
    }
    
    /**
     * Applies a background tint color to a view.
     * 
     * If the view has no background drawable, it sets the background to the specified color.
     * 
     * @param view The view to style
     * @param backgroundColor The color resource to apply to the background
     */
    fun tintViewBackground(view: View, @ColorRes backgroundColor: Int) {
        val backgroundColor = resolveColor(backgroundColor)
        applyBackgroundTint(view, backgroundColor)
    }
    
    /**
     * Applies a background tint to a view, handling both cases where the view has
     * an existing background drawable or needs a new background color.
     * 
     * @param view The view to tint
     * @param color The color to apply
     */
    fun applyBackgroundTint(view: View, color: Int) {
        // setTint returns Unit, never null, so the elvis branch runs only when the view has no
        // background. mutate keeps the tint from reaching other drawables that share the same
        // constant state.
        view.background?.mutate()?.setTint(color) ?: view.setBackgroundColor(color)
    }
    
    /**
     * Applies a background tint color to a view for pressed, selected and checked states.
     * 
     * @param view The view to style
     * @param normal The color resource for all other states
     * @param pressedSelectedCheckedColor The color resource for pressed, selected and checked states
     */
    fun applyBackgroundTintState(
        view: View,
        @ColorRes normal: Int,
        @ColorRes pressedSelectedCheckedColor: Int
    ) {
        val normal = resolveColor(normal)
        val pressedSelectedCheckedColor = resolveColor(pressedSelectedCheckedColor)
        val colors = intArrayOf(
            pressedSelectedCheckedColor,  // Pressed state color
            pressedSelectedCheckedColor,  // Selected state color
            pressedSelectedCheckedColor,  // Checked state color
            normal  // Any other state
        )
        
        // Same ordering rule as the text variant: the first matching state wins, and the catch-all
        // empty set stays last and pairs with normal.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),  // pressed
            intArrayOf(android.R.attr.state_selected),  // selected
            intArrayOf(android.R.attr.state_checked),  // checked
            intArrayOf()  // default
        )
        
        val colorStateList = ColorStateList(states, colors)
        // The tint applies to the view's existing background drawable.
        view.backgroundTintList = colorStateList
    }
    
    /**
     * Applies a background color to a button with the specified color and optional alpha.
     * 
     * @param button The button to color
     * @param color The color resource to apply to the button background
     * @param alpha Optional alpha factor between 0.0 (transparent) and 1.0 (unchanged). If null, the color's alpha is kept.
     */
    fun tintButtonWithAlpha(button: Button, @ColorRes color: Int, alpha: Double? = null) {
        val color = resolveColor(color)
        val colorWithAlpha = withAlpha(color, alpha)
        // With a null alpha the resolved color passes through unchanged.
        tintButtonBackground(button, colorWithAlpha)
    }
    
    /**
     * Applies a color to a MaterialButton, either as a solid background or as
     * text, icon and stroke tints.
     * 
     * @param button The MaterialButton to style
     * @param color The color resource to apply to the button
     * @param includeShadeResources When true, sets the background color; otherwise tints text, icon and stroke
     */
    fun tintMaterialButton(
        button: MaterialButton, 
        @ColorRes color: Int,
        includeShadeResources: Boolean = true
    ) {
        val color = resolveColor(color)
        // True fills the background. False gives an outlined look, where text, icon and stroke
        // share the color and the background is left unchanged.
        if (includeShadeResources) {
            button.setBackgroundColor(color)
        } else {
            button.setTextColor(color)
            button.iconTint = ColorStateList.valueOf(color)
            button.strokeColor = ColorStateList.valueOf(color)
        }
    }
    
    /**
     * Applies a tint color to a MaterialButton's icon only.
     * This is useful when you only want to change the icon color without affecting the button background or text.
     * 
     * @param button The MaterialButton to style
     * @param color The color resource to apply to the button's icon
     */
    fun tintMaterialButtonIcon(button: MaterialButton, @ColorRes color: Int) {
        val color = resolveColor(color)
        button.iconTint = ColorStateList.valueOf(color)
    }
    
    /**
     * Applies a tint color to a CompoundButton (checkbox, radio button, etc.) only when checked/selected.
     * This is useful when you only want to change the color of a checked state without affecting the default appearance.
     * 
     * @param button The CompoundButton to style
     * @param color The color resource to apply to the button when checked
     */
    fun tintCompoundButtonChecked(button: CompoundButton, @ColorRes color: Int) {
        // Resolves the resource first, because tintCompoundButton takes an ARGB value rather than
        // a resource id.
        tintCompoundButton(button, resolveColor(color))
    }
    
    /**
     * Applies the core blue color to a CompoundButton (checkbox, radio button, etc.) when checked.
     *
     * @param button The CompoundButton to style
     */
    fun tintCompoundButtonDefault(button: CompoundButton) {
        tintCompoundButton(button, ContextCompat.getColor(button.context, R.color.core_blue))
    }
    
    fun tintEditTextColor(editText: EditText, @ColorRes color: Int) {
        // Resolves the resource first, because tintEditText takes an ARGB value rather than a
        // resource id.
        tintEditText(editText, resolveColor(color))
    }
    
    /**
     * Applies a color tint to a FloatingActionButton's background.
     * 
     * @param fab The FloatingActionButton to style
     * @param color The color resource to apply to the FAB's background
     */
    fun tintFloatingActionButton(fab: FloatingActionButton, @ColorRes color: Int) {
        fab.backgroundTintList = ColorStateList.valueOf(resolveColor(color))
    }
    
    fun tintHintText(editText: EditText, @ColorRes color: Int) {
        // Hint text uses the resolved color at half its alpha, so it reads as lighter than entered
        // text.
        editText.setHintTextColor(withAlpha(resolveColor(color), 0.5))
    }
    
    /**
     * Applies a color tint to an ImageView's image.
     * 
     * @param imageView The ImageView to style
     * @param color The color resource to apply to the ImageView
     */
    fun tintImageView(imageView: ImageView, @ColorRes color: Int) {
        imageView.imageTintList = ColorStateList.valueOf(resolveColor(color))
    }
    
    /**
     * Applies a color tint to a ProgressBar's progress and indeterminate drawables.
     * 
     * @param progressBar The ProgressBar to style
     * @param color The color resource to apply to the progress bar
     */
    fun tintProgressBar(progressBar: ProgressBar, @ColorRes color: Int) {
        // Apply tint to progress drawable
        progressBar.progressDrawable?.let { drawable ->
            tintDrawableResource(drawable, color)
        }
        
        // Apply tint to indeterminate drawable
        progressBar.indeterminateDrawable?.let { drawable ->
            tintDrawableResource(drawable, color)
        }
    }
    
    /**
     * Applies a color tint to an AVLoadingIndicatorView.
     * 
     * @param indicator The AVLoadingIndicatorView to style
     * @param color The color resource to apply to the indicator
     */
    fun tintLoadingIndicator(indicator: AVLoadingIndicatorView, @ColorRes color: Int) {
        indicator.setIndicatorColor(resolveColor(color))
    }
    
    /**
     * Loads the brand theme colors from the repository (blocking).
     */
    fun loadBrandThemeColors(): BrandThemeColors = runBlocking {
        // Blocks the calling thread until the repository finishes loading.
        colorRepository.get().loadThemeColors()
    }

    /** Resolves a color resource ID to an ARGB integer (blocking). */
    fun resolveColor(@ColorRes colorRes: Int): Int = runBlocking {
        // Every call blocks the calling thread until the repository answers, so tinting with
        // several colors costs one blocking call per color.
        colorRepository.get().resolveColor(colorRes)
    }

    /** Tints a drawable by resolving the color resource and applying a SRC_ATOP color filter. */
    fun tintDrawableResource(drawable: android.graphics.drawable.Drawable, @ColorRes colorRes: Int) {
        tintDrawable(drawable, resolveColor(colorRes))
    }
}
