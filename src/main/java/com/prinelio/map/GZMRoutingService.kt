/*
 * Wraps a native routing library called through JNI and exposes queries for distance, duration,
 * geographic coordinates, nearest places and parking, travel info and closed places. The companion
 * object loads the native libraries once, when the class is first initialized, and forwards native
 * log callbacks to one optional shared delegate. The constructor calls native_init, configure
 * passes native_setup a weak reference to this instance, and release calls native_destroy. Failed
 * queries return null or arrays of -1 sentinels instead of throwing.
 */
package com.prinelio.map

import com.prinelio.ips.GZMLocation
import org.slf4j.LoggerFactory
import java.lang.ref.WeakReference

class GZMRoutingService {

    companion object {
        private val logger = LoggerFactory.getLogger(GZMRoutingService::class.java.name)

        /**
         * Priority levels in ascending severity; nothing here checks them, since onLog forwards
         * whatever priority it receives unchanged.
         */
        const val GOZIOLOG_VERBOSE = 2
        const val GOZIOLOG_DEBUG = 3
        const val GOZIOLOG_INFO = 4
        const val GOZIOLOG_WARN = 5
        const val GOZIOLOG_ERROR = 6

        /**
         * If c++_shared fails to load, goroute is never attempted. The UnsatisfiedLinkError is
         * only logged, so the class still initializes, and a later call to any external method
         * then throws its own UnsatisfiedLinkError.
         */
        init {
            val osName = System.getProperty("os.name")
            val osArch = System.getProperty("os.arch")
            val osVersion = System.getProperty("os.version")
            logger.debug("os.name = ${osName}, os.arch = ${osArch}, os.version = ${osVersion}")
            try {
                System.loadLibrary("c++_shared")
                System.loadLibrary("goroute")
            } catch (e: UnsatisfiedLinkError) {
                logger.error(e.message)
            }
        }

        /**
         * The default body makes handleLogMessage a no-op unless the implementer overrides it.
         */
        interface GZMRoutingLogger {
            fun handleLogMessage(priority: Int, message: String) {}
        }

        @JvmStatic
        fun removeLoggerDelegate() {
            loggerDelegate = null
        }

        @JvmStatic
        fun setLoggerDelegate(l: GZMRoutingLogger?) {
            loggerDelegate = l
        }

        /**
         * Held in the companion, so one delegate serves every instance; while it is null, onLog
         * drops messages.
         */
        private var loggerDelegate: GZMRoutingLogger? = null

        @JvmStatic
        fun onLog(priority: Int, tag: String, message: String) {
            loggerDelegate?.let {
                val logMessage = "[${tag}]${message}"
                it.handleLogMessage(priority, logMessage)
            }
        }
    }

    /**
     * The native_init call runs on every construction, before configure.
     */
    init {
        logger.debug("init")
        native_init()
    }

    fun configure(mapDataVersion: Int, manifestPath: String) {
        logger.debug("configure")
        // A WeakReference does not keep this object reachable on the JVM side. A false return
        // becomes a RuntimeException, so configure either succeeds or throws.
        if (!native_setup(WeakReference(this), mapDataVersion, manifestPath)) {
            throw RuntimeException("native setup failed")
        }
    }

    /**
     * Only the location's building, floor and x/y are sent, not its siteId. An invalid IPS
     * location or a null native result gives [-1.0, -1.0, -1.0].
     */
    fun getDistanceAndDurationToPOI(location: GZMLocation, placeMapId: GZMPlaceMapId): DoubleArray {
        return if (location.validIPS) {
            native_get_distancedurationtopoi(
                location.buildingId,
                location.floorId,
                location.x,
                location.y,
                placeMapId.siteId,
                placeMapId.buildingId,
                placeMapId.floorId,
                placeMapId.key
            ) ?: doubleArrayOf(-1.0, -1.0, -1.0)
        }
        else {
            doubleArrayOf(-1.0, -1.0, -1.0)
        }
    }

    /**
     * Same path as getDistanceAndDurationToPOI, but the fallback has two elements: [-1.0, -1.0].
     */
    fun getDistanceToPOI(location: GZMLocation, placeMapId: GZMPlaceMapId): DoubleArray {
        return if (location.validIPS) {
            native_get_distancetopoi(
                location.buildingId,
                location.floorId,
                location.x,
                location.y,
                placeMapId.siteId,
                placeMapId.buildingId,
                placeMapId.floorId,
                placeMapId.key
            ) ?: doubleArrayOf(-1.0, -1.0)
        }
        else {
            doubleArrayOf(-1.0, -1.0)
        }
    }

