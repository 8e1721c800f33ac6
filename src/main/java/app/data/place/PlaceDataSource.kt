/*
 * Defines a suspending store for places (sites, buildings, POIs and landmarks) and their related
 * data: floors, parking ids, map labels, opening hours, media and actions. Most members are
 * abstract per-table lookups, saves and clears. The default methods build on them. Combined
 * lookups try each place kind in a fixed order, and floor lookups by map ids first turn the site
 * and building pair into a building id. savePlaces splits a mixed array of CM models into db rows,
 * table by table, and clearAll calls every clear method in turn.
 */
package app.data.place

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.place.CMBuilding
import com.prinelio.client.data.model.cm.place.CMLandmark
import com.prinelio.client.data.model.cm.place.CMPlace
import com.prinelio.client.data.model.cm.place.CMPoi
import com.prinelio.client.data.model.cm.place.CMSite
import com.prinelio.client.data.model.cm.place.hours.CMDailySchedule
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.BuildingIdAndDefaultFloor
import com.prinelio.client.data.model.db.place.BuildingIdAndName
import com.prinelio.client.data.model.db.place.BuildingMapLabel
import com.prinelio.client.data.model.db.place.BuildingWithFloors
import com.prinelio.client.data.model.db.place.DailySchedule
import com.prinelio.client.data.model.db.place.Floor
import com.prinelio.client.data.model.db.place.FloorParkingIds
import com.prinelio.client.data.model.db.place.HoursException
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.db.place.LandmarkMapLabel
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.MappedSite
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.PlaceAction
import com.prinelio.client.data.model.db.place.PlaceMedia
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.PoiMapLabel
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.db.place.SiteRegion
import com.prinelio.client.data.model.db.place.SurfaceParkingIds

interface PlaceDataSource {
	/**
	 * Returns the first non-null match, trying site, then building, then POI, then landmark. Later
	 * queries are skipped once one succeeds, so if an id exists under two kinds, the earlier kind
	 * wins.
	 */
	suspend fun getPlace(id: Int): Place? = getSite(id) ?: getBuilding(id) ?: getPoi(id) ?: getLandmark(id)

	suspend fun getSiteLatLng(id: Int): LatLng?
	suspend fun getLandmarkLatLng(id: Int): LatLng?

	suspend fun getMappedSites(): Array<MappedSite>
	suspend fun getBuildingWithFloors(id: Int): BuildingWithFloors
	suspend fun getFloor(buildingId: Int, floorId: Int): Floor?
	suspend fun getSurfaceParkingIds(): Array<SurfaceParkingIds>
	suspend fun getFloorParkingIds(): Array<FloorParkingIds>

	suspend fun getSitesByIds(ids: List<Int>): Array<Site>
	suspend fun getBuildingsByIds(ids: List<Int>): Array<Building>
	suspend fun getPoisByIds(ids: List<Int>): Array<Poi>
	suspend fun getLandmarksByIds(ids: List<Int>): Array<Landmark>

	suspend fun getSiteRegions(): Array<SiteRegion>

	/**
	 * getPlaceByDepartmentId below chains these four lookups in the same site, building, POI,
	 * landmark order as getPlace.
	 */
	suspend fun getSiteByDepartmentId(departmentId: String): Site?
	suspend fun getBuildingByDepartmentId(departmentId: String): Building?
	suspend fun getPoiByDepartmentId(departmentId: String): Poi?
	suspend fun getLandmarkByDepartmentId(departmentId: String): Landmark?
	suspend fun getPlaceByDepartmentId(departmentId: String): Place? = getSiteByDepartmentId(departmentId) ?: getBuildingByDepartmentId(departmentId) ?: getPoiByDepartmentId(departmentId) ?: getLandmarkByDepartmentId(departmentId)

