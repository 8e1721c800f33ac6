package notification

import com.google.android.gms.maps.model.LatLng
import ehr.EHRMessage

/**
 * An EHR push from the MyChart library: its notification id, title and alert text, with the map
 * position it points to, if any. It carries no image.
 */
class EHRPushMessage(
    val coordinates: LatLng?,
    val alert: String,
    val notificationID: String,
    val messageTitle: String
) : EHRMessage {
    override val id: String get() = notificationID
    override val title: String get() = messageTitle
    override val body: String get() = alert
    override val imageUrl: String? get() = null
}
