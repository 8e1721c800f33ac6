// Stand-in for the native positioning library libgoips (not in the checkout). GZMLocationServiceNative's
// native methods land here in the tests (src/test/java/stubs/ips/ShadowGZMLocationServiceNative.java).
// It positions from the location the app gives it (native_core_data, from Play services' fused
// location; once started, the first update asks the app for it with the engine's command
// IPS_CMD_CORE_START_MED): on each update after new core data it finds the site region that holds
// the fix (the site regions the app adds: centre and radius in metres), places it on that site's map
// (com.prinelio.map.GoRouteLibrary's data in the manifest folder: x/y in feet from the map origin) and
// reports it as the engine does through its callbacks: a location (region IPS on a building's
// lowest floor when a map point of it lies within INDOOR_FT, else IPS outdoor; off site when no region
// holds it, as an invalid fix), then the core fix. A fix on a site whose map has beacons asks the app
// to scan BLE (IPS_CMD_BLE_START; IPS_CMD_BLE_STOP when positioning stops); in the scans the app hands
// back (10-byte records: address, frequency, rssi, battery), the strongest beacon of a site's map places
// the next location at that beacon (a BLE fix, on the beacon's floor).
package com.prinelio.ips;

import com.prinelio.map.GoRouteLibrary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class GoIpsLibrary
{
    /** A fix this close (feet) to a building's point counts as inside that building. */
    public static final double INDOOR_FT = 100;
    /** Accuracy of a fix at a heard beacon, in feet. */
    public static final float BEACON_FT = 10;

    private static final class Region
    {
        int id;
        boolean enabled;
        double lat, lon, radius;
    }

    private final WeakReference<GZMLocationServiceNative> service;
    private final GoRouteLibrary maps;
    private final List<Region> regions = new ArrayList<>();
    private boolean running;
    private boolean coreRequested;
    private boolean bleStarted;
    /** The beacon of the newest scan that places the next location, and the scan's time. */
    private volatile GoRouteLibrary.Point heard;
    private long heardTime;
    private double[] core; // time, lat, lon, accuracy, bearing, speed, alt, vAccuracy, btime

    @SuppressWarnings("unchecked")
    public GoIpsLibrary(Object weakService, String manifestPath)
    {
        service = (WeakReference<GZMLocationServiceNative>) weakService;
        maps = GoRouteLibrary.open(manifestPath);
    }

    public void addSiteRegion(int id, boolean enabled, double lat, double lon, float radius)
    {
        removeSiteRegion(id);
        Region r = new Region();
        r.id = id;
        r.enabled = enabled;
        r.lat = lat;
        r.lon = lon;
        r.radius = radius;
        regions.add(r);
    }

    public void removeSiteRegion(int id)
    {
        regions.removeIf(r -> r.id == id);
    }

    public void removeAllSiteRegions()
    {
        regions.clear();
    }

    public void start()
    {
        running = true;
    }

    public void stop()
    {
        running = false;
        coreRequested = false;
        GZMLocationServiceNative s = service.get();
        if (bleStarted && s != null) command(s, GZMLocationServiceNative.IPS_CMD_BLE_STOP);
        bleStarted = false;
    }

    private static void command(GZMLocationServiceNative s, int cmd)
    {
        s.handleIpsEvent(System.currentTimeMillis(), GZMLocationServiceNative.IPS_EVENT_CMD, cmd, 0, null);
    }

    /** A BLE scan: the strongest beacon of a site map in it (if any) places the next location. */
    public void bleData(long time, byte[] scans)
    {
        int best = Integer.MIN_VALUE;
        for (int i = 0; i + GZMLocationServiceNative.BLE_PACKET_COUNT_BYTES <= scans.length;
             i += GZMLocationServiceNative.BLE_PACKET_COUNT_BYTES) {
            long address = 0;
            for (int b = 0; b < 6; b++) address |= (scans[i + b] & 0xffL) << (8 * b);
            int rssi = scans[i + 8];
            GoRouteLibrary.Point beacon = beacon(address);
            if (beacon != null && rssi > best) {
                best = rssi;
                heard = beacon;
                heardTime = time;
            }
        }
    }

    private GoRouteLibrary.Point beacon(long address)
    {
        for (Region r : regions) {
            GoRouteLibrary.SiteMap map = maps == null || !r.enabled ? null : maps.site(r.id);
            if (map == null) continue;
            for (GoRouteLibrary.Point p : map.beacons) {
                if (Long.parseLong(p.key, 16) == address) return p;
            }
        }
        return null;
    }

    public void coreData(long time, double lat, double lon, float accuracy, float bearing, float speed, double alt,
                         float vAccuracy, long btime)
    {
        core = new double[] {time, lat, lon, accuracy, bearing, speed, alt, vAccuracy, btime};
    }

    /** One engine step: reports the position of the newest core fix and of the newest heard beacon, once. */
    public void update()
    {
        GZMLocationServiceNative s = service.get();
        if (!running || s == null) return;
        if (!coreRequested) {
            coreRequested = true;
            command(s, GZMLocationServiceNative.IPS_CMD_CORE_START_MED);
        }
        GoRouteLibrary.Point beacon = heard;
        heard = null;
        double[] c = core;
        core = null;
        if (c == null) {
            placeAtBeacon(s, beacon);
            return;
        }
        long time = (long) c[0];
        double lat = c[1], lon = c[2];
        float accuracy = (float) c[3], bearing = (float) c[4];

        Region site = null;
        for (Region r : regions) {
            if (r.enabled && GZMLocation.distanceInMetersBetween(r.lat, r.lon, lat, lon) <= r.radius) {
                site = r;
                break;
            }
        }
        if (site == null) {
            s.handleLocationUpdate(time, GZMLocationServiceNative.IPS_EVENT_LOCATION, 0, 0,
                GZMLocationServiceNative.IPS_INVALID_SITE_ID, -1, -1, GZMLocationServiceNative.IPS_REGION_OFF_SITE, -1f, 0);
        } else {
            GoRouteLibrary.SiteMap map = maps == null ? null : maps.site(site.id);
            if (map == null) {
                s.handleLocationUpdate(time, GZMLocationServiceNative.IPS_EVENT_LOCATION, 0, 0, site.id, -1, -1,
                    GZMLocationServiceNative.IPS_REGION_AT_NO_IPS_SITE, -1f, 0);
            } else {
                if (!bleStarted && !map.beacons.isEmpty()) {
                    bleStarted = true;
                    command(s, GZMLocationServiceNative.IPS_CMD_BLE_START);
                }
                float[] xy = map.xy(lat, lon);
                int building = -1, floor = -1;
                double best = INDOOR_FT;
                for (GoRouteLibrary.Point p : map.points) {
                    int[] floors = map.floors.get(p.building);
                    if (floors == null || floors.length == 0 || p.floor != floors[0]) continue;
                    double d = Math.hypot(p.x - xy[0], p.y - xy[1]);
                    if (d <= best) {
                        best = d;
                        building = p.building;
                        floor = p.floor;
                    }
                }
                int region = building >= 0 ? GZMLocationServiceNative.IPS_REGION_IPS
                    : GZMLocationServiceNative.IPS_REGION_IPS_OUTDOOR;
                s.handleLocationUpdate(time, GZMLocationServiceNative.IPS_EVENT_LOCATION, xy[0], xy[1], site.id,
                    building, floor, region, (float) (accuracy * 3.28084), bearing);
            }
        }
        placeAtBeacon(s, beacon);
        s.handleCoreUpdate(time, lat, lon, accuracy, bearing, (float) c[5], c[6], (float) c[7], (long) c[8]);
    }

    private void placeAtBeacon(GZMLocationServiceNative s, GoRouteLibrary.Point b)
    {
        if (b == null) return;
        s.handleLocationUpdate(heardTime, GZMLocationServiceNative.IPS_EVENT_BLE, b.x, b.y, b.site, b.building, b.floor,
            GZMLocationServiceNative.IPS_REGION_IPS, BEACON_FT, 0);
    }
}
