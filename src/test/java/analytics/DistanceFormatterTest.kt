/*
 * Calls DistanceFormatter with a plain application context, so the app's own application class is
 * not used. It checks the text for distances given in feet and durations given in minutes.
 */
package analytics

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Distances are in feet: under 100 ft, hundreds of feet, then miles with one and no decimals. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class DistanceFormatterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun cutOffsPickTheUnit() {
        assertEquals("< 100 ft", DistanceFormatter.formatDistance(99.0, context))
        assertEquals("300 ft", DistanceFormatter.formatDistance(250.0, context))
        // 7920 ft is 1.5 miles at 5280 ft per mile, so it shows one decimal. 63360 ft is exactly
        // 12 miles and shows no decimals.
        assertEquals("1.5 mi", DistanceFormatter.formatDistance(7920.0, context))
        assertEquals("12 mi", DistanceFormatter.formatDistance(63360.0, context))
    }

    @Test
    fun longDurationsRoundUpToQuarterHours() {
        assertEquals("1 hr 15 min", DistanceFormatter.formatDuration(70, context))
        // 601 minutes is one minute past ten hours and shows with no minutes part at all.
        assertEquals("10 hr", DistanceFormatter.formatDuration(601, context))
    }
}
