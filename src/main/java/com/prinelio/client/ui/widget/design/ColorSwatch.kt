/*
 * Shows a color sample as a tinted circle with its RGB hex code and a label, all read from XML
 * attributes while the view is built. The color comes from a resource id resolved by the injected
 * color applier when one is given, otherwise from a literal color attribute, with black as the
 * fallback. If a description attribute is set, tapping the view opens a message dialog through the
 * hosting base activity.
 */
package com.prinelio.client.ui.widget.design

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.theme2.ThemeColorApplier
import app.ui.binding.ColorSwatchBinding
import app.ui4.findBaseActivity
import com.prinelio.client.R.styleable
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import logging.Logger
import javax.inject.Inject

@AndroidEntryPoint
class ColorSwatch(context: Context, attrs: AttributeSet?) : Hilt_ColorSwatch(context, attrs) {

    /**
     * This is read inside init, so it must already be injected when this class's init runs; if it
     * is not, the lateinit access throws and the first catch logs it, leaving the circle and hex
     * unset.
     */
    @Inject
    lateinit var colorManager: ThemeColorApplier

    private var binding: ColorSwatchBinding =
        ColorSwatchBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        clipChildren = false
        clipToPadding = false
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, styleable.ColorSwatch)
            try {
                var color = Color.BLACK
                // The -1 default means no resource reference was given, which selects the literal
                // color attribute instead.
                val colorRes = a.getResourceId(styleable.ColorSwatch_colorSwatchSrcColor, -1)
                if (colorRes >= 0) {
                    color = colorManager.resolveColor(colorRes)
                } else {
                    color = a.getColor(styleable.ColorSwatch_colorSwatchColor, Color.BLACK)
                }
                binding.colorCircle.setColorFilter(color)
                // For opaque black, 0xFF000000, toHexString gives "ff000000", and takeLast(6)
                // drops the alpha pair, leaving "000000".
                val hex = Integer.toHexString(color)
                val justColor = hex.takeLast(6).uppercase()
                binding.hex.text = context.getString(R.string.color_hex, justColor)
            } catch (error: Exception) {
                Logger.d(error)
            }
            // Each attribute is read in its own try, so a failure in one still lets the others
            // apply before recycle.
            try {
                binding.label.text = a.getText(styleable.ColorSwatch_colorSwatchLabel)
            } catch (error: Exception) {
                Logger.d(error)
            }
            try {
                val description = a.getText(styleable.ColorSwatch_colorSwatchDescription)
                if (description != null) {
                    this.setOnClickListener { showDescriptionDialog(context, description, it) }
                }
            } catch (error: Exception) {
                Logger.d(error)
            }
            a.recycle()
        }
    }

    companion object {

        fun showDescriptionDialog(context: Context, description: CharSequence, view: View) {
            // No dialog is shown when the context has no base activity.
            context
                .findBaseActivity()
                ?.also {
                    val dialog = AlertDialog.Builder(context)
                        .setMessage(description)
                        .setNeutralButton(R.string.ok, null)
                    it.showAlertDialogWithDefaults(dialog)
                }
        }
    }
}
