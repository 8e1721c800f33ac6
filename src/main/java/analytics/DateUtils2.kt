package analytics

import android.content.Context
import android.text.format.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/** Date helpers under the name most screens use; the rules are in [analytics.DateFormats]. */
object DateUtils2 {

    val DateFormats get() = analytics.DateFormats
    val dateParser get() = analytics.DateFormats

    fun parseDate(text: String?): Date? = DateFormats.parse(text)

    /** The day as the availability server takes it in a query: "yyyy-MM-dd". */
    fun formatDate(day: Calendar): String = DateFormats.queryDate(day.time)

    fun formatDate(date: Date): String = DateFormats.formatDate(date)

    fun formatTime(time: String): String = DateFormats.formatTime(time)
    fun formatTime(date: Date): String = DateFormats.formatTime(date)
    fun format(time: String): String = DateFormats.formatTime(time)

    fun formatDayOfWeek(day: Calendar): String = DateFormats.formatDay(day)

    fun sameDay(a: Calendar, b: Calendar): Boolean = DateFormats.sameDay(a, b)

    fun isOlderThan(timestamp: Long, duration: Long, unit: TimeUnit): Boolean = DateFormats.hasElapsed(timestamp, duration, unit)

    /** How long ago [millis] was, e.g. "5 minutes ago, 2:30 PM". */
    fun formatElapsedTime(context: Context, millis: Long): CharSequence =
        DateUtils.getRelativeDateTimeString(context, millis, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0)
}
