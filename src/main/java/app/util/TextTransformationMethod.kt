package app.util

import android.content.Context
import android.graphics.Rect
import android.text.Spanned
import android.text.SpannableString
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.view.View
import app.data.getActionHandler
import com.prinelio.client.util.link.CustomTabURLSpan

/**
 * Shows a text with its links opened through the app's action handler: every URLSpan of the
 * text is swapped for a CustomTabURLSpan over the same range.
 */
class TextTransformationMethod(private val context: Context) : TransformationMethod {

    override fun getTransformation(source: CharSequence?, view: View?): CharSequence? {
        if (source !is Spanned) return source
        val text = SpannableString(source)
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)
            text.removeSpan(span)
            text.setSpan(CustomTabURLSpan(span.url, context.getActionHandler()), start, end, flags)
        }
        return text
    }

    override fun onFocusChanged(
        view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?
    ) {
    }
}
