/*
 * Finds parking near the user and computes routes and travel info through one GZMRoutingService.
 * The service is configured, and loaded with every map location from PlaceRepository as a parking
 * POI, only in updateParkingPois. The lookup methods ask the service for the nearest parking and
 * keep a result only if its key is non-empty. A kept result becomes a MapLocation, which the
 * repository resolves to a Poi. The travel and route methods pass their arguments to the service,
 * turning a MapLocation into a place map id where needed.
 */
package com.prinelio.client.data.repository

import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.ips.GZMLocation
import com.prinelio.map.GZMGeoLocationData
import com.prinelio.map.GZMPlaceMapId
import com.prinelio.map.GZMPoiDistance
import com.prinelio.map.GZMRoutingService
import timber.log.Timber

class ParkingLocator(
    private val environmentDataStash: EnvironmentDataStash,
    private val placesRepository: PlaceRepository
) {

    /**
     * Shared by every method here; its settings and its parking set come only from
     * updateParkingPois.
     */
    private val routingService = GZMRoutingService()

    /**
     * Configures with 4 and the manifest path with a trailing slash, then adds each loaded map
     * location as a parking POI.
     */
    suspend fun updateParkingPois() {
        routingService.configure(
            4,
            environmentDataStash.getManifestPath() + "/"
        )

        val mapLocations = placesRepository.loadMapLocations()
        for (mapLocation in mapLocations) {
            routingService.setParkingPoi(
                mapLocation.mapSiteId,
                mapLocation.mapBuildingId,
                mapLocation.mapFloorId,
                mapLocation.mapKey
            )
        }
    }

    /**
     * Null both when no parking is found and when the result's key is null or empty.
     */
    fun findNearestParkingLocation(location: GZMLocation): MapLocation? {
        val parkingPoi = routingService.getNearestParking(location)
        return if (parkingPoi != null && !parkingPoi.key.isNullOrEmpty()) MapLocation(parkingPoi) else null
    }

    suspend fun findParkingPoi(
        mapSiteId: Int,
        mapBuildingId: Int,
        mapFloorId: Int,
        x: Float,
        y: Float
    ): Poi? {
        val logger = Timber.Forest
        logger.d("Get parking POI near s=$mapSiteId b=$mapBuildingId f=$mapFloorId x=$x y=$y")

        val parkingPoi = routingService.getNearestParking(mapSiteId, mapBuildingId, mapFloorId, x, y)
        if (parkingPoi == null) {
            logger.d("no parking found")
            return null
        }
        logger.d("Parking POI location found: s=${parkingPoi.siteId} b=${parkingPoi.buildingId} f=${parkingPoi.floorId} key=${parkingPoi.key}")
        // A keyless result returns null without a repository lookup; a keyed one can still give
        // null if no POI matches the location.
        val location = if (!parkingPoi.key.isNullOrEmpty()) MapLocation(parkingPoi) else null
        return if (location != null) {
            val poi = placesRepository.loadPoiByMapLocation(location)
            logger.d("Found parking POI from map location: id=${poi?.id}")
            poi
        } else null
    }

    suspend fun findParkingPoiForLocation(location: GZMLocation): Poi? {
        val floor = placesRepository.loadFloorByMapLocation(
            location.siteId,
            location.buildingId,
            location.floorId
        )
        // placeId is set only for exactly one id. For example, [7] loads place 7, and if that
        // place or its mapLocation is missing the result is null with no nearest-parking fallback.
        // An empty list, two ids or no floor use nearest parking instead.
        val placeId = if (floor?.parkingPoiIds?.size == 1) {
            floor.parkingPoiIds.first()
        } else null

        // A floor with exactly one parking POI uses that place, otherwise the nearest parking on the map
        val parkingLocation =
            if (floor == null || floor.parkingPoiIds.isNullOrEmpty() || floor.parkingPoiIds.size != 1) {
                findNearestParkingLocation(location)
            } else placeId?.let { placesRepository.loadPlace(it)?.mapLocation }

        // Either branch can give a null location, and that returns null without a POI lookup.
        return parkingLocation?.let { placesRepository.loadPoiByMapLocation(it) }
    }

    /**
     * The destination is given as latitude and longitude; a null parking is passed through as
     * null.
     */
    fun getTravelInfoToParking(
        destLatitude: Double,
        destLongitude: Double,
        userLocation: GZMLocation,
        parking: MapLocation?
    ): GZMPoiDistance {
        return routingService.getTravelInfo(
            destLatitude,
            destLongitude,
            userLocation,
            parking?.toPlaceMapId()
        )
    }

    /**
     * At least two entries are read; only -1.0 in both the first and second means no route, so
     * [-1.0, 12.5] gives true.
     */
    fun hasRouteToPoi(location: GZMLocation, mapLocation: MapLocation): Boolean {
        val distanceWalking = routingService.getDistanceToPOI(location, mapLocation.toPlaceMapId())
        return distanceWalking[0] != -1.0 || distanceWalking[1] != -1.0
    }

    fun getRouteGeoLocation(
        siteId: Int,
        buildingId: Int,
        floorId: Int,
        key: String
    ): GZMGeoLocationData? {
        return routingService.getGeoLocationForRouteToPOI(
            GZMPlaceMapId(
                siteId,
                buildingId,
                floorId,
                key
            )
        )
    }

    /**
     * Same as the latitude/longitude overload, but the destination is a place map id.
     */
    fun getTravelInfoToPlace(
        destination: GZMPlaceMapId,
        userLocation: GZMLocation,
        parking: MapLocation?
    ): GZMPoiDistance {
        return routingService.getTravelInfo(
            destination,
            userLocation,
            parking?.toPlaceMapId()
        )
    }
}
