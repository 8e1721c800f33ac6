package app.parking

import app.indoor.floor.BaseMapView
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.local.parking.ParkingSpot
import com.prinelio.ips.GZMLocation

interface ParkingView : BaseMapView {
    fun showParkingSpot(parkingSpot: ParkingSpot)
    fun setParkingVisible(visible: Boolean)
    fun setDetailsVisible(visible: Boolean)
    fun showParkingInfo(buildingName: String, parkingName: String)
    /**
     * The pair (display name, place) is null when no destination could be resolved.
     */
    fun showRoutingTo(routingPlace: Pair<String, Place>?)
    fun setSpotSaved(spotSaved: Boolean)
    fun showCampusParking(placeName: String, campusParking: Boolean)
    fun showItemPicker(
        items: List<String>,
        selectedPosition: Int,
        initialSelection: Boolean,
        onItemClick: (position: Int) -> Unit
    )

    fun hideParkingDetails()

    fun setPoiVisible(isVisible: Boolean)
    /**
     * Implementations must accept a null parkingPoi; a location is always supplied.
     */
    fun showParkingPoi(
        location: GZMLocation,
        parkingPoi: Poi?
    )
}
