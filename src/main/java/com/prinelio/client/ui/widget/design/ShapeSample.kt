/*
 * Shows a clickable Material card with centered text, reading the text, the text size and an
 * optional description from XML attributes. The text view is added before the attributes are read
 * so that each attribute step can fill it in. If a description is set, tapping the card opens a
 * message dialog through the hosting base activity.
 */
package com.prinelio.client.ui.widget.design

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui4.findBaseActivity
import com.google.android.material.card.MaterialCardView
import com.prinelio.client.R.styleable
import edu.miami.uhealth.R
import logging.Logger

class ShapeSample @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    init {
        clipChildren = false
        clipToPadding = false

        isClickable = true
        isFocusable = true

        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        // Wrap-content size with center gravity keeps the text centered in the card, whatever size
        // the card has.
        addView(textView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, styleable.ShapeSample)
            try {
                textView.text = a.getText(styleable.ShapeSample_shapeSampleText)
            } catch (error: Exception) {
                Logger.d(error)
            }
            try {
                val description = a.getText(styleable.ShapeSample_shapeSampleDescription)
                if (description != null) {
                    this.setOnClickListener { showDescriptionDialog(context, description, it) }
                }
            } catch (error: Exception) {
                Logger.d(error)
            }
            try {
                // getDimension has already turned dp or sp into pixels, so the size is applied in
                // pixels; the 0 default, or any value that is not positive, keeps the TextView's
                // own size.
                val textSize = a.getDimension(styleable.ShapeSample_shapeSampleTextSize, 0f)
                if (textSize > 0f) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
            } catch (error: Exception) {
                Logger.d(error)
            }
            a.recycle()
        }
    }

    companion object {

        fun showDescriptionDialog(context: Context, description: CharSequence, view: View) {
            // No dialog appears when the context has no base activity.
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
