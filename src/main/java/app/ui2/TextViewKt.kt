/*
 * Appends colored link text to a TextView, or sets text and hides the view when the text is empty.
 */
package app.ui2

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt

fun TextView.appendClickableLink(linkText: String, @ColorInt linkColor: Int, clickListener: View.OnClickListener) {
    val s = "${text} $linkText"
    val ss = SpannableString(s)
    // The link starts after the existing text and a space. For the text "Terms" (5 characters),
    // the link starts at index 6.
    val start = text.length + 1
    ss.setSpan(ForegroundColorSpan(linkColor), start, linkText.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(ss)
    // The listener covers the whole view, not only the link.
    setOnClickListener(clickListener)
}

fun TextView.setTextOrHide(str: String?) {
    text = str
    // Whitespace-only text also hides the view.
    visibility = if (str.isNullOrBlank()) View.GONE else View.VISIBLE
}
