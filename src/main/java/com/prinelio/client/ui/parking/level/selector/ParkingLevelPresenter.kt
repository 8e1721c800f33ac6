/*
 * Loads a site's parking levels grouped by building and keeps them in an insertion-ordered map. It
 * pushes the building list and the first group's levels to the attached view. Later selections
 * look up that map, and tracking is reported only after a site has been loaded.
 */
package com.prinelio.client.ui.parking.level.selector

import app.campusmap.BuildingMapListener
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.repository.ParkingLocator
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.launch

class ParkingLevelPresenter(private val placesRepository: PlacesRepository,
                            private val routingRepository: ParkingLocator) : BasePresenter<BuildingMapListener>() {
    /**
     * Insertion order makes keys.first() the first group the repository returned. A null key can
     * occur, which is why the building list filters nulls.
     */
    private var buildingLevelsMap =  LinkedHashMap<Building?, List<Poi>>()
    private var site: Site? = null
    private var includeAll = false

    fun loadSite(site: Site) {
        this.site = site
        uiScope.launch {
            buildingLevelsMap = placesRepository.loadPoisBySite(site, includeAll)
            // The building list is sent only for two or more groups. A single group gets its
            // levels alone.
            if(buildingLevelsMap.size > 1) {
                view?.setBuildings(buildingLevelsMap.keys.filterNotNull())
            }
            // This guards first(), which throws on an empty map.
            if(buildingLevelsMap.size > 0) {
            view?.setLevels(buildingLevelsMap.keys.first(),
                buildingLevelsMap.values.first())
            }
        }
    }
    fun selectBuilding(building: Building?) {
        // The site is set only by loadSite, so tracking is skipped before a load while levels are
        // still shown.
        if(site != null)
            view?.trackBuildingSelected(building?.mapBuildingId)
        showBuildingLevels(building)
    }
    fun showBuildingLevels(building: Building?) {
        // An unknown building, or one asked for before the load finishes, makes no view call.
        buildingLevelsMap[building]?.let {
            view?.showBuildingLevels(building, it)
        }
    }
    fun selectLevel(building: Building?, level: Poi) {
        if(site != null)
            view?.trackLevelSelected(building?.mapBuildingId, level.mapFloorId)
    }
}
