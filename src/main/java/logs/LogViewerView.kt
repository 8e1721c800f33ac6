/*
 * Lists the calls a presenter uses to show logs and the options sheet.
 */
package logs

import android.text.SpannableString

interface LogViewerView {
    fun showLogs(logs: List<SpannableString>)
    fun showOptionsSheet(logLevelFilter: Int, surroundingLinesCount: Int, listener: LogOptionsSheet.LogOptionsListener)
}
