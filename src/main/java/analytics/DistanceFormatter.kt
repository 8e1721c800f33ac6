/*
 * Turns a distance in feet and a duration in minutes into localized strings, picking a resource by
 * size and rounding to suit it, and gives straight-line miles between two map points; the object
 * forwards to the top-level functions.
 */
package analytics

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import edu.miami.uhealth.R
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import kotlin.math.log10
import com.google.maps.android.SphericalUtil

/**
 * Treats the receiver as feet: it is rounded to [digits] decimals, then divided by 5280 at that
 * scale with half-even rounding, so 1000.0 at 1 digit gives 0.2.
 */
fun Double.roundMilesTo(digits: Int) = BigDecimal.valueOf(this)
    .setScale(digits, RoundingMode.HALF_UP)
    .divide(BigDecimal(5280), RoundingMode.HALF_EVEN)
    .setScale(digits, RoundingMode.HALF_UP)
    .toDouble()

fun Double.formatDistance(context: Context): String =
    when {
        this < 100 -> context.getString(R.string.distance_feet_small)

        // Covers 100 to 527 feet, rounded to the nearest 100: 449 gives 400 and 450 gives 500.
        this < 528 -> context.getString(R.string.distance_feet, this.roundFeetToMultiple(100))

        // 528 feet is a tenth of a mile and 52800 is ten miles; below that one decimal is shown.
        this < 52800 -> context.getString(R.string.distance_miles_one_decimal, this.roundMilesTo(1))

        else -> context.getString(R.string.distance_miles_no_decimals, this.roundMilesTo(0))
    }

fun Int.formatDuration(context: Context): String = when {
    this <= 1 -> context.getString(R.string.one_minute)

    this < 60 -> context.getString(R.string.x_minutes, this)

    this == 60 -> context.getString(R.string.one_hour)

    else -> {
        // Past an hour, minutes round up to the next quarter hour: 61 becomes 75 (1 hour 15) and
        // 120 stays 2 hours.
        val roundedMin: Int = ceil(this / 15.0).times(15).toInt()
        val hrs: Int = roundedMin / 60

        when {
            // From ten hours on the minutes are dropped, e.g. 610 rounds to 615 and shows 10
            // hours.
            hrs >= 10 ->
                context.getString(R.string.x_hours, hrs)

            ((roundedMin % 60) > 0) ->
                if (hrs == 1) {
                    context.getString(R.string.one_hour_and_minutes, (roundedMin % 60))
                } else {
                    context.getString(R.string.hours_and_minutes, hrs, (roundedMin % 60))
                }

            else -> context.getString(R.string.x_hours, hrs)
        }
    }
}

// Rounds feet to the nearest multiple of [multiple]
fun Double.roundFeetToMultiple(multiple: Int) =
    BigDecimal.valueOf(this)
        .setScale(log10(this).toInt(), RoundingMode.HALF_UP)
        .divide(BigDecimal(multiple), RoundingMode.HALF_EVEN)
        .setScale(0, RoundingMode.HALF_UP)
        .toInt()
        .times(multiple)

/**
 * Divides SphericalUtil.computeDistanceBetween's result by 1609.34 meters per mile, so the value is returned in miles.
 */
fun distanceMiles(latLng1: LatLng, latLng2: LatLng): Float =
    (SphericalUtil.computeDistanceBetween(latLng1, latLng2) / 1609.34).toFloat()

object DistanceFormatter {
    fun formatDistance(feet: Double, context: Context): String = feet.formatDistance(context)
    fun formatDuration(minutes: Int, context: Context): String = minutes.formatDuration(context)
    fun distanceMiles(latLng1: LatLng, latLng2: LatLng): Float = analytics.distanceMiles(latLng1, latLng2)
}
