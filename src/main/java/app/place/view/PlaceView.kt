/*
 * Declares what a place-details screen must support: binding a place, toggling the saved and
 * wait-time states, and showing or hiding each section of the details. Most section methods take
 * the place id first, next to that section's data.
 */
package app.place.view

import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.brand.Media
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.WeekdayHoursText

/**
 * UI interface for place details
 */
interface PlaceView {
    fun bindPlace(place: Place)

    fun setWaitTimeAvailable(available: Boolean)

    fun setSaved(isSaved: Boolean)

    fun showPlace(place: Place)

    fun showHeader(place: Place)

    /**
     * Both the triple and each of its three strings are nullable, so implementations must cope
     * with any part being absent.
     */
    fun showLocationInfo(placeId: Int, locationInfo: Triple<String?, String?, String?>?, allowCopy: Boolean)

    fun showDistance(placeId: Int, iconRes: Int, distanceText: String?)

    /**
     * The Boolean is nullable, so an implementation has to handle an unknown state as well as open
     * and closed.
     */
    fun showOpenStatus(placeId: Int, openStatus: Pair<Boolean?, String>)

    fun showWaitTime(placeId: Int, waitTime: WaitTime?)

    fun showDisclaimerDialog(placeId: Int, text: String)

    fun showMedia(placeId: Int, placeName: String, media: List<Media>)

    fun showActions(placeId: Int, placeName: String, actions: List<ActionLink>, saved: Boolean)

    fun showHours(placeId: Int, hours: List<WeekdayHoursText>)

    fun hideDistanceAndOpenStatus()

    fun expandIfCollapsed()
}
