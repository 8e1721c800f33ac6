/*
 * Filters and colours the lines of the file log for a log viewer. reloadLogs reads the lines once
 * into logLines. setFilter, the options sheet and reloadLogs all end in refreshView, which selects
 * lines by text and level and adds lineCount lines of context around each hit. Each line then
 * becomes a SpannableString with yellow filter highlights and red or orange level tags.
 */
package com.prinelio.client.ui.debug.logs

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.annotation.ColorRes
import analytics.FileLogTree
import com.prinelio.client.ui.base.BasePresenter
import logs.LogOptionsSheet
import logs.LogViewerView
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

class LogViewerPresenter @Inject constructor(
    private val context: Context,
    private val logTree: FileLogTree,
) : BasePresenter<LogViewerView>() {

    private var logLines: List<String> = emptyList()
    /**
     * Number of context lines shown before and after each matching line; 0 shows matches only.
     */
    private var lineCount = 0
    /**
     * VERBOSE, the lowest level, means no level filtering.
     */
    private var levelFilter = Log.VERBOSE
    private var filterText = ""

    /**
     * Case-insensitive; an empty filter matches every line.
     */
    fun containsFilter(str: String) = str.contains(filterText, true)
    fun matchesLevel(str: String): Boolean =
        when (levelFilter) {
            Log.DEBUG -> str.contains("[E]") || str.contains("[W]") || str.contains("[I]") || str.contains("[D]")
            Log.INFO -> str.contains("[E]") || str.contains("[W]") || str.contains("[I]")
            Log.WARN -> str.contains("[E]") || str.contains("[W]")
            Log.ERROR -> str.contains("[E]")
            else -> true
        }

    fun applyLevelColor(s: SpannableString, levelIndicator: String, @ColorRes colorRes: Int) {
        // Only the first occurrence of the tag in the line is coloured.
        val stringStart = s.indexOf(levelIndicator)

        if (stringStart >= 0) {
            val stringEnd = stringStart + levelIndicator.length
            val logColor = ContextCompat.getColor(context, colorRes)
            s.setSpan(
                ForegroundColorSpan(logColor),
                stringStart,
                stringEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun highlightFilterText(s: SpannableString) {
        if (filterText.isNotEmpty()) {
            var start = 0
            do {
                val indexOf = s.indexOf(
                    filterText,
                    start,
                    true
                )
                if (indexOf < 0) break

                val stringEnd = indexOf + filterText.length
                val highlight = BackgroundColorSpan(Color.YELLOW)
                s.setSpan(
                    highlight,
                    indexOf,
                    stringEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The search resumes right after the match, so in "aaaa" with filter "aa"
                // both pairs are highlighted.
                start = stringEnd
            } while (start <= s.length - filterText.length)
        }
    }

    fun highlightText(str: String): SpannableString {
        val spanString = SpannableString(
            str
        )

        highlightFilterText(
            spanString
        )
        // Level colours are foreground spans and the filter highlight is a background span, so
        // both show where they overlap.
        applyLevelColor(
            spanString,
            "[E]",
            R.color.error_red
        )
        applyLevelColor(
            spanString,
            "[W]",
            R.color.warning_orange
        )

        return spanString
    }

    fun setFilter(filter: String) {
        filterText = filter
        refreshView()
    }

    fun showSettings() {
        view?.showOptionsSheet(levelFilter, lineCount, object : LogOptionsSheet.LogOptionsListener {
            override fun onLineCountChanged(lineCount: Int) {
                this@LogViewerPresenter.lineCount = lineCount
                refreshView()
            }

            override fun onLevelFilterChanged(levelFilter: Int) {
                this@LogViewerPresenter.levelFilter = levelFilter
                refreshView()
            }
        })
    }

    /**
     * refreshView works on the cached lines, so new log output appears only after this is called.
     */
    fun reloadLogs() {
        logLines = logTree.readCurrentLines()
        refreshView()
    }

    fun refreshView() {
        view?.showLogs(getFilteredLines().map { highlightText(it) })
    }

    fun getFilteredLines(): List<String> {
        // With no text filter and no level filter, every line is returned without context
        // expansion.
        return if (filterText.isEmpty() && levelFilter <= Log.VERBOSE) {
            logLines
        } else {
            // E.g. with lineCount 1 and matches at 1 and 2, this collects 0,1,2,1,2,3, which
            // distinct() turns into 0,1,2,3 in file order.
            val indexes = mutableListOf<Int>()

            // Each matching line is shown together with lineCount lines of context on either side
            logLines.forEachIndexed { index, line ->
                if (containsFilter(line) && matchesLevel(line)) {
                    // The window is clamped to the list: with lineCount 1 and five lines, a match
                    // at index 0 adds only indexes 0 and 1.
                    val start = max(0, index -lineCount)
                    val end = min(logLines.size - 1, index +lineCount)
                    for (i in start..end) {
                        indexes.add(
                            i
                        )
                    }
                }
            }

            // distinct() compares positions, so overlapping context appears once, while repeated
            // identical lines at different positions are all kept.
            indexes.distinct().map { logLines[it] }
        }
    }
}
