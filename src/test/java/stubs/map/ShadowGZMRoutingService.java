// Binds GZMRoutingService's native methods to the libgoroute stand-in (stubs: com.prinelio.map.GoRouteLibrary)
// in Robolectric tests, as the JNI library does on a device. Registered for every test in robolectric.properties.
package stubs.map;

import com.prinelio.map.GZMPlaceMapId;
import com.prinelio.map.GZMRoutingService;
import com.prinelio.map.GoRouteLibrary;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers routing queries from one GoRouteLibrary opened from the site path in native_setup and
 * dropped by native_destroy. While none is open, queries return null or false and the closed-POI
 * and parking setters do nothing. Both distance queries share library.walk, the geo-info query
 * slices the array from geoForPoi, and the nearest-POI and nearest-parking queries differ only in
 * the flag they pass to nearest.
 */
@Implements(GZMRoutingService.class)
public class ShadowGZMRoutingService {
    /**
     * Null before setup, after destroy, or when GoRouteLibrary.open found nothing at the site
     * path.
     */
    private GoRouteLibrary library;

    @Implementation
    protected void native_init() {}

    @Implementation
    protected void native_destroy() {
        library = null;
    }

    @Implementation
    protected boolean native_setup(Object thiz, int version, String sitePath) {
        library = GoRouteLibrary.open(sitePath);
        // Setup fails exactly when the site data could not be opened, so the caller sees false
        // rather than a half-ready service.
        return library != null;
    }

    @Implementation
    protected double[] native_get_distancedurationtopoi(int locBuilding, int locFloor, float locX, float locY,
                                                        int site, int building, int floor, String key) {
        // The native signature carries no site for the current location, so the destination site
        // is passed for it too. walk's first two values are copied and a zero is appended as the
        // third element.
        double[] walk = library == null ? null : library.walk(site, locBuilding, locFloor, locX, locY, site, building, floor, key);
        return walk == null ? null : new double[] {walk[0], walk[1], 0};
    }

    @Implementation
    protected double[] native_get_distancetopoi(int locBuilding, int locFloor, float locX, float locY,
                                                int site, int building, int floor, String key) {
        // Returns walk's array as it is, or null when there is no library or no route.
        return library == null ? null : library.walk(site, locBuilding, locFloor, locX, locY, site, building, floor, key);
    }

    @Implementation
    protected double[] native_get_geoforpoi(int site, int building, int floor, String key) {
        return library == null ? null : library.geoForPoi(site, building, floor, key);
    }

    @Implementation
    protected double[] native_get_geoinfoforpoi(int site, int building, int floor, String key) {
        double[] g = library == null ? null : library.geoForPoi(site, building, floor, key);
        // Keeps only elements 5 to 8 of the geoForPoi array, so a result with nine elements yields
        // a four-element array.
        return g == null ? null : new double[] {g[5], g[6], g[7], g[8]};
    }

    @Implementation
    protected boolean native_get_isinparkingarea(int site, int building, int floor, float x, float y) {
        return library != null && library.inParkingArea(site, building, floor, x, y);
    }

    @Implementation
    protected GZMPlaceMapId native_get_nearestparking(int site, int building, int floor, float x, float y) {
        // The true flag asks nearest for a parking point; the POI query below passes false.
        GoRouteLibrary.Point p = library == null ? null : library.nearest(site, building, floor, x, y, true);
        return p == null ? null : new GZMPlaceMapId(p.site, p.building, p.floor, p.key);
    }

    @Implementation
    protected GZMPlaceMapId native_get_nearestpoi(int site, int building, int floor, float x, float y) {
        GoRouteLibrary.Point p = library == null ? null : library.nearest(site, building, floor, x, y, false);
        return p == null ? null : new GZMPlaceMapId(p.site, p.building, p.floor, p.key);
    }

    @Implementation
    protected double[] native_get_travelinfo(double destLatitude, double destLongitude, int locSiteId, int locBuildingId,
                                             int locFloorId, float locX, float locY, double locLatitude, double locLongitude,
                                             int parkingSiteId, int parkingBuildingId, int parkingFloorId, String parkingKey) {
        // The destination is given as coordinates, so the point argument is null. The parking
        // arguments are not passed to travel.
        return library == null ? null : library.travel(destLatitude, destLongitude, null, locSiteId, locBuildingId, locFloorId,
            locX, locY, locLatitude, locLongitude);
    }

    @Implementation
    protected double[] native_get_travelinfo(int destSiteId, int destBuildingId, int destFloorId, String destKey,
                                             int locSiteId, int locBuildingId, int locFloorId, float locX, float locY,
                                             double locLatitude, double locLongitude, int parkingSiteId, int parkingBuildingId,
                                             int parkingFloorId, String parkingKey) {
        // The destination key is resolved to a point first. An unknown destination gives null
        // without calling travel, and travel then gets 0, 0 in place of coordinates.
        GoRouteLibrary.Point dest = library == null ? null : library.find(destSiteId, destBuildingId, destFloorId, destKey);
        return dest == null ? null : library.travel(0, 0, dest, locSiteId, locBuildingId, locFloorId, locX, locY,
            locLatitude, locLongitude);
    }

    @Implementation
    protected void native_clear_closedpois() {
        if (library != null) library.clearClosed();
    }

    @Implementation
    protected void native_set_closedpoi(int site, int building, int floor, String key) {
        // Each call adds one POI through addClosed; native_clear_closedpois empties the set
        // through clearClosed.
        if (library != null) library.addClosed(site, building, floor, key);
    }

    @Implementation
    protected void native_update_closedpois() {
        if (library != null) library.updateClosed();
    }

    @Implementation
    protected void native_set_parkingpoi(int site, int building, int floor, String key) {
        if (library != null) library.setParking(site, building, floor, key);
    }
}
