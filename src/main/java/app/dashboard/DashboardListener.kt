package app.dashboard

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.banner.BannerMessageFormat
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import com.prinelio.client.data.model.local.dashboard.NearbyCareCard

/**
 * Callbacks the dashboard uses to drive its view: availability map and card, card groups, banners, and
 * navigation to places.
 */
interface DashboardListener {
    fun navigateToPosition(placeName: String, destinationCoordinates: LatLng)
    fun initAvailabilityMap()
    fun openAvailability()
    fun showDashboardCards(
        cardGroups: List<DashboardCardGroup>
    )

    fun navigateToPlace(placeName: String, placeId: Int)
    fun showNearbyCareCard(
        card: NearbyCareCard,
        availabilityUserLatLng: LatLng
    )
    fun showBanner(format: BannerMessageFormat?, messageId: String)
}
