package app.parking

import app.indoor.floor.BaseMapView
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.local.parking.ParkingSpot
import com.prinelio.ips.GZMLocation

interface ParkingView : BaseMapView {
    fun showParkingSpot(parkingSpot: ParkingSpot)
    fun setBuildingButtonVisible(visible: Boolean)
    fun setFloorButtonVisible(visible: Boolean)
    fun showParkingInfo(buildingName: String?, parkingName: String)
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

    /**
     * Drops the parking pin at x, y of the floor. A pin that follows the camera marks the spot
     * being chosen; centerOnPin also moves the map to it.
     */
    fun placePin(
        mapBuildingId: Int,
        mapFloorId: Int,
        x: Float,
        y: Float,
        pinFollowCamera: Boolean,
        centerOnPin: Boolean = false
    )

    /** While enabled, dragging the map moves the spot being chosen (the pin follows the camera). */
    fun setMarkerFollowsCamera(enabled: Boolean)

    fun hideFloorSelector()

    fun setOnSite(isOnSite: Boolean)

    fun setLoadingVisible(isVisible: Boolean)
    /**
     * Implementations must accept a null parkingPoi; a location is always supplied.
     */
    fun showParkingPoi(
        location: GZMLocation,
        parkingPoi: Poi?
    )
}
