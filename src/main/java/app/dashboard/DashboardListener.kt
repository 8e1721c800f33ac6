package app.dashboard

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.banner.BannerMessageFormat
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import com.prinelio.client.data.model.local.dashboard.NearbyCareCard

/**
 * Callbacks the dashboard uses to drive its view: loading state, card groups, banners, and
 * navigation to places.
 */
interface DashboardListener {
    fun showPlaceDetails(placeName: String, destinationCoordinates: LatLng)
    fun showLoading()
    fun hideLoading()
    fun showDashboardCards(
        cardGroups: List<DashboardCardGroup>
    )

    fun navigateToPlace(placeName: String, placeId: Int)
    fun openNearbyCareDirections(
        card: NearbyCareCard,
        availabilityUserLatLng: LatLng
    )
    fun showBanner(format: BannerMessageFormat?, messageId: String)
}
