/*
 * A parcelable record of a just-made scheduling action: whether it happened, in which web view
 * mode, and how many appointments it involved.
 */
package epic.mychart.android.library.appointments.Models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JustScheduledDetails(
    var justScheduled: Boolean = false,
    val mode: ScheduleWebViewMode = ScheduleWebViewMode.Unknown,
    val numAppts: Int = 0
): Parcelable {
    /**
     * The constructor value is not kept as a property.
     */
    enum class ScheduleWebViewMode(value: Int) {
        Unknown(0),
        Schedule(1),
        Reschedule(2),
        ApptRequest(3);

        companion object
    }
}
