/*
 * Checks DateFormats' opening-window and before-time comparisons against fixed local clock times,
 * and its parsing of server timestamps into epoch milliseconds.
 */
package analytics

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Opening-hours rules: a close at or before the open time closes on the next day. */
class DateFormatsTest {

    /**
     * Seconds and milliseconds are zeroed so boundary cases compare exactly. The calendar uses the
     * device's default time zone.
     */
    private fun at(hour: Int, minute: Int) = Calendar.getInstance().apply {
        set(2024, Calendar.MAY, 1, hour, minute, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    @Test
    fun overnightHoursRunIntoTheNextDay() {
        // 22:00-06:00 of yesterday still covers 05:59 today, but not 06:00.
        assertTrue(DateFormats.isWithinHours(at(5, 59), "22:00", "06:00", -1))
        // The close time is exclusive: at 06:00 the window is already over.
        assertFalse(DateFormats.isWithinHours(at(6, 0), "22:00", "06:00", -1))
        assertTrue(DateFormats.isWithinHours(at(23, 0), "22:00", "06:00", 0))
        assertFalse(DateFormats.isWithinHours(at(21, 59), "22:00", "06:00", 0))
        assertTrue(DateFormats.isBeforeTime(at(7, 59), "08:00", 0))
    }

    @Test
    fun serverDatesParseWithOrWithoutOffset() {
        // 14:30 in UTC and 10:30 at minus four hours are the same instant, so both forms give the
        // same milliseconds. Text that is not a timestamp gives null.
        assertEquals(1714573800000L, DateFormats.parse("2024-05-01T14:30:00Z")?.time)
        assertEquals(1714573800000L, DateFormats.parse("2024-05-01T10:30:00-04:00")?.time)
        assertNull(DateFormats.parse("tomorrow"))
    }
}
