// Binds GZMLocationServiceNative's native methods to the libgoips stand-in (stubs: com.prinelio.ips.GoIpsLibrary)
// in Robolectric tests, as the JNI library does on a device. Registered for every test in robolectric.properties.
// Methods not bound here keep Robolectric's default (no effect, false/null results).
package stubs.ips;

import com.prinelio.ips.GZMLocationServiceNative;
import com.prinelio.ips.GoIpsLibrary;
import com.prinelio.map.GoRouteLibrary;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native location engine: site-region, start/stop, fix, beacon and update calls
 * go to one GoIpsLibrary made in native_setup, and they do nothing before setup or after
 * native_destroy. Core fixes are also written to a capture file while one is open, and lat/lon
 * lookups read the route data under the path given to setup.
 */
@Implements(GZMLocationServiceNative.class)
public class ShadowGZMLocationServiceNative {
    /**
     * Null before native_setup and after native_destroy; each forwarding call checks it, so calls
     * in those windows are dropped.
     */
    private GoIpsLibrary library;
    /**
     * Kept from native_setup so native_locservice_get_latlon can open route data for the same site
     * files.
     */
    private String path;
    /** The path capture being written (native_locservice_start_capture until stop_capture): one line per fix. */
    private java.io.PrintWriter capture;

    @Implementation
    protected static void native_init() {}

    @Implementation
    protected boolean native_setup(Object wls, int engineConfig, String path) {
        this.path = path;
        library = new GoIpsLibrary(wls, path);
        return true;
    }

    @Implementation
    protected void native_destroy() {
        library = null;
    }

    @Implementation
    protected void native_locservice_add_siteregion(int rid, boolean enable, boolean outdoor, double lat, double lon,
                                                    float dist, float bearing) {
        if (library != null) library.addSiteRegion(rid, enable, lat, lon, dist);
    }

    @Implementation
    protected void native_locservice_remove_siteregion(int rid) {
        if (library != null) library.removeSiteRegion(rid);
    }

    @Implementation
    protected void native_locservice_removeall_siteregions() {
        if (library != null) library.removeAllSiteRegions();
    }

    @Implementation
    protected boolean native_locservice_start() {
        if (library != null) library.start();
        // Reports whether a library existed, so a start before setup or after destroy returns
        // false.
        return library != null;
    }

    @Implementation
    protected void native_locservice_stop() {
        if (library != null) library.stop();
    }

    @Implementation
    protected void native_core_data(long time, double lat, double lon, float accuracy, float bearing, float speed,
                                    double altitude, float verticalAccuracy, long btime) {
        if (library != null) library.coreData(time, lat, lon, accuracy, bearing, speed, altitude, verticalAccuracy, btime);
        // A fix at time 1000, lat 52.1, lon 4.3, accuracy 5.0 becomes the line
        // core,1000,52.1,4.3,5.0; flushing each line lets a test read the file while capture is
        // still open.
        if (capture != null) {
            capture.println("core," + time + "," + lat + "," + lon + "," + accuracy);
            capture.flush();
        }
    }

    @Implementation
    protected void native_ble_data(long time, byte[] beacons) {
        if (library != null) library.bleData(time, beacons);
    }

    @Implementation
    protected boolean native_locservice_start_capture(String file, int flags) {
        try {
            // FileWriter creates or truncates the file; if it cannot be opened, the IOException
            // becomes a false result and no capture starts.
            capture = new java.io.PrintWriter(new java.io.FileWriter(file));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Implementation
    protected void native_locservice_stop_capture() {
        if (capture != null) capture.close();
        // Cleared so later fixes stop writing and a repeated stop does nothing.
        capture = null;
    }

    @Implementation
    protected void native_locservice_update(int ssid) {
        if (library != null) library.update();
    }

    @Implementation
    protected double[] native_locservice_get_latlon(int sid, double x, double y) {
        // The route data is opened again on each call rather than kept, and the point is narrowed
        // to float for SiteMap.latLon.
        GoRouteLibrary maps = GoRouteLibrary.open(path);
        GoRouteLibrary.SiteMap map = maps == null ? null : maps.site(sid);
        return map == null ? null : map.latLon((float) x, (float) y);
    }
}
