/*
 * Keeps the app's place directory (sites, buildings, floors, POIs and landmarks) and answers
 * lookups, labels, opening status and weekly hours from it. As a CacheLoader it takes each new
 * Array<CMPlace> in apply, which empties every in-memory map, replaces the stored places through
 * PlaceDataSource and then starts image downloads for the manifest directory. Lookups share
 * placesById and placesByMapLocation, so an entry cached by one loader is seen by the others.
 * Opening status and weekly hours combine the place's schedule type, dated HoursException ranges
 * and per-weekday DailySchedule rows.
 */
package com.prinelio.client.data.repository

import android.content.Context

import app.data.place.PlaceDataSource
import app.ui4.toAddressLines

import analytics.DateFormats

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.place.CMPlace
import com.prinelio.client.data.model.cm.place.hours.Weekday
import com.prinelio.client.data.model.cm.place.hours.WeeklyScheduleType
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.BuildingIdAndDefaultFloor
import com.prinelio.client.data.model.db.place.DailySchedule
import com.prinelio.client.data.model.db.place.Floor
import com.prinelio.client.data.model.db.place.HoursException
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.MappedSite
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.PlaceAction
import com.prinelio.client.data.model.db.place.PlaceMedia
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.db.place.SiteRegion
import com.prinelio.client.data.model.local.place.MapLabel
import com.prinelio.client.data.model.local.place.RecentPlace
import com.prinelio.client.data.model.local.place.WeekdayHoursText

import edu.miami.uhealth.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.util.Calendar
import java.util.Locale

