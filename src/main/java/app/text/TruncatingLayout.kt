/*
 * Builds one Android Layout for a text and answers queries about it. The init block resolves the
 * direction and alignment codes. It uses a single-line boring layout when the text is boring, fits
 * the width and has no NonBoringSpan, and a StaticLayout otherwise. It then caps the line count at
 * maxLines and decides whether text was cut off. The other members forward to that layout,
 * adjusting height and line ends for truncation and ellipsis.
 */
package app.text

import android.graphics.Canvas
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.ui.text.android.BoringLayoutFactory
import androidx.compose.ui.text.android.LayoutIntrinsics
import androidx.compose.ui.text.android.StaticLayoutFactory
import androidx.compose.ui.text.android.TextAlignmentAdapter
import app.span.NonBoringSpan
import kotlin.math.ceil
import kotlin.math.min

/**
 * Lays out text to a given width in a [Layout], limited to a maximum number of lines.
 */
internal class TruncatingLayout(
    charSequence: CharSequence, width: Float = 0f, textPaint: TextPaint,
    alignment: Int = 0,
    ellipsize: TextUtils.TruncateAt? = null,
    textDirectionHeuristic: Int = 2,
    lineSpacingMultiplier: Float = 1f,
    lineSpacingExtra: Float = 0f,
    includePadding: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    breakStrategy: Int = 0,
    hyphenationFrequency: Int = 0,
    justificationMode: Int = 0,
    leftIndents: IntArray? = null, rightIndents: IntArray? = null,
    val layoutIntrinsics: LayoutIntrinsics = LayoutIntrinsics(
        charSequence, textPaint, textDirectionHeuristic
    )
) {

    /**
     * The underlying [Layout].
     */
    val layout: Layout

    /**
     * The number of lines of [layout], capped at the maximum number of lines.
     */
    val lineCount: Int

    /**
     * Whether the [text] was truncated.
     */
    val truncated: Boolean


    init {
        val inputLength = charSequence.length
        val dir = textDirectionHeuristic.toTextDirectionHeuristic()
        val alignmentEnum = TextAlignmentAdapter.get(alignment)
        // The elvis operator binds tighter than <, so hasSpans reads (transition ?: inputLength) <
        // inputLength. Plain text gives false. A Spanned gives true only if a NonBoringSpan
        // transition lies before the end, since nextSpanTransition returns the limit when it finds
        // none.
        val spanned = charSequence as? Spanned
        // Text carrying these spans always goes through the static layout path.
        val hasSpans = spanned?.nextSpanTransition(
            -1, inputLength, NonBoringSpan::class.java
        ) ?: inputLength < inputLength
        val metrics = layoutIntrinsics.boringMetrics
        // The width is rounded up, so 100.2 becomes 101 and the layout is never narrower than
        // requested.
        val widthInt = ceil(width).toInt()
        layout = if (metrics != null && layoutIntrinsics.maxIntrinsicWidth <= width && !hasSpans) {
            with(BoringLayoutFactory) {
                create(
                    charSequence, textPaint, widthInt, metrics, alignmentEnum, includePadding,
                    ellipsize, widthInt
                )
            }
        } else {
            // Only this path receives maxLines, direction, spacing, indents and the break options.
            StaticLayoutFactory.create(
                charSequence, 0, charSequence.length, textPaint, widthInt, dir,
                alignmentEnum, maxLines, ellipsize, ceil(width).toInt(),
                lineSpacingMultiplier, lineSpacingExtra, justificationMode,
                includePadding, breakStrategy = breakStrategy,
                hyphenationFrequency = hyphenationFrequency, leftIndents = leftIndents,
                rightIndents = rightIndents
            )
        }
        // lastLine is the index of the last kept line: 5 layout lines with maxLines 3 give
        // lastLine 2 and lineCount 3. With the default Int.MAX_VALUE, the layout's own count is
        // kept.
        val lastLine = min(this.layout.lineCount, maxLines) - 1
        lineCount = lastLine + 1
        // lineCount is capped, so this holds only when it equals maxLines, that is, when the
        // layout reached the limit.
        truncated = if (lineCount >= maxLines) {
            if (this.layout.getEllipsisCount(lastLine) > 0) {
                // A line was ellipsized, means there is more text.
                true
            } else if (this.layout.getLineEnd(lastLine) != charSequence.length) {
                // The layout contains less text than the original, means there is more text.
                true
            } else {
                // The last kept line ends exactly at the end of the text, for example text that
                // fills exactly maxLines lines.
                false
            }
        } else {
            false
        }
    }

    /**
     * When truncated, the height stops at the bottom of the last kept line rather than covering
     * lines beyond maxLines.
     */
    val visibleHeight get() = if (truncated) layout.getLineBottom(lineCount - 1) else layout.height

    fun getLineBaseline(line: Int) = layout.getLineBaseline(line).toFloat()
    fun getLineBottom(line: Int) = layout.getLineBottom(line).toFloat()
    fun getEllipsisCount(line: Int) = layout.getEllipsisCount(line)
    fun getEllipsisStart(line: Int) = layout.getEllipsisStart(line)
    /**
     * An ellipsis start of 0, which a line without ellipsis also reports, keeps the line's own
     * end. Any other value returns the full text length.
     */
    fun getLineTextEnd(line: Int) =
        if (layout.getEllipsisStart(line) == 0) layout.getLineEnd(line) else layout.text.length

    fun getLineForOffset(offset: Int) = layout.getLineForOffset(offset)
    fun getLineForVertical(vertical: Int) = layout.getLineForVertical(vertical)
    fun getLineStart(line: Int) = layout.getLineStart(line)
    fun getLineTop(line: Int) = layout.getLineTop(line).toFloat()
    /**
     * An ellipsized line ends where the ellipsis begins: a line starting at offset 40 with
     * ellipsis start 12 ends at 52.
     */
    fun getLineVisibleEnd(line: Int): Int = if (layout.getEllipsisStart(line) == 0) {
        layout.getLineVisibleEnd(line)
    } else {
        layout.getLineStart(line) + layout.getEllipsisStart(line)
    }

    fun getOffsetForHorizontal(line: Int, horizontal: Float) =
        layout.getOffsetForHorizontal(line, horizontal)

    fun getParagraphDirection(line: Int) = layout.getParagraphDirection(line)
    fun getPrimaryHorizontal(offset: Int) = layout.getPrimaryHorizontal(offset)
    fun getSecondaryHorizontal(offset: Int) = layout.getSecondaryHorizontal(offset)
    val text: CharSequence get() = layout.text
    fun isRtlCharAt(offset: Int) = layout.isRtlCharAt(offset)
    fun draw(canvas: Canvas) = layout.draw(canvas)
}
