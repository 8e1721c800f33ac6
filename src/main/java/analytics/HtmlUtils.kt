/*
 * Parses HTML strings into styled Spanned text in legacy mode.
 */
package analytics

import android.text.Html
import android.text.Spanned

fun String.toSpanned(): Spanned {
    return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
}

object HtmlUtils {
    fun toSpanned(html: String): Spanned = html.toSpanned()
}