    /**
     * No location is needed here. A non-null native result must hold at least four doubles,
     * because indexes 0 to 3 are read directly.
     */
    fun getGeoInfoForRouteToPOI(placeMapId: GZMPlaceMapId): GZMGeoInfo? {
        val result = native_get_geoinfoforpoi(
            placeMapId.siteId,
            placeMapId.buildingId,
            placeMapId.floorId,
            placeMapId.key
        )
        return if (result == null) {
            null
        }
        else {
            GZMGeoInfo(result[0], result[1], result[2], result[3])
        }
    }

    /**
     * Reads nine doubles. The first three go through toInt, which truncates toward zero, so 2.9
     * becomes 2. The next two narrow to Float.
     */
    @Deprecated("This function has been deprecated. Use getGeoInfoForRouteToPOI(placeMapId: GZMPlaceMapId) instead.")
    fun getGeoLocationForRouteToPOI(placeMapId: GZMPlaceMapId): GZMGeoLocationData? {
        val result = native_get_geoforpoi(
            placeMapId.siteId,
            placeMapId.buildingId,
            placeMapId.floorId,
            placeMapId.key
        )
        return if (result == null) {
            null
        }
        else {
            GZMGeoLocationData(
                result[0].toInt(),
                result[1].toInt(),
                result[2].toInt(),
                result[3].toFloat(),
                result[4].toFloat(),
                result[5],
                result[6],
                result[7],
                result[8]
            )
        }
    }

    /**
     * An invalid IPS location returns null without calling native code.
     */
    fun getNearestPOI(location: GZMLocation): GZMPlaceMapId? {
        return if (location.validIPS) {
            native_get_nearestpoi(location.siteId, location.buildingId, location.floorId, location.x, location.y)
        }
        else {
            null
        }
    }

    /**
     * Unlike the GZMLocation overload, this performs no validity check.
     */
    fun getNearestParking(siteId: Int, buildingId: Int, floorId: Int, x: Float, y: Float) : GZMPlaceMapId? {
        return native_get_nearestparking(siteId, buildingId, floorId, x, y)
    }

    /**
     * Delegates to the coordinate overload only for a valid IPS location.
     */
    fun getNearestParking(location: GZMLocation) : GZMPlaceMapId? {
        return if (location.validIPS) {
            getNearestParking(location.siteId, location.buildingId, location.floorId, location.x, location.y)
        }
        else {
            null
        }
    }

    /**
     * A null parking place becomes ids of -1 and an empty key. A null native result falls back to
     * [-1.0, -1.0, 0.0], which gives GZMPoiDistance(-1.0, -1.0, -1.0, 0). The first element fills
     * both of the first two arguments, and element 2 is truncated to Int.
     */
    fun getTravelInfo(destLatitude: Double, destLongitude: Double, userLocation: GZMLocation, parking: GZMPlaceMapId?): GZMPoiDistance {
        val result = native_get_travelinfo(
            destLatitude,
            destLongitude,
            userLocation.siteId,
            userLocation.buildingId,
            userLocation.floorId,
            userLocation.x,
            userLocation.y,
            userLocation.coreLatitude,
            userLocation.coreLongitude,
            parking?.siteId ?: -1,
            parking?.buildingId ?: -1,
            parking?.floorId ?: -1,
            parking?.key ?: ""
        ) ?: doubleArrayOf(-1.0, -1.0, 0.0)
        return GZMPoiDistance(result[0], result[0], result[1], result[2].toInt())
    }

    /**
     * Same mapping and fallback as the latitude/longitude overload, but the destination is sent as
     * a place id.
     */
    fun getTravelInfo(destination: GZMPlaceMapId, userLocation: GZMLocation, parking: GZMPlaceMapId?): GZMPoiDistance {
        val result = native_get_travelinfo(
            destination.siteId,
            destination.buildingId,
            destination.floorId,
            destination.key,
            userLocation.siteId,
            userLocation.buildingId,
            userLocation.floorId,
            userLocation.x,
            userLocation.y,
            userLocation.coreLatitude,
            userLocation.coreLongitude,
            parking?.siteId ?: -1,
            parking?.buildingId ?: -1,
            parking?.floorId ?: -1,
            parking?.key ?: ""
        ) ?: doubleArrayOf(-1.0, -1.0, 0.0)
        return GZMPoiDistance(result[0], result[0], result[1], result[2].toInt())
    }

