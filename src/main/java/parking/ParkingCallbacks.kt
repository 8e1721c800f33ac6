/*
 * Declares what a parking and level selection screen offers to the code that drives it. It covers
 * showing a site, building or level list, selecting a level and marking a saved parking location.
 * It also covers switching loading, progress, parking and per-level visibility on or off.
 */
package parking

import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site

/**
 * Callbacks for building, level and parking selection.
 */
interface ParkingCallbacks {
    fun showBuilding(building: Building)

    /**
     * levelName and destinationName may be null, while destinationPlaceId is always passed as an
     * Int.
     */
    fun navigateToLevel(levelName: String?, destinationName: String?, destinationPlaceId: Int)

    fun showSite(site: Site)

    fun showParkingLocation(parkingPoiLocation: MapLocation)

    fun clearSelection()

    fun showParkingBuilding(
        building: Building,
        selectedParkingPosition: Int,
        savedParkingPoiLocation: MapLocation?,
    )


    fun showLevels(
        buildingName: String,
        levels: List<Poi>,
        selectedLevelPosition: Int,
    )

    fun selectLevel(selectedLevelPosition: Int)

    fun showParkingLevels(
        buildingName: String,
        levels: List<Poi>,
        selectedParkingPosition: Int,
        savedParkingPoiLocation: MapLocation?,
    )

    /**
     * The location may be null here, as the Poi may be in showParkingPoi, so implementers must
     * handle both.
     */
    fun highlightParkingLocation(parkingPoiLocation: MapLocation?)

    fun showParkingPoi(parkingPoi: Poi?)

    fun showLevelImage(levelName: String?, imageUrl: String?)

    fun setPanelLoading(isVisible: Boolean)

    fun setProgressVisible(isVisible: Boolean)

    fun setParkingVisible(isVisible: Boolean)

    fun setLevelVisible(index: Int, isVisible: Boolean)

    fun onClosePanel()
}