class PlacesRepository(
    internal val context: Context,
    private val placeDao: PlaceDataSource,
    sharedPreferencesStash: SharedPreferencesStash
): CacheLoader<Array<CMPlace>>(sharedPreferencesStash) {

    /**
     * Shared helper for the open-status logic; it reads no repository state.
     */
    companion object {
        /**
         * Returns the first exception whose date range includes the given date.
         */
        private fun findActiveException(
            exceptions: Array<HoursException>,
            date: Calendar
        ): HoursException? {
            // Array order decides ties: when ranges overlap, the earlier exception wins. Both ends
            // are compared by day, so a range that starts and ends on the same day covers that
            // whole day.
            return exceptions.find { exception ->
                DateFormats.isSameDayOrBefore(exception.startDateMillis, date) &&
                        DateFormats.isSameDayOrAfter(exception.endDateMillis, date)
            }
        }
    }

    /**
     * Handed to CacheLoader through fileName below.
     */
    private val jsonFileName = "places.json"

    /**
     * Built once by loadMapLabels and reset to null in apply, so the labels are rebuilt only after
     * new data arrives.
     */
    private var mapLabels: Map<MapLocation, MapLabel>? = null

    /**
     * Most loaders store null here for a missing place, so a later call returns null without
     * asking the database again. loadPoi, loadSite and loadBuilding store only places they find.
     */
    private val placesById = mutableMapOf<Int, Place?>()
    /**
     * Keyed by the code given to loadPlaceByCode. Missing codes are stored as null.
     */
    private val placesByCode = mutableMapOf<String, Place?>()
    /**
     * Filled by loadSite, loadSiteByMapSiteId and preloadPlaces. A key mapped to null records a
     * lookup that found no site.
     */
    private val sitesByMapSiteId = mutableMapOf<Int, Site?>()
    /**
     * Shared by places, landmarks, POIs and buildings. A typed loader casts with as?, so an entry
     * of another type makes it return null without a database lookup.
     */
    private val placesByMapLocation = mutableMapOf<MapLocation, Place?>()
    /**
     * Filled only by loadFloorByMapLocation, which also stores null for missing floors.
     */
    private val floorsByMapLocation = mutableMapOf<MapLocation, Floor?>()
    /**
     * Holds the whole exception array per place, and an empty array when there are none.
     */
    private val hoursExceptionsByPlaceId = mutableMapOf<Int, Array<HoursException>>()
    /**
     * Key is place id paired with the exception id, or -1 when no exception applies. The value
     * holds every weekday, so one query serves all days.
     */
    private val dailySchedulesByKey = mutableMapOf<Pair<Int, Int>, Array<DailySchedule>>()

    //Cache Loader Methods
    override val dataClass: Class<Array<CMPlace>>
        get() = Array<CMPlace>::class.java

    /**
     * Returns the same name as jsonFileName above.
     */
    override val fileName: String get() {
        return jsonFileName
    }

    /**
     * The caches are cleared before the stored rows change, so no lookup can hand back a place
     * from the replaced data set. Image downloads start only after savePlaces returns, on the IO
     * dispatcher, with this coroutine as the scope passed to the action.
     */
    override suspend fun apply(cmData: Array<CMPlace>, activeManifestDir: File) {
        // Clear in-memory caches
        placesById.clear()
        // Every map is cleared, including the null entries left by misses, because a place that
        // was missing may exist in the new data.
        placesByCode.clear()
        sitesByMapSiteId.clear()
        placesByMapLocation.clear()
        floorsByMapLocation.clear()
        hoursExceptionsByPlaceId.clear()
        dailySchedulesByKey.clear()
        mapLabels = null

        // Clear the stored places
        placeDao.clearAll()

        // Save the new places
        placeDao.savePlaces(cmData)

        // Continue with the manifest files on the IO dispatcher
        withContext(Dispatchers.IO) { EnqueueImageDownloadsAction(activeManifestDir, this@PlacesRepository, cmData)(this) }
    }

    //Utils
    suspend fun loadFloorByFloorId(buildingId: Int, floorId: Int): Floor? {
        // Reads the database every time; nothing is cached here.
        return placeDao.getFloor(buildingId, floorId)
    }

    /**
     * Matches by building id and map floor id, not by the floor's own id.
     */
    suspend fun loadFloorByMapFloorId(buildingId: Int, mapFloorId: Int): Floor? {
        return placeDao.getFloorByBuilding(buildingId, mapFloorId)
    }

    /**
     * Results are memoized per MapLocation, and that includes a null result. loadFloorForPlace,
     * getPoiLabelParts and getFullLocationName all go through here.
     */
    suspend fun loadFloorByMapLocation(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int): Floor? {
        // Cache misses are cached with null also
        val mapLocation = MapLocation(mapSiteId, mapBuildingId, mapFloorId)
        // containsKey is needed because a cached null and an absent key both read as null.
        floorsByMapLocation.let {
            if (it.containsKey(mapLocation)) {
                return it[mapLocation]
            }
        }

        // Load floor, save to cache and then return
        val floor = placeDao.getFloorByMapIds(mapSiteId, mapBuildingId, mapFloorId)
        floorsByMapLocation[mapLocation] = floor
        return floor
    }

    /**
     * No caching; each call reads the database.
     */
    suspend fun loadFloorLabel(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int): String? {
        return placeDao.getFloorNameByIds(mapSiteId, mapBuildingId, mapFloorId)
    }

    /**
     * Fetches every schedule for the place and exception pair once, caches the array, then picks
     * the requested weekday. Returns null when no row has that weekday.
     */
    suspend fun loadDailySchedule(
        placeId: Int,
        exception: HoursException?,
        weekday: Weekday
    ): DailySchedule? {
        // Example: place 12 with no exception gives key (12, -1). The same -1 is passed to the DAO
        // below.
        val key = placeId to (exception?.id ?: -1)
        return dailySchedulesByKey.getOrPut(key) {
            placeDao.getExceptionDailySchedules(placeId, exception?.id ?: -1)
        }.find { schedule ->
            schedule.weekday == weekday
        }
    }

    /**
     * One line per hours range, or the closed text when there are no hours.
     */
    fun DailySchedule.formatScheduleHours(): String {
        // Each hours range becomes one line through HoursFormatter. A schedule with an empty hours
        // list shows the closed string.
        return if (hours.isNotEmpty()) {
            hours.joinToString(separator = "\n", transform = HoursFormatter)
        } else {
            context.getString(R.string.closed)
        }
    }

    /**
     * Only a found landmark is cached, so a miss goes to the database again on the next call.
     */
    suspend fun loadLandmark(mapLocation: MapLocation): Landmark? {
        if (placesByMapLocation.containsKey(mapLocation)) {
            // If another loader cached a non-landmark at this location, the result is null.
            return placesByMapLocation[mapLocation] as? Landmark
        }
        val landmark = placeDao.getLandmarkByMapKey(
            mapLocation.mapSiteId,
            mapLocation.mapBuildingId,
            mapLocation.mapFloorId,
            mapLocation.mapKey
        )
        landmark?.let {
            placesById[landmark.id] = landmark
            placesByMapLocation[mapLocation] = landmark
        }
        return landmark
    }

    /**
     * A building with no map location gets its street address lines. A mapped building gets only
     * the site name, with the other two parts null.
     */
    suspend fun Building.getBuildingLabelParts(): Triple<String?, String?, String?> {
        // Use the site name when the building is on a map, else the street address
        val currentMapLocation = mapLocation ?: return streetAddress.toAddressLines()
        val site = loadSiteByMapSiteId(currentMapLocation.mapSiteId)
        return Triple(site?.name, null, null)
    }

    /**
     * The result is site name, then building and floor joined with a comma, then null. Example:
     * building "Tower" on floor "Level 2" gives "Tower, Level 2". A POI with no map location falls
     * back to its street address lines, or null when it has no address.
     */
    suspend fun Poi.getPoiLabelParts(): Triple<String?, String?, String?>? {
        val currentMapLocation = mapLocation

        // Return site name, then building and floor names
        var poiLabelParts: Triple<String?, String?, String?>? = currentMapLocation?.let {
            val site = loadSiteByMapSiteId(it.mapSiteId)
            val building = loadBuildingByMapLocation(
                mapSiteId = it.mapSiteId,
                mapBuildingId = it.mapBuildingId
            )
            // When the building is not found, floorParts is null, so the second part is null even
            // if the floor exists.
            val floorParts = building?.let { foundBuilding ->
                val parts = mutableListOf<String>()
                parts.add(foundBuilding.name)
                loadFloorByMapLocation(
                    mapSiteId = it.mapSiteId,
                    mapBuildingId = it.mapBuildingId,
                    mapFloorId = it.mapFloorId
                )?.let { floor ->
                    parts.add(floor.name)
                }
                parts
            }
            Triple(
                site?.name,
                floorParts?.joinToString(separator = ", "),
                null
            )
        }

        if (poiLabelParts == null) {
            // Return POI address
            poiLabelParts = streetAddress?.let {
                it.toAddressLines()
            }
        }
        return poiLabelParts
    }

    /**
     * The result is memoized until apply runs. Labels are added as buildings, then POIs, then
     * landmarks, and toMap keeps the last label for each location. So at a shared location a
     * landmark replaces a POI, and a POI replaces a building.
     */
    suspend fun loadMapLabels(): Map<MapLocation, MapLabel> {
        mapLabels?.let {
            return it
        }
        val labels = mutableListOf<MapLabel>()

        // Add buildings
        labels += placeDao.getBuildingMapLabels().map {
            // A building is keyed by its indoorDisplayMapLocation, not by its own map location.
            MapLabel(1, it.visibleOnMap, it.name, it.indoorDisplayMapLocation,
                     null, null, null)
        }

        // Add POIs
        labels += placeDao.getPoiMapLabels().map {
            MapLabel(1, it.visibleOnMap, it.name, it.mapLocation, null, it.priority,
                     it.nav_instruction_redirectPlaceId)
        }

        // Add Landmarks
        labels += placeDao.getLandmarkMapLabels().map {
            MapLabel(2, it.visibleOnMap, it.shortName, it.mapLocation, it.imageUrl,
                     null, null)
        }
        // Labels with no map location are dropped, because they cannot be keyed.
        mapLabels = labels.mapNotNull { label ->
            label.mapLocation?.let { it to label }
        }.toMap()
        return mapLabels!!
    }

    /**
     * Returns whether the place is open (null when unknown) together with a status text.
     * @param includeText when false, the status text is left empty
     */
    suspend fun getOpenStatusText(
        place: Place,
        checkFutureDates: Boolean = true,
        includeText: Boolean = true,
        today: Calendar = Calendar.getInstance()
    ): Pair<Boolean?, String> {
        // null here means "text not chosen yet". Each branch below fills it only in that case.
        var statusText = if (includeText) null else ""
        val exceptions = loadHoursExceptions(place.id)

        // A matching exception replaces the place's own schedule type and also selects which
        // DailySchedule rows are read.
        val activeException = findActiveException(exceptions, today)
        val localScheduleType = activeException?.scheduleType ?: place.scheduleType
        if (localScheduleType == WeeklyScheduleType.ALWAYS_OPEN) {
            if (statusText == null) {
                statusText = context.getString(R.string.open_24h)
            }
            return true to statusText
        } else if (localScheduleType == WeeklyScheduleType.DAYLIGHT) {
            if (statusText == null) {
                statusText = context.getString(R.string.open_during_daylight)
            }
            return null to statusText
        }

        val weekday = today.toWeekday()
        val dailySchedule = loadDailySchedule(place.id, activeException, weekday)
        val hours = dailySchedule?.hours ?: emptyList()
        // True when there are no hours today or now is earlier than today's first opening.
        // Example: hours 09:00 to 17:00 at 08:00 gives true.
        val beforeFirstOpening = hours.isEmpty() || DateFormats.isBeforeTime(today.time, hours[0].open, 0)
        if (beforeFirstOpening) {
            // Yesterday's last hours may still be running
            val pastCal = today.clone() as Calendar
            pastCal.add(Calendar.DATE, -1)
            val activePastException = findActiveException(exceptions, pastCal)
            val pastSchedule = loadDailySchedule(place.id, activePastException, pastCal.toWeekday())
            val pastSched = pastSchedule?.hours?.lastOrNull()
            // Only yesterday's last range is tested, with -1 passed where today's checks below
            // pass 0.
            if (pastSched != null && DateFormats.isWithinHours(
                    today.time,
                    pastSched.open,
                    pastSched.close,
                    -1
                )
            ) {
                // It is still open from yesterday
                if (statusText == null) {
                    statusText =
                        context.getString(R.string.open_until, DateFormats.formatTime(pastSched.close))
                }
                return true to statusText
            }

            // With no hours today, control falls through: the loop below does nothing and the
            // future search runs.
            if (hours.isNotEmpty()) {
                if (statusText == null) {
                    statusText = context.getString(R.string.closed_until, DateFormats.formatTime(hours[0].open))
                }
                return false to statusText
            }
        }
        // Ranges are walked in order. Now being before a later range's opening means now falls in
        // the gap after the previous range. Example: ranges 08:00 to 12:00 and 13:00 to 17:00 at
        // 12:30 gives closed until 13:00. After the last closing, the loop ends without a result.
        for (i in hours.indices) {
            val op = hours[i]
            if (i > 0 && DateFormats.isBeforeTime(today.time, op.open, 0)) {
                // Closed between two of today's hours ranges
                if (statusText == null) {
                    statusText = context.getString(R.string.closed_until, DateFormats.formatTime(op.open))
                }
                return false to statusText
            }
            if (DateFormats.isWithinHours(today.time, op.open, op.close, 0)) {
                if (statusText == null) {
                    statusText = context.getString(R.string.open_until, DateFormats.formatTime(op.close))
                }
                return true to statusText
            }
        }
        // Tries days 1 through 7 after today. Each day gets its own exception lookup, and the
        // first day that opens decides the text.
        if (checkFutureDates) {
            val closedTypes = listOf(WeeklyScheduleType.ALWAYS_OPEN, WeeklyScheduleType.DAYLIGHT)

            // Check the next seven days for the next opening
            for (i in 1..7) {
                val futureDay = today.clone() as Calendar
                futureDay.add(Calendar.DATE, i)
                val futureException = findActiveException(exceptions, futureDay)
                val futureScheduleType = futureException?.scheduleType ?: place.scheduleType
                val futureWeekDay = futureDay.toWeekday()
                // Per the comment below, an ALWAYS_OPEN or DAYLIGHT day counts as the next
                // opening, and only the day is shown with no time.
                if (closedTypes.contains(futureScheduleType)) {
                    // The place opens on this day
                    if (statusText == null) {
                        statusText =
                            context.getString(R.string.closed_until, DateFormats.formatDay(futureDay))
                    }
                    return false to statusText
                }
                val futureSchedule = loadDailySchedule(place.id, futureException, futureWeekDay)
                val futureHours = futureSchedule?.hours

                // Check for next opening hours
                val nextHours = futureHours?.firstOrNull()?.open
                if (nextHours != null) {
                    if (statusText == null) {
                        statusText = context.getString(
                            R.string.closed_until,
                            DateFormats.formatDayAndTime(futureDay, nextHours)
                        )
                    }
                    return false to statusText
                }
            }
        }
        // Reached when no opening was found or the look-ahead was skipped. Any schedule type other
        // than NONE is reported as closed.
        if (localScheduleType != WeeklyScheduleType.NONE) {
            if (statusText == null) {
                statusText = context.getString(R.string.closed)
            }
            return false to statusText
        }
        // Here the text is empty even when includeText is true.
        return null to ""
    }

    /**
     * With useCacheOnly, an id that was never loaded returns null and the database is not queried.
     */
    suspend fun loadPlace(id: Int, useCacheOnly: Boolean = false): Place? {
        if (useCacheOnly || placesById.containsKey(id)) {
            return placesById[id]
        }
        val place = placeDao.getPlace(id)
        placesById[id] = place
        return place
    }

    /**
     * Stores the result under the location, including a null miss, and also under its id when one
     * was found.
     */
    suspend fun loadPlaceByMapLocation(mapLocation: MapLocation): Place? {
        if (placesByMapLocation.containsKey(mapLocation)) {
            return placesByMapLocation[mapLocation]
        }
        val place = placeDao.getPlaceByMapKey(
            mapLocation.mapSiteId,
            mapLocation.mapBuildingId,
            mapLocation.mapFloorId,
            mapLocation.mapKey
        )
        placesByMapLocation[mapLocation] = place
        place?.let { placesById[it.id] = it }
        return place
    }

    /**
     * Reads the database once per place. The array, empty or not, is reused until apply clears it.
     */
    suspend fun loadHoursExceptions(placeId: Int): Array<HoursException> {
        return hoursExceptionsByPlaceId.getOrPut(placeId) {
            placeDao.getHoursExceptions(placeId)
        }
    }

    /**
     * Sites use their street address lines. Buildings and POIs use their label parts. Any other
     * type returns null.
     */
    suspend fun getAddressParts(place: Place?): Triple<String?, String?, String?>? {
        return when (place) {
            is Site -> {
                place.streetAddress.toAddressLines()
            }
            is Building -> {
                place.getBuildingLabelParts()
            }
            is Poi -> {
                place.getPoiLabelParts()
            }
            else -> null
        }
    }

    /**
     * Copies the DAO array into a list on each call, with no caching.
     */
    suspend fun loadPlaceMedia(placeId: Int): List<PlaceMedia> {
        return placeDao.getPlaceMedia(placeId).toList()
    }

    /**
     * Example: a POI "Cafe" whose building "Tower" and floor "Level 2" are both found gives
     * "Cafe\nLevel 2\nTower". Without both of those, a Site returns its own name and other places
     * return name plus site name. With no map location, or no site found, the plain name is
     * returned.
     */
    suspend fun getFullLocationName(place: Place): String {
        var locationName = place.name
        place.mapLocation?.let {
            val building = loadBuildingByMapLocation(it.mapSiteId, it.mapBuildingId)
            if (building != null) {
                val floor = loadFloorByMapLocation(it.mapSiteId, it.mapBuildingId, it.mapFloorId)
                if (floor != null) {
                    locationName += "\n${floor.name}\n${building.name}"
                    return locationName
                }
            }
            if (place is Site) {
                return place.name
            }
            val site = loadSiteByMapSiteId(it.mapSiteId)
            if (site != null) {
                return "${place.name}\n${site.name}"
            }
        }
        return locationName
    }

    /**
     * A cached entry of another type gives null. Only a found POI is cached.
     */
    suspend fun loadPoi(id: Int): Poi? {
        if (placesById.containsKey(id)) {
            return placesById[id] as? Poi
        }
        val poi = placeDao.getPoi(id)
        poi?.let { placesById[id] = poi }
        return poi
    }

    suspend fun loadPoiByMapLocation(mapLocation: MapLocation): Poi? {
        if (placesByMapLocation.containsKey(mapLocation)) {
            return placesByMapLocation[mapLocation] as? Poi
        }
        val poi = placeDao.getPoiByMapKey(
            mapLocation.mapSiteId,
            mapLocation.mapBuildingId,
            mapLocation.mapFloorId,
            mapLocation.mapKey
        )
        poi?.let {
            placesById[it.id] = it
            placesByMapLocation[mapLocation] = poi
        }
        return poi
    }

    /**
     * A cached location answers from the cached place's id. Otherwise the DAO result is returned
     * without caching it.
     */
    suspend fun loadPoiIdByMapLocation(mapLocation: MapLocation): Int? {
        if (placesByMapLocation.containsKey(mapLocation)) {
            return (placesByMapLocation[mapLocation] as? Poi)?.id
        }
        return placeDao.getFloorId(
            mapLocation.mapSiteId,
            mapLocation.mapBuildingId,
            mapLocation.mapFloorId,
            mapLocation.mapKey
        )
    }

    /**
     * Uses the same cache-or-DAO order as the id lookup above, and does not cache the result
     * either.
     */
    suspend fun loadPoiNameByMapLocation(mapLocation: MapLocation): String? {
        if (placesByMapLocation.containsKey(mapLocation)) {
            return (placesByMapLocation[mapLocation] as? Poi)?.name
        }
        return placeDao.getFloorKey(
            mapLocation.mapSiteId,
            mapLocation.mapBuildingId,
            mapLocation.mapFloorId,
            mapLocation.mapKey
        )
    }

    /**
     * Sites show their formatted address, POIs their building and floor subtitle, and anything
     * else an empty subtitle.
     */
    suspend fun toRecentPlace(place: Place): RecentPlace {
        val subtitle = when (place) {
            is Site -> place.formattedAddress
            is Poi -> getPoiSubtitle(place)
            else -> ""
        }
        return RecentPlace(place, subtitle)
    }

    /**
     * A found site is cached both by id and, when it has one, by map site id, so
     * loadSiteByMapSiteId can use it.
     */
    suspend fun loadSite(id: Int): Site? {
        if (placesById.containsKey(id)) {
            return placesById[id] as? Site
        }
        val site = placeDao.getSite(id)
        site?.let {
            placesById[id] = site
            site.mapSiteId?.let {
                sitesByMapSiteId[it] = site
            }
        }
        return site
    }

    /**
     * A POI's parent may be a site or a building. The site is tried first, then the building's
     * parent. Landmarks are found through their map site id instead of a parent id.
     */
    suspend fun findSite(place: Place): Site? {
        return when (place) {
            is Site -> place

            is Building -> loadSite(place.parentId)

            is Poi -> loadSite(place.parentId) ?: loadBuilding(place.parentId)?.let { loadSite(it.parentId) }

            is Landmark -> place.mapSiteId?.let { loadSiteByMapSiteId(it) }

            else -> null
        }
    }

    /**
     * Stores null misses too. A found site is also cached by id, which keeps the two site maps in
     * step.
     */
    suspend fun loadSiteByMapSiteId(mapSiteId: Int): Site? {
        if (sitesByMapSiteId.containsKey(mapSiteId)) {
            return sitesByMapSiteId[mapSiteId]
        }
        val site = placeDao.getSiteByMapId(mapSiteId)
        sitesByMapSiteId[mapSiteId] = site
        site?.let {
            placesById[site.id] = site
        }

        return site
    }

    /**
     * For a building, parentId is returned as the site id without loading anything. A POI follows
     * the same two-step lookup as findSite.
     */
    suspend fun findSiteId(place: Place): Int? {
        return when (place) {
            is Site -> place.id

            is Building -> place.parentId

            is Poi -> loadSite(place.parentId)?.id ?: loadBuilding(place.parentId)?.parentId

            is Landmark -> place.mapSiteId?.let { loadSiteByMapSiteId(it)?.id }

            else -> null
        }
    }

    suspend fun loadSiteRegions(): Array<SiteRegion> = placeDao.getSiteRegions()

    suspend fun loadMapLocations(): List<MapLocation> = placeDao.getMapLocations()

    /**
     * The POI's parent id is tried first as a site and then as a landmark.
     */
    suspend fun getPoiLatLng(poi: Poi): LatLng? {
        return placeDao.getSiteLatLng(poi.parentId)
            ?: placeDao.getLandmarkLatLng(poi.parentId)
    }

    /**
     * Calendar numbers Sunday as 1 and Monday as 2, so Monday maps to index 0. This only works if
     * Weekday lists Monday through Saturday in its first six slots, with SUNDAY placed anywhere.
     */
    fun Calendar.toWeekday(): Weekday {
        val androidWeekday = get(Calendar.DAY_OF_WEEK)
        val weekday = if (androidWeekday == Calendar.SUNDAY) {
            Weekday.SUNDAY
        } else {
            Weekday.values()[androidWeekday - 2]
        }
        return weekday
    }

    /**
     * Constructs a list of weekdays with their hours text
     */
    suspend fun getWeekdayHours(place: Place, today: Calendar = Calendar.getInstance()): List<WeekdayHoursText> {
        val weekdayHoursText = mutableListOf<WeekdayHoursText>()
        val exceptions = loadHoursExceptions(place.id)
        val currentWeekday = today.toWeekday()
        for (weekday in Weekday.values()) {
            // A negative index means a past day. Example: today at ordinal 3 and weekday at
            // ordinal 1 gives index -2, so the date two days ago.
            val index = weekday.ordinal - currentWeekday.ordinal
            var day = today.clone() as Calendar
            day.add(Calendar.DATE, index)
            val isFuture = index > 0

            // Determine if there is an exception for this date range
            val useright = if (isFuture) day else today
            val activeException = exceptions.find { exception ->
                DateFormats.isSameDayOrBefore(exception.startDateMillis, day) &&
                        DateFormats.isSameDayOrAfter(exception.endDateMillis, useright)
            }
            // Falls back to the enum name when the calendar gives no display name.
            val weekdayName = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) ?: weekday.name

            // Determine the schedule type for the day and do fetching for day when possible
            val localScheduleType = activeException?.scheduleType ?: place.scheduleType
            val hoursText = when (localScheduleType) {
                WeeklyScheduleType.ALWAYS_OPEN -> context.getString(R.string.open_24h)
                WeeklyScheduleType.ALWAYS_CLOSED -> context.getString(R.string.closed)
                WeeklyScheduleType.DAYLIGHT -> context.getString(R.string.daylight_hours)
                // A DEFINED day with no schedule row for that weekday gets "".
                WeeklyScheduleType.DEFINED -> loadDailySchedule(place.id, activeException, weekday)?.let { schedule ->
                    schedule.formatScheduleHours()
                } ?: ""
                WeeklyScheduleType.NONE -> ""
            }

            weekdayHoursText.add(WeekdayHoursText(weekdayName, hoursText, activeException?.name))
        }

        // Show nothing if no day has hours or an exception set
        if (weekdayHoursText.all { weekdayHoursText -> weekdayHoursText.hoursText.isEmpty() && weekdayHoursText.exceptionName == null }) {
            return emptyList()
        }
        return weekdayHoursText
    }

    /**
     * A found building is cached by id, and a cached entry of another type gives null.
     */
    suspend fun loadBuilding(id: Int): Building? {
        if (placesById.containsKey(id)) {
            return placesById[id] as? Building
        }
        val building = placeDao.getBuilding(id)
        building?.let {
            placesById[id] = building
        }
        return building
    }

    /**
     * Fills placesById for ids not yet cached, by asking for sites, then buildings, then POIs,
     * then landmarks. Each step asks only for ids still missing. With includeParents, parent ids
     * of cached and newly loaded buildings and POIs are collected and loaded too. Ids found by
     * none of the four queries stay uncached.
     */
    suspend fun preloadPlaces(ids: Set<Int>, includeParents: Boolean = false, iteration: Int = 1) {
        val neededIds = ids.filter { !placesById.containsKey(it) }
        // Already-cached places still add their parents. Without this, a cached child would stop
        // its parent from being preloaded.
        val placesInCache = ids.filter { placesById.containsKey(it) }.mapNotNull { placesById[it] }
        val parentIds = mutableSetOf<Int>()
        if (includeParents) {
            parentIds += placesInCache.filterIsInstance<Building>().map { it.parentId }
            parentIds += placesInCache.filterIsInstance<Poi>().map { it.parentId }
        }

        // Get 999 place IDs at a time
        neededIds.chunked(999).forEach { nextPlaceIds ->
            // Look up the places type by type
            var neededPlaceIds = nextPlaceIds

            // Sites
            placeDao.getSitesByIds(neededPlaceIds).forEach { site ->
                placesById[site.id] = site
                // Sites are also cached by map site id, as loadSite does.
                site.mapSiteId?.let { mapSiteId ->
                    sitesByMapSiteId[mapSiteId] = site
                }
            }
            // Ids found as sites are removed, so the building query only sees the rest.
            neededPlaceIds = neededPlaceIds.filter { !placesById.containsKey(it) }
            if (neededPlaceIds.isNotEmpty()) {
                // Buildings
                val buildings = placeDao.getBuildingsByIds(neededPlaceIds)
                buildings.forEach { building ->
                    placesById[building.id] = building
                }
                if (includeParents) {
                    parentIds += buildings.map { it.parentId }
                }
                neededPlaceIds = neededPlaceIds.filter { !placesById.containsKey(it) }
            }
            if (neededPlaceIds.isNotEmpty()) {
                // POIs
                val pois = placeDao.getPoisByIds(neededPlaceIds)
                pois.forEach { poi ->
                    placesById[poi.id] = poi
                }
                if (includeParents) {
                    parentIds += pois.map { it.parentId }
                }
                neededPlaceIds = neededPlaceIds.filter { !placesById.containsKey(it) }
            }
            if (neededPlaceIds.isNotEmpty()) {
                // Landmarks
                placeDao.getLandmarksByIds(neededPlaceIds).forEach { landmark ->
                    placesById[landmark.id] = landmark
                }
            }
        }
        if (includeParents) {
            // The recursion stops after three levels. Iteration 1 passes includeParents true and
            // iteration 2. Iteration 2 passes false and 3, so parents and grandparents are loaded,
            // but nothing beyond them.
            preloadPlaces(parentIds, iteration < 2, iteration + 1)
        }
    }

    /**
     * Returns "" when the POI has no map location or no building matches it. The building's short
     * name is used, combined with the floor name through a format string when a floor is found.
     */
    suspend fun getPoiSubtitle(poi: Poi): String {
        // Return building name
        val mapLocation = poi.mapLocation ?: return ""
        val building = placeDao
            .getBuildingIdAndName(mapLocation.mapSiteId, mapLocation.mapBuildingId)
            ?: return ""
        val floorName = placeDao.getFloorName(
            buildingId = building.id,
            mapFloorId = mapLocation.mapFloorId
        )

        var poiBuildingLocation: String? = null
        if (floorName != null) {
            poiBuildingLocation =
                context.getString(R.string.location_description_with_level, building.shortName, floorName)
        } else {
            poiBuildingLocation = building.shortName
        }
        return poiBuildingLocation
    }

    /**
     * Keeps input order. Buildings that are missing, not map enabled or without floors are
     * skipped. Reads the database directly on each call.
     */
    suspend fun loadBuildingFloors(buildingsOnSite: List<Int>): LinkedHashMap<Building, List<Floor>> {
        val buildingFloors = linkedMapOf<Building, List<Floor>>()
        buildingsOnSite.forEach { id ->
            val buildingWithFloors = placeDao.getBuildingWithFloors(id)
            if (buildingWithFloors != null && buildingWithFloors.building.mapEnabled && buildingWithFloors.floors.isNotEmpty()) {
                val building = buildingWithFloors.building
                val list = buildingWithFloors.floors
                buildingFloors[building] = list
            }
        }
        return buildingFloors
    }

    /**
     * Needs both map site and map building ids; without either it returns null.
     */
    suspend fun loadBuildingForPlace(place: Place): Building? {
        val mapSiteId = place.mapSiteId ?: return null
        val mapBuildingId = place.mapBuildingId ?: return null
        return loadBuildingByMapLocation(
            mapSiteId = mapSiteId,
            mapBuildingId = mapBuildingId
        )
    }

    /**
     * The key is built with only site and building ids and shares the map with other place types.
     * Only a found building is cached.
     */
    suspend fun loadBuildingByMapLocation(mapSiteId: Int, mapBuildingId: Int): Building? {
        val mapLocation = MapLocation(mapSiteId, mapBuildingId)
        if (placesByMapLocation.containsKey(mapLocation)) {
            return placesByMapLocation[mapLocation] as? Building
        }

        val building = placeDao.getBuildingByMapIds(mapSiteId, mapBuildingId)
        building?.let {
            placesById[building.id] = building
            placesByMapLocation[mapLocation] = building
        }
        return building
    }

    suspend fun loadBuildingIdsAndDefaultFloors(site: Site): Array<BuildingIdAndDefaultFloor> {
        return placeDao.getDefaultFloorsByBuildingIds(site.buildingsOnSite)
    }

    /**
     * A cached location answers from the cached place's name. Otherwise the DAO is asked and the
     * result is not cached.
     */
    suspend fun getBuildingName(mapSiteId: Int, mapBuildingId: Int): String? {
        val mapLocation = MapLocation(mapSiteId, mapBuildingId)
        if (placesByMapLocation.containsKey(mapLocation)) {
            return (placesByMapLocation[mapLocation] as? Building)?.name
        }
        return placeDao.getMapBuildingName(
            mapSiteId,
            mapBuildingId
        )
    }

    /**
     * Surface lots, when included and any are found, come first under a null key. Then each
     * building in buildingsOnSite order gets the parking POIs of all its floors. Groups with no
     * POIs found are left out. Reads the database directly and skips the place caches.
     */
    suspend fun loadPoisBySite(
        site: Site,
        includeSurfaceLots: Boolean,
    ): LinkedHashMap<Building?, List<Poi>> {
        val buildingPlaces = linkedMapOf<Building?, List<Poi>>()

        if (includeSurfaceLots) {
            val outdoorPois = site.surfaceParkingPlaceIds.mapNotNull {
                placeDao.getPoi(it)
            }
            if (outdoorPois.isNotEmpty()) {
                buildingPlaces[null] = outdoorPois
            }
        }

        val buildings = site.buildingsOnSite.mapNotNull {
            placeDao.getBuildingWithFloors(it)
        }
        buildings.forEach { building ->
            val allPoiIds = building.floors.flatMap { it.parkingPoiIds }
            val pois = allPoiIds.mapNotNull { placeDao.getPoi(it) }
            if (pois.isNotEmpty()) {
                buildingPlaces[building.building] = pois
            }
        }
        return buildingPlaces
    }

    /**
     * Checks each landmark's status for right now, without text or the future search. Only a
     * definite false is kept, so unknown statuses are excluded.
     */
    suspend fun loadClosedLandmarks(mapSiteId: Int): List<Landmark> {
        return placeDao.getLandmarksBySite(mapSiteId)
            .filter {
                getOpenStatusText(it, false, false).first == false
            }
    }

    suspend fun getDefaultDestination(site: Site): MapLocation? {
        // A site with no default destination id yields null.
        val commaDestinationPlaceId = site.defaultDestinationPlaceId ?: return null
        return placeDao.getMapLocation(commaDestinationPlaceId)
    }

    /**
     * A building with no default map floor id returns null.
     */
    suspend fun getDefaultFloor(building: Building): Floor? {
        return building.defaultMapFloorId?.let {
            placeDao.getFloorByBuilding(building.id, it)
        }
    }

    /**
     * Load a place by its code
     */
    suspend fun loadPlaceByCode(id: String): Place? {
        if (placesByCode.containsKey(id)) {
            return placesByCode[id]
        }
        val place = placeDao.getPlaceByDepartmentId(id)
        placesByCode[id] = place
        return place
    }

    /**
     * Landmarks and any other types have no display coordinates here.
     */
    fun getDisplayLatLng(place: Place): LatLng? {
        return when (place) {
            is Site -> place.displayCoordinates
            is Building -> place.displayCoordinates
            is Poi -> place.displayCoordinates
            else -> null
        }
    }

    /**
     * useCacheOnly goes through to loadPlace, so an uncached id gives null.
     */
    suspend fun loadPlaceLatLng(placeId: Int, useCacheOnly: Boolean): LatLng? {
        return loadPlace(placeId, useCacheOnly)?.let {
            getDisplayLatLng(it)
        }
    }

    /**
     * Needs all three map ids. The lookup shares the floor cache of loadFloorByMapLocation.
     */
    suspend fun loadFloorForPlace(place: Place): Floor? {
        val mapSiteId = place.mapSiteId ?: return null
        val mapBuildingId = place.mapBuildingId ?: return null
        val mapFloorId = place.mapFloorId ?: return null
        return loadFloorByMapLocation(
            mapSiteId = mapSiteId,
            mapBuildingId = mapBuildingId,
            mapFloorId = mapFloorId)
    }

    /**
     * Copies the DAO array into a list on each call.
     */
    suspend fun loadPlaceActions(placeId: Int): List<PlaceAction> {
        return placeDao.getPlaceActions(placeId).toList()
    }

    suspend fun getPlaceCount(): Int = placeDao.getPlaceCount()

    suspend fun loadMappedSites(): Array<MappedSite> {
        return placeDao.getMappedSites()
    }
}