	/**
	 * getFloorNameByIds below first resolves the map site and building to a building id through
	 * getBuildingFloorId, then asks getFloorName with the map floor id. It yields null when no
	 * building matched. getFloorByMapIds uses the same two-step path.
	 */
	suspend fun getMapBuildingName(mapSiteId: Int, mapBuildingId: Int): String?
	suspend fun getFloorNameByIds(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int): String? = getBuildingFloorId(mapSiteId, mapBuildingId)?.let { getFloorName(it, mapFloorId) }
	suspend fun getFloorKey(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, mapKey: String): String?
	suspend fun getFloorId(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, mapKey: String): Int?
	suspend fun getBuildingFloorId(mapSiteId: Int, mapBuildingId: Int): Int?
	suspend fun getFloorName(buildingId: Int, mapFloorId: Int): String?

	suspend fun getSite(id: Int): Site?
	suspend fun getSiteByMapId(mapSiteId: Int): Site?
	suspend fun getBuilding(id: Int): Building?
	suspend fun getBuildingByMapKey(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, mapKey: String): Building?
	suspend fun getFloorByBuilding(buildingId: Int, mapFloorId: Int): Floor?
	suspend fun getFloorByMapIds(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int): Floor? = getBuildingFloorId(mapSiteId, mapBuildingId)?.let { getFloorByBuilding(it, mapFloorId) }
	suspend fun getPoi(id: Int): Poi?
	suspend fun getPoiByMapKey(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, mapKey: String): Poi?
	suspend fun getLandmark(id: Int): Landmark?
	suspend fun getLandmarkByMapKey(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, mapKey: String): Landmark?
	suspend fun getPlaceByMapKey(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, mapKey: String): Place? = getPoiByMapKey(mapSiteId, mapBuildingId, mapFloorId, mapKey) ?: getBuildingByMapKey(mapSiteId, mapBuildingId, mapFloorId, mapKey) ?: getLandmarkByMapKey(mapSiteId, mapBuildingId, mapFloorId, mapKey)
	/**
	 * Unlike getPlace, the map-key place lookup above checks POI first, then building, then
	 * landmark, and never tries sites.
	 */
	suspend fun getBuildingByMapIds(mapSiteId: Int, mapBuildingId: Int): Building?

	suspend fun getBuildingIdAndName(mapSiteId: Int, mapBuildingId: Int): BuildingIdAndName?
	suspend fun getBuildingMapLabels(): Array<BuildingMapLabel>
	suspend fun getPoiMapLabels(): Array<PoiMapLabel>
	suspend fun getLandmarkMapLabels(): Array<LandmarkMapLabel>
	suspend fun getDefaultFloorsByBuildingIds(buildingIds: List<Int>): Array<BuildingIdAndDefaultFloor>

	suspend fun getMapLocation(id: Int): MapLocation?

	/** Map locations of the surface parking places and of the parking POIs on floors. */
	suspend fun getMapLocations(): List<MapLocation> = buildList<Int> {
		// Surface parking place ids are added first, then parking POI ids from floors. Duplicates
		// are kept. The combined list is sent to getMapLocationsByIds in one call.
		getSurfaceParkingIds().forEach { addAll(it.surfaceParkingPlaceIds) }
		getFloorParkingIds().forEach { addAll(it.parkingPoiIds) }
	}.let { getMapLocationsByIds(it) }.filterNotNull()

	suspend fun getMapLocationsByIds(ids: List<Int>): Array<MapLocation>
	suspend fun getLandmarksBySite(mapSiteId: Int): Array<Landmark>

