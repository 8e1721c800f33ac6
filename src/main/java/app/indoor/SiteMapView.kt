/*
 * Declares what a site map screen must offer on top of the base map and map search contracts: site
 * selection, site and parking info, building and floor display, floor images, button visibility
 * and focusing a key on a floor.
 */
package app.indoor

import app.indoor.floor.BaseMapView
import app.mapsearch.MapSearchView
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Floor
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site

interface SiteMapView : BaseMapView, MapSearchView {

    fun selectSite(siteId: Int)

    fun clearMap()

    fun showSiteInfo(site: Site, parkingPoi: Poi, displayName: String)

    fun showBuildingFloor(mapSite: Site, building: Building?, floor: Floor?)

    /**
     * The parameters match ChoiceListAdapter.update one to one, so an implementation can hand them
     * straight to that adapter.
     */
    fun showItemList(items: List<String>, selectedPosition: Int, onItemClick: (Int) -> Unit)

    fun setOnMapVisible(visibleOnMap: Boolean)

    fun setBuildingButtonVisible(isVisible: Boolean)

    fun hideSiteDetails()

    fun openLevelParking(siteId: Int)

    fun setParkingButtonVisible(visible: Boolean)

    fun showFloorImage(levelName: String, imageUrl: String?)

    fun setFloorButtonVisible(visible: Boolean)

    fun focusMapKey(mapBuildingId: Int, mapFloorId: Int, mapKey: String, shouldAnimate: Boolean)

}
