package text.words

import app.text.CharSequenceCharacterIterator
import java.text.BreakIterator
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Wrapper for the [BreakIterator] that's scoped to part of a [CharSequence] instead of all of it.
 * [windowStart] and [windowEnd] widen the requested range by [WINDOW_SIZE] characters on each side,
 * clamped to the bounds of [charSequence].
 */
class WordBreakWindow(
    val charSequence: CharSequence,
    start: Int,
    end: Int,
    locale: Locale?,
) {
    val breakIterator: BreakIterator
    val windowStart: Int
    val windowEnd: Int

    init {
        charSequence.let {
            // Both indices must lie in 0..length, and end may equal length.
            require(start in 0..it.length) {
                "input start index is outside the CharSequence"
            }
            require(end in 0..it.length) {
                "input end index is outside the CharSequence"
            }
        }
        breakIterator = BreakIterator.getWordInstance(locale)
        // For start 30 and end 100 on 120 characters, the window is 0..120, because 150 is clamped
        // to the length.
        windowStart = max(0, start - WINDOW_SIZE)
        windowEnd = min(charSequence.length, end + WINDOW_SIZE)
        // The iterator is given the widened window, not only start..end.
        breakIterator.setText(CharSequenceCharacterIterator(charSequence, windowStart, windowEnd))
    }

    companion object {
        private const val WINDOW_SIZE = 50
    }
}
