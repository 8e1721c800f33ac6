package app.indoor.floor

import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site

/**
 * Indoor map contract shared by the site map, parking and navigation screens: what
 * IndoorBasePresenter asks of its view.
 */
interface BaseMapView {

    fun setSelectedSiteId(siteId: Int?)

    fun setLocationButtonEnabled(enabled: Boolean)

    fun showSelectedPlace(place: Place)

    fun setCenterOnUser(centerOnUser: Boolean)

    fun showSite(site: Site)

    fun showFloorAnimated(mapBuildingId: Int, mapFloorId: Int, animate: Boolean)

    fun showUserPosition(buildingId: Int, floorId: Int, x: Float, y: Float)

    fun showFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean)

    fun showMapLocation(mapBuildingId: Int, mapFloorId: Int, mapKey: String)

    fun showLocation(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, animate: Boolean)

    fun onMapLoaded(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int)
}
