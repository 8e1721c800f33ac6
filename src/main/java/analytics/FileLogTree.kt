package analytics

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

class FileLogTree(context: Context) : Timber.Tree() {
    companion object

    private val currentLogFile = File(context.filesDir, "current_debug_logs.txt")
    private val previousLogFile = File(context.filesDir, "previous_debug_logs.txt")

    // Specify a date format for readability
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    private val startTime = Date()

    /**
     * The log files live in filesDir, so they persist across sessions until overwritten.
     */
    init {
        // If the file already exists, we have from a previous session,
        // So copy it to 'previous' and start fresh
        if (!currentLogFile.createNewFile()) {
            // Reaching here means current existed. previous is overwritten, so only one earlier
            // session is kept.
            previousLogFile.createNewFile()
            previousLogFile.writeText(currentLogFile.readText())
            currentLogFile.writeText("")
        }
    }

    @Synchronized
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            currentLogFile.createNewFile() // Create file if not exists

            val builder = StringBuilder()
            builder.append(timeFormat.format(System.currentTimeMillis()))
            builder.append(' ')

            // An unknown priority gets no level marker, but the line is still written.
            when (priority) {
                Log.VERBOSE -> builder.append("[V] ")
                Log.DEBUG -> builder.append("[D] ")
                Log.INFO -> builder.append("[I] ")
                Log.WARN -> builder.append("[W] ")
                Log.ERROR -> builder.append("[E] ")
                Log.ASSERT -> builder.append("[A] ")
            }

            if (!tag.isNullOrBlank()) {
                builder.append(tag).append(": ")
            }
            builder.append(message)
            builder.append("\n")

            // Append to the current file
            currentLogFile.appendText(builder.toString())

            // Trim the oldest lines while the file is too big
            while (currentLogFile.length() > 1_000_000) { // 1 MB
                // Each loop pass rereads the whole file and drops one line until the size is at
                // most 1,000,000 bytes.
                val oldContent = currentLogFile.readText()
                // Drop the first line
                currentLogFile.writeText(oldContent.substringAfter("\n"))
            }
        } catch (e: Exception) {
            // Errors are caught so a failed write never propagates to the logging caller.
            Log.e("FileLogTree", "Failed to write log file", e)
        }
    }

    fun readPreviousLogs(): String {
        return if (previousLogFile.exists()) previousLogFile.readText() else ""
    }

    fun readCurrentLines(): List<String> {
        // Every line ends with "\n", so the last list element is an empty string.
        return currentLogFile.readText().split("\n")
    }

    fun getStartTime(): Date = startTime
}
