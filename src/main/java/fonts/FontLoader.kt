/*
 * Turns a FontResource's resource id into a Typeface through the context's resources.
 */
package fonts

import android.content.Context
import android.graphics.Typeface
import typography.FontResource

object FontLoader {
    fun loadFont(context: Context, font: FontResource): Typeface {
        return context.resources.getFont(font.resId)
    }
}
