/*
 * Maps integer direction codes to Android's TextDirectionHeuristic values.
 */
package app.text

import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics

/**
 * Other codes, such as 6 or -1, fall back to FIRSTSTRONG_LTR, as code 2 does.
 */
fun Int.toTextDirectionHeuristic(): TextDirectionHeuristic = when (this) {
    0 -> TextDirectionHeuristics.LTR
    1 -> TextDirectionHeuristics.RTL
    2 -> TextDirectionHeuristics.FIRSTSTRONG_LTR
    3 -> TextDirectionHeuristics.FIRSTSTRONG_RTL
    4 -> TextDirectionHeuristics.ANYRTL_LTR
    5 -> TextDirectionHeuristics.LOCALE
    else -> TextDirectionHeuristics.FIRSTSTRONG_LTR
}
