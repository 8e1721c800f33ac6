/*
 * Declares the map and floor-selector operations that the indoor map screens hand to their
 * controller. NorbeVikFragment gets these members by Kotlin delegation to its
 * BuildingFloorController, and its BaseMapView methods reach them. For example, showUserPosition
 * goes through focusOnLocation and onMapLoaded goes through logIndoorMapLoad.
 */
package app.indoor.floor

import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site

/**
 * Map and floor-selector calls of the indoor map screens. BuildingFloorController implements it;
 * the screens delegate to their controller.
 */
interface IndoorMapListener {

    fun hideSelector()

    fun onPlaceChanged(place: Place)

    fun onPlaceIdChanged(placeId: Int?)

    /**
     * NorbeVikFragment calls this from showMapFloor, where the floor change comes together with
     * the dim overlay.
     */
    fun selectBuildingFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean)

    fun showSite(site: Site)

    fun focusOnLocation(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float)

    fun navigateToMapKey(mapBuildingId: Int, mapFloorId: Int, mapKey: String, shouldAnimate: Boolean)

    fun showFloor(mapBuildingId: Int, mapFloorId: Int, shouldAnimate: Boolean)

    fun showMapKey(mapBuildingId: Int, mapFloorId: Int, mapKey: String)

    fun centerMapOnUser(shouldCenterMapOnUser: Boolean)

    fun showPin(
        mapBuildingId: Int,
        mapFloorId: Int,
        x: Float,
        y: Float,
        pinFollowCamera: Boolean,
        centerOnPin: Boolean,
    )

    fun logIndoorMapLoad(siteId: Int, buildingId: Int, floorId: Int)
}