	suspend fun savePlaces(places: Array<CMPlace>) {
		val sites: Sequence<CMSite> = places.asSequence().filterIsInstance<CMSite>()
		saveSites(sites.map { Site(it) }.toList())

		val buildings: Sequence<CMBuilding> = places.asSequence().filterIsInstance<CMBuilding>()
		// buildings is a lazy sequence over the array, so it can be walked again below to produce
		// floors. Each walk filters the array again.
		saveBuildings(buildings.map { Building(it) }.toList())

		// Buildings without map floors contribute no floors
		saveFloors(buildings.flatMap { building -> building.mapFloors?.map { mapFloor -> Floor(building.id, mapFloor) } ?: emptyList() }.toList())

		// Only CMPoi and CMLandmark entries become POI and landmark rows. Any other place type is
		// skipped by these filters.
		savePois(places.asSequence().filterIsInstance<CMPoi>().map { Poi(it) }.toList())
		saveLandmarks(places.asSequence().filterIsInstance<CMLandmark>().map { Landmark(it) }.toList())

		val hoursExceptions: MutableList<HoursException> = mutableListOf()
		val dailySchedules: MutableList<DailySchedule> = mutableListOf()
		val media: MutableList<PlaceMedia> = mutableListOf()
		val actions: MutableList<PlaceAction> = mutableListOf()
		// Starts at -1 and is incremented before each use, so the first exception gets id 0.
		// Numbering runs across all places in this call and restarts at 0 every time savePlaces is
		// called. For example, place A with two exceptions gets 0 and 1, and place B's first
		// exception then gets 2.
		var exceptionId: Int = -1

		for (place: CMPlace in places) {
			// Regular weekly days are stored with exception id -1, which keeps them apart from
			// days belonging to an exception.
			place.hours.days.forEach { day: CMDailySchedule -> dailySchedules.add(DailySchedule(place.id, -1, day)) }
			place.hours.exceptions.forEach { exception ->
				exceptionId++
				hoursExceptions.add(HoursException(exceptionId, place.id, exception))
				// Each exception's days carry that exception's id, so getExceptionDailySchedules
				// can fetch them later by the same id.
				exception.days.forEach { day -> dailySchedules.add(DailySchedule(place.id, exceptionId, day)) }
			}
			// The first media entry of every place is skipped, so a place with zero or one media
			// item adds no PlaceMedia rows.
			place.media.drop(1).forEach { media.add(PlaceMedia(place.id, it)) }
			// actions may be null; a null list adds no rows.
			place.actions?.forEach { action -> actions.add(PlaceAction(place.id, action)) }
		}
		// Rows are saved only after every place has been processed, with one call per table. Hours
		// exceptions are written before their daily schedules.
		saveHoursExceptions(hoursExceptions)
		saveDailySchedules(dailySchedules)
		savePlaceMedia(media)
		savePlaceActions(actions)
	}

	suspend fun saveSites(sites: List<Site>)
	suspend fun saveBuildings(buildings: List<Building>)
	suspend fun saveFloors(floors: List<Floor>)
	suspend fun savePois(pois: List<Poi>)
	suspend fun saveLandmarks(landmarks: List<Landmark>)
	suspend fun savePlaceActions(actions: List<PlaceAction>)
	suspend fun savePlaceMedia(media: List<PlaceMedia>)
	suspend fun saveHoursExceptions(hours: List<HoursException>)
	suspend fun saveDailySchedules(hours: List<DailySchedule>)

	suspend fun getPlaceActions(placeId: Int): Array<PlaceAction>
	suspend fun getPlaceMedia(placeId: Int): Array<PlaceMedia>
	suspend fun getHoursExceptions(placeId: Int): Array<HoursException>
	/**
	 * exceptionId is the per-call number that savePlaces assigned. Regular days, stored with -1,
	 * are reached by passing -1.
	 */
	suspend fun getExceptionDailySchedules(placeId: Int, exceptionId: Int): Array<DailySchedule>

	suspend fun getPlaceCount(): Int

	/**
	 * Runs the nine clear methods one after another. A failure in one stops the rest, because no
	 * step is guarded.
	 */
	suspend fun clearAll() {
		clearPlaces()
		clearPlaceActions()
		clearSurfaceParkingIds()
		clearDailySchedules()
		clearHoursExceptions()
		clearLandmarks()
		clearPois()
		clearFloors()
		clearPlaceMedia()
	}

	suspend fun clearPlaces()
	suspend fun clearLandmarks()
	suspend fun clearPois()
	suspend fun clearFloors()
	suspend fun clearPlaceActions()
	suspend fun clearSurfaceParkingIds()
	suspend fun clearPlaceMedia()
	suspend fun clearHoursExceptions()
	suspend fun clearDailySchedules()
}
