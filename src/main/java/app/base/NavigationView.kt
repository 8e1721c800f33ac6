/*
 * Declares only callbacks that return nothing, so the caller pushes each outcome into the screen
 * and reads nothing back. Any state the screen needs, such as the chosen destination, has to come
 * in the arguments. Places travel as Int ids next to display names, and positions as Google Maps
 * LatLng values.
 */
package app.base

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.parking.ParkingRouteDetail
import com.prinelio.client.data.model.local.parking.ParkingType
import com.prinelio.client.data.model.local.parking.SavedParking

/**
 * What BaseActivityPresenter asks of every screen: starting routes and navigation, parking
 * prompts, navigation instructions, and the progress of a data download.
 */
interface NavigationView {
    fun showRoute(destinationPlaceId: Int, parkingRouteDetail: ParkingRouteDetail)
    fun showNavigation(destinationPlaceId: Int, onsiteOnly: Boolean)
    fun onIpsReady()
    fun showParkingReminder(site: Site?, poi: Poi, poiName: String)
    fun showSpotParking(siteId: Int)
    fun showLevelParking()
    fun showParkingMessage(titleRes: Int, messageRes: Int, type: String)
    /**
     * destinationPlaceId and destinationLatLng are nullable, so an implementer must handle a
     * saved-parking prompt that has no known destination id or position.
     */
    fun showSavedParking(
        placeId: Int,
        savedParking: SavedParking,
        parkingType: String,
        shouldContinueToNextSite: Boolean,
        destinationPlaceId: Int?,
        destinationName: String,
        destinationLatLng: LatLng?
    )
    fun showInstructionMessage(placeName: String, placeId: Int, message: String, imageUrl: String?)
    fun showRedirectMessage(
        placeName: String,
        placeId: Int,
        redirectName: String,
        redirectPlaceId: Int,
        message: String,
        imageUrl: String?
    )
    /**
     * Here detail may be null, while showRoute requires a ParkingRouteDetail.
     */
    fun showDestination(canRoute: Boolean, placeName: String, place: Place, detail: ParkingRouteDetail?)
    /**
     * Unlike showSavedParking, this takes a non-null LatLng, so an external hand-off always has
     * coordinates.
     */
    fun showExternalNav(coordinates: LatLng, destinationName: String, placeId: Int, siteName: String)
    fun showRouteUnavailable(placeName: String, placeId: Int)
    fun showPreparing()
    fun showDestinationUnavailable()
    fun showRouteForPlace(placeName: String, placeId: Int, routeDetail: ParkingRouteDetail?)
    fun showFullLocation(fullLocationName: String)
    fun showSiteParking(routingPlaceId: Int)
    fun showParkingChoice(
        routingPlaceId: Int,
        siteName: String,
        parkingType: ParkingType,
        destinationName: String,
        parkingUnavailable: Boolean
    )
    fun updateProgress(progress: Int)
    fun onDownloadFinished()
    fun showDownloadFailure()
    fun hideProgress()
}
