/*
 * Holds the mutable search and list-browsing state for a place list, and builds display rows for
 * places. buildExtendedPlaceDetail gathers address parts, open status, the favourite flag and
 * routing figures. Routing goes through fetchPoiDistance, which first maps a place to a routable
 * destination with resolveDestinationPlace. Choosing a category or curated list clears the other
 * selection and any earlier results.
 */
package app.core

import dagger.Lazy
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.place.CareListPlace
import com.prinelio.client.data.model.local.place.CuratedListWrapper
import com.prinelio.client.data.model.local.place.ExtendedPlaceDetail
import com.prinelio.client.data.model.local.place.MapLabel
import com.prinelio.client.data.model.local.place.PlaceCategoryList
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.RoutingRepository
import com.prinelio.ips.GZMLocation
import com.prinelio.map.GZMPoiDistance
import kotlin.math.roundToInt

private typealias IPlacesRepo = Lazy<PlacesRepository>

class PlaceListState(
    private val favoritesRepository: Lazy<FavoritesRepository>,
    private val locationRepository: LocationRepository,
    private val parkingRepository: ParkingRepository,
    private val placesRepository: IPlacesRepo,
    private val routingRepository: RoutingRepository,
) {

    // Null means no results have been set; an empty list still counts as results for
    // hasResultsOrListSelection.
    var results: List<ExtendedPlaceDetail>? = null
    // The sortType setter sets this to true when TRAVEL_TIME is chosen, and only clearFilters sets
    // it back to false, so assigning another sort type leaves it as it is.
    private var travelTimeSortActive = false
    val isTravelTimeSelected: Boolean get() = travelTimeSortActive

    // Sorting & Filtering
    var curatedList : CuratedListWrapper? = null
        private set
    var categoryList : PlaceCategoryList? = null
        private set
    var sortType = SortType.RANK
        set(value) {
            field = value
            if (value == SortType.TRAVEL_TIME) {
                travelTimeSortActive = true
            }
        }
    // -1 is the value clearFilters restores when asked to reset the site filter.
    var siteFilter = -1
    var searchTerm = ""

    // region Results {

    suspend fun fetchCareListPlace(groupId: Int, placeId: Int, userLocation: GZMLocation?, parkingLocation: MapLocation?) : CareListPlace? {
        val place = placesRepository.get().loadPlace(placeId, true) ?: return null
        val extendedDetail = buildExtendedPlaceDetail(place, includeLocationDescription = true, userLocation = userLocation, parkingLocation = parkingLocation)
        return CareListPlace(groupId, extendedDetail)
    }

    // Each call queries the repositories afresh; rank defaults to 0, and address parts are skipped
    // when includeLocationDescription is false.
    suspend fun buildExtendedPlaceDetail(place: Place, rank: Float = 0f, includeLocationDescription: Boolean = true, userLocation: GZMLocation? = null, parkingLocation: MapLocation? = null) : ExtendedPlaceDetail {
        val addressParts = if (includeLocationDescription) placesRepository.get().getAddressParts(place) else null
        val distanceResults = fetchPoiDistance(place, userLocation, parkingLocation);
        // Negative distance or duration values are treated as unknown and become null.
        val distanceMeters = distanceResults?.let { if (it.distance >= 0) it.distance else null }
        // The duration is divided by 60 and rounded, e.g. 150 becomes 2.5, which roundToInt turns
        // into 3.
        val travelTimeMinutes = distanceResults?.let { if (it.duration >= 0) (it.duration / 60).roundToInt() else null }
        // Gets the raw result, so a null routing result picks the car drawable.
        val travelIconResource = travelIconResource(distanceResults)
        val placeWithExtras = placesRepository.get().getOpenStatusText(place)
        val isFavorite = favoritesRepository.get().isFavoritePlace(place)

        return ExtendedPlaceDetail(place, rank, addressParts, travelIconResource, distanceMeters, travelTimeMinutes, placeWithExtras, isFavorite)
    }

    // Sites and Buildings qualify when they have destination coordinates; otherwise their default
    // destination is loaded and resolved recursively. A Poi or Landmark qualifies with a map
    // location. A Poi without one falls back to its parent only if that parent is a Site or
    // Building with coordinates, with no further recursion. Any other type, or a failed load,
    // gives null.
    suspend fun resolveDestinationPlace(place: Place) : Place? {
        if (place is Site) {
            if (place.destinationCoordinates != null) return place
            val destinationId = place.defaultDestinationPlaceId ?: return null
            val destinationPlace = placesRepository.get().loadPlace(destinationId.toInt()) ?: return null
            return resolveDestinationPlace(destinationPlace)
        }
        if (place is Building) {
            if (place.destinationCoordinates != null) return place
            val destinationId = place.defaultDestinationPlaceId ?: return null
            val destinationPlace = placesRepository.get().loadPlace(destinationId.toInt()) ?: return null
            return resolveDestinationPlace(destinationPlace)
        }
        if (place is Poi) {
            val poi = place
            if (poi.mapLocation != null) return place
            val site = placesRepository.get().loadPlace(poi.parentId) ?: return null
            return when (site) {
                is Site -> if (site.destinationCoordinates != null) site else null
                is Building -> if (site.destinationCoordinates != null) site else null
                else -> null
            }
        }
        if (place is Landmark) {
            val landmark = place;
            if (landmark.mapLocation != null) return place
            return null
        }
        return null
    }

    suspend fun fetchPoiDistance(place: Place, currentLocation: GZMLocation? = null, parkingLocation: MapLocation? = null) : GZMPoiDistance? {
        // When no location is passed, the repository's current value is used.
        val gpsLocation = currentLocation ?: locationRepository.getCurrentLocationValue()

        // Validate GPS before making the request
        if (gpsLocation.coreLatitude == 0.0 && gpsLocation.coreLongitude == 0.0) {
            return null
        }

        // Parking stays null when none is passed and none is saved, and it is passed on to routing
        // as is.
        val currentParking = parkingLocation ?: parkingRepository.getSavedParking()?.poiLocation
        val destinationPlace = resolveDestinationPlace(place) ?: return null
        // Sites and Buildings are routed by latitude and longitude, and Poi and Landmark by map
        // id; a missing coordinate or a null map id yields null.
        return when (destinationPlace) {
            is Site -> destinationPlace.destinationCoordinates?.let { coords ->
                    routingRepository.getTravelInfoToParking(coords.latitude, coords.longitude, gpsLocation, currentParking)
                }
            is Building -> destinationPlace.destinationCoordinates?.let { coords ->
                    routingRepository.getTravelInfoToParking(coords.latitude, coords.longitude, gpsLocation, currentParking)
                }
            is Poi, is Landmark -> destinationPlace.mapLocation?.let { mapLoc ->
                    mapLoc.toPlaceMapId()?.let { placeMapId ->
                        routingRepository.getTravelInfoToPlace(placeMapId, gpsLocation, currentParking)
                    }
                }
            else -> null
        }
    }

    // endregion }

    // region Visibility {

    fun isSearchable(place: Place) : Boolean {
        // The when covers every PlacePresence value, so adding a value means handling it here and
        // in the two checks below; ONSITE defers to the location repository.
        return when(place.searchable) {
            PlacePresence.ALWAYS -> true
            PlacePresence.NEVER -> false
            PlacePresence.ONSITE -> locationRepository.isPlaceOnMappedSite(place)
        }
    }

    fun isVisibleOnMap(place: Place) : Boolean {
        return when(place.visibleOnMap) {
            PlacePresence.ALWAYS -> true
            PlacePresence.NEVER -> false
            PlacePresence.ONSITE -> locationRepository.isPlaceOnMappedSite(place)
        }
    }

    fun isLabelVisibleOnMap(mapLabel: MapLabel) : Boolean {
        return when(mapLabel.visibleOnMap) {
            PlacePresence.ALWAYS -> true
            PlacePresence.NEVER -> false
            PlacePresence.ONSITE -> locationRepository.isLabelOnMappedSite(mapLabel)
        }
    }

    // endregion }

    // region State Management {

    // True when a category list or a curated list is selected
    val hasListSelection: Boolean get() = categoryList != null || curatedList != null

    // True as soon as results is assigned, even to an empty list.
    val hasResultsOrListSelection: Boolean get() = results != null || hasListSelection

    // Lists, results and the travel-time flag are always cleared; the search term and site filter
    // are cleared only on request, and sortType is kept.
    fun clearFilters(clearSearchTerm: Boolean = false, clearSiteFilter: Boolean = false)
    {
        categoryList = null
        results = null
        curatedList = null
        travelTimeSortActive = false
        if (clearSearchTerm) { searchTerm = "" }
        if (clearSiteFilter) { siteFilter = -1 }
    }

    fun setCuratedList(listWrapper: CuratedListWrapper)
    {
        // Unlike setCategoryList, choosing a curated list also clears the search term.
        searchTerm = ""
        categoryList = null
        results = null
        curatedList = listWrapper
    }

    fun setCategoryList(categoryList: PlaceCategoryList)
    {
        curatedList = null
        results = null
        this.categoryList = categoryList
    }

    // Leaves the list selections untouched, so results can exist alongside a category or curated
    // list.
    fun updateResults(results: List<ExtendedPlaceDetail>)
    {
        this.results = results
    }

    // endregion }


}
