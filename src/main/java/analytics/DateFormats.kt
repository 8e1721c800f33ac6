package analytics

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Date rules of the app. Servers send date-times as ISO 8601 ("2024-05-01T14:30:00-04:00", offset
 * optional), dates as "yyyy-MM-dd", and opening hours as 24-hour "HH:mm" times of a day. A close
 * time at or before its open time closes on the next day.
 */
object DateFormats {

    private val serverPatterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd")

    /** The date-time the server sent, or null when it has none of the server forms. */
    fun parse(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        for (pattern in serverPatterns) {
            val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
            try {
                return format.parse(text.trim()) ?: continue
            } catch (e: ParseException) {
                // tries the next form
            }
        }
        return null
    }

    fun parseDate(text: String?): Date? = parse(text)
    fun parseServerDate(text: String?): Date? = parse(text)

    /** The date as the servers take it in a query: "yyyy-MM-dd". */
    fun queryDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    fun currentDate(): String = queryDate(Date())

    fun dateInDays(days: Int): String = queryDate(Calendar.getInstance().apply { add(Calendar.DATE, days) }.time)

    fun formatTime(date: Date): String = SimpleDateFormat("h:mm a", Locale.getDefault()).format(date)

    /** An "HH:mm" opening time as shown, e.g. "17:30" gives "5:30 PM"; other text is shown as it is. */
    fun formatTime(time: String): String = timeOn(Date(), time, 0)?.let { formatTime(it.time) } ?: time

    fun formatDate(date: Date): String = SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(date)

    fun formatDateTime(date: Date): String = SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(date)

    fun formatDay(day: Calendar): String = SimpleDateFormat("EEEE", Locale.getDefault()).format(day.time)

    fun formatDayAndTime(day: Calendar, time: String): String = formatDay(day) + " " + formatTime(time)

    fun formatTimeOnDay(time: String, dayOffset: Int): String =
        formatDayAndTime(Calendar.getInstance().apply { add(Calendar.DATE, dayOffset) }, time)

    /** The "HH:mm" time on the day of [date] moved by [dayOffset] days, or null if not a time. */
    private fun timeOn(date: Date, time: String, dayOffset: Int): Calendar? {
        val parts = time.trim().split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: return null
        return Calendar.getInstance().apply {
            this.time = date
            add(Calendar.DATE, dayOffset)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /** Whether [now] is before [open] on the day [dayOffset] days from now's day. */
    fun isBeforeTime(now: Date, open: String, dayOffset: Int): Boolean =
        timeOn(now, open, dayOffset)?.let { now.before(it.time) } ?: false

    fun isBeforeOpen(now: Date, open: String, dayOffset: Int) = isBeforeTime(now, open, dayOffset)

    /** Whether [now] lies in the hours from [open] to [close] of the day [dayOffset] days from now's day. */
    fun isWithinHours(now: Date, open: String, close: String, dayOffset: Int): Boolean {
        val start = timeOn(now, open, dayOffset) ?: return false
        val end = timeOn(now, close, dayOffset) ?: return false
        if (!end.after(start)) end.add(Calendar.DATE, 1)
        return !now.before(start.time) && now.before(end.time)
    }

    fun isOpenAt(now: Date, open: String, close: String, dayOffset: Int) = isWithinHours(now, open, close, dayOffset)

    private fun dayStart(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun isSameDayOrBefore(millis: Long, day: Calendar): Boolean = dayStart(millis) <= dayStart(day.timeInMillis)

    fun isSameDayOrAfter(millis: Long, day: Calendar): Boolean = dayStart(millis) >= dayStart(day.timeInMillis)

    fun sameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    /** Whether more than [duration] has passed since [timestamp] (epoch millis). */
    fun hasElapsed(timestamp: Long, duration: Long, durationFormat: TimeUnit): Boolean =
        System.currentTimeMillis() - timestamp > durationFormat.toMillis(duration)

    fun isElapsed(timestamp: Long, duration: Long, unit: TimeUnit) = hasElapsed(timestamp, duration, unit)
    fun isExpired(timestamp: Long, duration: Long, unit: TimeUnit) = hasElapsed(timestamp, duration, unit)
}
