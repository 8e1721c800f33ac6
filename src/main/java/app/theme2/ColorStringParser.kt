package app.theme2

import timber.log.Timber

import android.graphics.Color

/**
 * Converts a hexadecimal color string (with or without alpha) to an Android color integer
 *
 * @param colorString A hexadecimal color string in format "#RRGGBBAA" or "#RRGGBB"
 * @return Int color in Android format (0xAARRGGBB) or 0 if parsing fails
 */
fun parseColor(colorString: String): Int {
    // Strings without '#' or with other lengths skip both branches and fall through to the failure
    // result.
    try {
        if (colorString.startsWith("#")) {
            // Handle RGBA format (e.g. "#FF0000FF")
            if (colorString.length == 9) {
                // Move the trailing alpha to the front, as Android expects ARGB
                val alpha = colorString.substring(7, 9)
                val rgb = colorString.substring(1, 7)
                return Color.parseColor("#${alpha}${rgb}")
            }
            // Handle RGB format (e.g. "#FF0000")
            else if (colorString.length == 7) {
                return Color.parseColor(colorString)
            }
        }
    } catch (e: IllegalArgumentException) {
        // Fall through to the failure result below
    }
    Timber.e("Unable to parse color $colorString")
    // 0 is also transparent black, so callers cannot tell a failure from a successful "#00000000".
    return 0
}

/** The same parser under the name most callers use. */
object ColorStringParser {
    fun parseColor(colorString: String): Int = app.theme2.parseColor(colorString)
}
