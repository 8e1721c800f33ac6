package app.campusmap

import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Poi

/**
 * Callbacks for building and level selection on the campus map. Ids passed to the tracking
 * methods may be null, and so may the building of a level list (the site's surface lots).
 */
interface BuildingMapListener {

    fun trackLevelSelected(
        mapBuildingId: Int?,
        levelId: Int?
    )
    fun trackBuildingSelected(mapBuildingId: Int?)
    fun showBuildingLevels(building: Building?, levels: List<Poi>)
    fun setBuildings(buildings: List<Building>)
    fun setLevels(building: Building?, levels: List<Poi>)
    fun setNearestParkingPoi(parkingPoi: Poi?)
}
