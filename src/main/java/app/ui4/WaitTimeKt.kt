/*
 * Formats street addresses and clinic wait-time labels. waitTimeLabelInfo builds on waitTimeLabel
 * and pairs its text with a bold flag and a color resource. markerLabel gives a shorter form for
 * map markers. Both wait formats switch to the "two plus hours" string only above 120 minutes.
 */
package app.ui4

import android.content.Context
import com.prinelio.client.data.model.api.waittime.WaitTimeState
import com.prinelio.client.data.model.db.place.StreetAddress
import edu.miami.uhealth.R
import kotlin.Triple

fun StreetAddress.toAddressLines(): Triple<String, String?, String> {
    return Triple(
        street,
        suite,
        "$city, $state $postalCode"
    )
}

fun StreetAddress.formatAddress(): String {
    return StringBuilder(street).apply {
        suite?.let {
            // Street S and suite U give "S, U". With an empty street there is no leading comma.
            if (isNotEmpty()) append(", ")
            append(it)
        }
        // The newline is added only when the builder already holds text, so an empty street with
        // no suite starts straight at the city line.
        if (isNotEmpty()) append("\n")
        append("$city, $state $postalCode")
    }.toString()
}

fun waitTimeLabel(context: Context, state: WaitTimeState?, waitMinutes: Int?): String? {
    return when (state) {
        WaitTimeState.OPEN -> context.getString(R.string.open)

        WaitTimeState.OK -> {
            // A null minute count is shown as 0.
            val minutes = waitMinutes ?: 0
            val waitTimePlaceHolder = context.getString(R.string.wait_placeholder)
            // Exactly 120 minutes still uses the minute format; 121 switches to the two-plus-hours
            // string.
            if (minutes > 120) {
                context.getString(R.string.two_plus_hour_wait, waitTimePlaceHolder)
            } else {
                context.getString(R.string.x_minute_wait, minutes, waitTimePlaceHolder)
            }
        }

        WaitTimeState.CLOSED -> context.getString(R.string.closed)

        WaitTimeState.ERROR -> context.getString(R.string.double_dash)

        // A null state yields no label at all.
        null -> null
    }
}

fun markerLabel(context: Context, waitMinutes: Int): String {
    return if (waitMinutes > 120) {
        context.getString(R.string.two_plus_hour_abbreviated)
    } else {
        context.getString(R.string.x_minute_abbreviated, waitMinutes)
    }
}

/**
 * @param waitMinutes May be null for non-OK states
 */
fun waitTimeLabelInfo(
    context: Context,
    state: WaitTimeState?,
    waitMinutes: Int?
): Triple<String?, Boolean, Int> {
    val label = waitTimeLabel(context, state, waitMinutes)
    // Only OK and ERROR labels are bold. OPEN, CLOSED and null are not.
    val boldLabel = state in listOf(WaitTimeState.OK, WaitTimeState.ERROR)
    // A null state falls through to else and gets medium grey.
    val labelColorRes = when (state) {
        WaitTimeState.OPEN, WaitTimeState.OK -> R.color.open_indicator
        WaitTimeState.CLOSED -> R.color.closed_indicator
        else -> R.color.medium_grey
    }
    return Triple(label, boldLabel, labelColorRes)
}