    /**
     * Coordinates pass straight through, with no GZMLocation validity check.
     */
    fun isInParkingArea(siteId: Int, buildingId: Int, floorId: Int, x: Float, y: Float) : Boolean {
        return native_get_isinparkingarea(siteId, buildingId, floorId, x, y)
    }

    /**
     * The static log delegate stays set. It is shared beyond this instance.
     */
    fun release() {
        logger.debug("release")
        native_destroy()
    }

    /**
     * The order is clear, add each place, then update. An empty array therefore clears every
     * closed place and still triggers the update. Duplicate ids are passed on as they are.
     */
    fun setClosedPois(closedPois: Array<GZMPlaceMapId>) {
        native_clear_closedpois()
        for (id in closedPois) {
            native_set_closedpoi(id.siteId, id.buildingId, id.floorId, id.key)
        }
        native_update_closedpois()
    }

    /**
     * Forwards directly. Nothing on the Kotlin side records the parking place.
     */
    fun setParkingPoi(siteId: Int, buildingId: Int, floorId: Int, key: String) {
        native_set_parkingpoi(siteId, buildingId, floorId, key)
    }

    /* private native methods */
    private external fun native_clear_closedpois()
    /**
     * Each external method binds to a symbol in the libraries loaded by the companion init.
     */
    private external fun native_destroy()
    /**
     * The location side has no site parameter. Callers pass only building, floor and x/y for the
     * user.
     */
    private external fun native_get_distancedurationtopoi(locBuilding: Int, locFloor: Int, locX: Float, locY: Float, site: Int, building: Int, floor: Int, key: String): DoubleArray?
    private external fun native_get_distancetopoi(locBuilding: Int, locFloor: Int, locX: Float, locY: Float, site: Int, building: Int, floor: Int, key: String): DoubleArray?
    private external fun native_get_geoforpoi(site: Int, building: Int, floor: Int, key: String): DoubleArray?
    private external fun native_get_geoinfoforpoi(site: Int, building: Int, floor: Int, key: String): DoubleArray?
    private external fun native_get_isinparkingarea(
        site: Int,
        building: Int,
        floor: Int,
        x: Float,
        y: Float
    ): Boolean
    /**
     * The native side builds and returns the GZMPlaceMapId itself, or null.
     */
    private external fun native_get_nearestparking(site: Int, building: Int, floor: Int, x: Float, y: Float): GZMPlaceMapId?
    private external fun native_get_nearestpoi(site: Int, building: Int, floor: Int, x: Float, y: Float): GZMPlaceMapId?
    private external fun native_get_travelinfo(
        destLatitude: Double,
        destLongitude: Double,
        locSiteId: Int,
        locBuildingId: Int,
        locFloorId: Int,
        locX: Float,
        locY: Float,
        locLatitude: Double,
        locLongitude: Double,
        parkingSiteId: Int,
        parkingBuildingId: Int,
        parkingFloorId: Int,
        parkingKey: String
    ): DoubleArray?
    private external fun native_get_travelinfo(
        destSiteId: Int,
        destBuildingId: Int,
        destFloorId: Int,
        destKey: String,
        locSiteId: Int,
        locBuildingId: Int,
        locFloorId: Int,
        locX: Float,
        locY: Float,
        locLatitude: Double,
        locLongitude: Double,
        parkingSiteId: Int,
        parkingBuildingId: Int,
        parkingFloorId: Int,
        parkingKey: String
    ): DoubleArray?
    private external fun native_init()
    /**
     * Adds a single entry. It is only called between native_clear_closedpois and
     * native_update_closedpois.
     */
    private external fun native_set_closedpoi(site: Int, building: Int, floor: Int, key: String)
    private external fun native_set_parkingpoi(site: Int, building: Int, floor: Int, key: String)
    /**
     * Declared as Any, so configure can pass the WeakReference instead of a GZMRoutingService.
     */
    private external fun native_setup(thiz: Any, version: Int, sitePath: String) : Boolean
    private external fun native_update_closedpois()
}
