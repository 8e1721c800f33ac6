// Stand-in for the native routing library libgoroute and the map data it shares with the indoor map
// view (neither is in the checkout). GZMRoutingService's native methods land here in the tests
// (src/test/java/stubs/map/ShadowGZMRoutingService.java), and the GZMMapViewNative stand-in reads the
// same data. It reads the map files of the manifest folder (map_<site>.json, listed under "maps"):
//   {"site": 1, "origin": {"lat", "lon"},                       map x/y are feet east/north of origin
//    "buildings": [{"id", "floors": [ids]}],
//    "points": [{"key", "building", "floor", "x", "y", "name"?, "parking"?, "entrance"?}],
//    "links": [[keyA, keyB, "shuttle"?], ...],                  connections (both ways): walked, or ridden
//                                                               on the shuttle between two stops
//    "beacons": [{"key", "building", "floor", "x", "y"}]}       BLE beacons (key: the 48-bit address in hex)
// A route is the shortest walk over the links (Dijkstra; a link's length is the straight distance,
// 30 ft between floors of a building), from the point nearest to the start position. Durations use the
// walking speed the app assumes (4.4 ft/s). Closed points are never routed through or to.
package com.prinelio.map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

public final class GoRouteLibrary
{
    /** Walking speed in feet per second. */
    public static final double WALK_FT_PER_S = 4.4;
    /** Length of a link between floors (elevator or stairs), in feet. */
    public static final double FLOOR_CHANGE_FT = 30;
    /** Driving speed used for travel outside a site, in feet per second (25 mph). */
    public static final double DRIVE_FT_PER_S = 36.7;
    /** A position closer than this to a parking point is in its parking area, in feet. */
    public static final double PARKING_AREA_FT = 60;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final double FT_PER_M = 3.28084;
    private static final double M_PER_DEG = 111320;

    /** One point of a map: a place key at x/y on a building's floor. */
    public static final class Point
    {
        public final int site, building, floor;
        public final String key, name;
        public final float x, y;
        public final boolean parking, entrance;
        final List<Point> links = new ArrayList<>();
        final List<Point> shuttles = new ArrayList<>();

        Point(int site, JsonNode n)
        {
            this.site = site;
            building = n.path("building").asInt();
            floor = n.path("floor").asInt();
            key = n.path("key").asText();
            name = n.path("name").asText(key);
            x = (float) n.path("x").asDouble();
            y = (float) n.path("y").asDouble();
            parking = n.path("parking").asBoolean(false);
            entrance = n.path("entrance").asBoolean(false);
        }

        /** Whether the link to a neighbour is ridden on the shuttle. */
        boolean shuttleTo(Point o)
        {
            return shuttles.contains(o);
        }

        double distanceTo(Point o)
        {
            return building == o.building && floor != o.floor ? FLOOR_CHANGE_FT : Math.hypot(x - o.x, y - o.y);
        }
    }

    /** One site's map. */
    public static final class SiteMap
    {
        public final int site;
        public final double originLat, originLon;
        /** Building id -> its floor ids, in the map's order. */
        public final Map<Integer, int[]> floors = new LinkedHashMap<>();
        public final List<Point> points = new ArrayList<>();
        public final List<Point> beacons = new ArrayList<>();

        SiteMap(JsonNode m)
        {
            site = m.path("site").asInt();
            originLat = m.path("origin").path("lat").asDouble();
            originLon = m.path("origin").path("lon").asDouble();
            for (JsonNode b : m.path("buildings")) {
                int[] ids = new int[b.path("floors").size()];
                for (int i = 0; i < ids.length; i++) ids[i] = b.path("floors").get(i).asInt();
                floors.put(b.path("id").asInt(), ids);
            }
            Map<String, Point> byKey = new HashMap<>();
            for (JsonNode n : m.path("points")) {
                Point p = new Point(site, n);
                points.add(p);
                byKey.put(p.key, p);
            }
            for (JsonNode l : m.path("links")) {
                Point a = byKey.get(l.path(0).asText()), b = byKey.get(l.path(1).asText());
                if (a != null && b != null) {
                    a.links.add(b);
                    b.links.add(a);
                    if ("shuttle".equals(l.path(2).asText())) {
                        a.shuttles.add(b);
                        b.shuttles.add(a);
                    }
                }
            }
            for (JsonNode n : m.path("beacons")) beacons.add(new Point(site, n));
        }

        public boolean hasFloor(int building, int floor)
        {
            int[] ids = floors.get(building);
            return ids != null && Arrays.stream(ids).anyMatch(f -> f == floor);
        }

        /** Latitude and longitude of a map position. */
        public double[] latLon(float x, float y)
        {
            double lat = originLat + y / FT_PER_M / M_PER_DEG;
            double lon = originLon + x / FT_PER_M / (M_PER_DEG * Math.cos(Math.toRadians(originLat)));
            return new double[] {lat, lon};
        }

        /** Map position (x, y in feet) of a latitude and longitude. */
        public float[] xy(double lat, double lon)
        {
            double y = (lat - originLat) * M_PER_DEG * FT_PER_M;
            double x = (lon - originLon) * M_PER_DEG * Math.cos(Math.toRadians(originLat)) * FT_PER_M;
            return new float[] {(float) x, (float) y};
        }
    }

    private final Map<Integer, SiteMap> maps = new HashMap<>();
    private final Set<String> closed = new HashSet<>();
    private final Set<String> pendingClosed = new HashSet<>();
    private final Set<String> parking = new HashSet<>();

    /** Reads the map files of a manifest folder; null when it holds none. */
    public static GoRouteLibrary open(String manifestPath)
    {
        File[] files = manifestPath == null ? null
            : new File(manifestPath).listFiles((d, n) -> n.startsWith("map_") && n.endsWith(".json"));
        if (files == null || files.length == 0) return null;
        GoRouteLibrary lib = new GoRouteLibrary();
        for (File f : files) {
            try {
                SiteMap m = new SiteMap(JSON.readTree(f));
                lib.maps.put(m.site, m);
            } catch (Exception e) {
                // an unreadable map file adds no site
            }
        }
        return lib.maps.isEmpty() ? null : lib;
    }

    public SiteMap site(int site)
    {
        return maps.get(site);
    }

    private static String id(int site, int building, int floor, String key)
    {
        return site + "/" + building + "/" + floor + "/" + key;
    }

    private static String id(Point p)
    {
        return id(p.site, p.building, p.floor, p.key);
    }

    /** The point of a place key; building/floor < 0 match any (a building's or site's own key). */
    public Point find(int site, int building, int floor, String key)
    {
        SiteMap m = maps.get(site);
        if (m == null || key == null) return null;
        for (Point p : m.points) {
            if (p.key.equals(key) && (building < 0 || p.building == building) && (floor < 0 || p.floor == floor)) return p;
        }
        return null;
    }

    /** The point nearest to a position on a floor (the floor's points only), optionally parking points only. */
    public Point nearest(int site, int building, int floor, float x, float y, boolean parkingOnly)
    {
        SiteMap m = maps.get(site);
        if (m == null) return null;
        Point best = null;
        double bestD = Double.MAX_VALUE;
        for (Point p : m.points) {
            if (p.building != building || p.floor != floor) continue;
            if (parkingOnly && !(p.parking || parking.contains(id(p)))) continue;
            double d = Math.hypot(p.x - x, p.y - y);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** Shortest walk between two points (both included), or null when none exists. */
    public List<Point> route(Point from, Point to)
    {
        if (from == null || to == null || from.site != to.site) return null;
        if (closed.contains(id(to))) return null;
        Map<Point, Double> dist = new HashMap<>();
        Map<Point, Point> prev = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        dist.put(from, 0.0);
        queue.add(new Object[] {0.0, from});
        while (!queue.isEmpty()) {
            Object[] e = queue.poll();
            Point p = (Point) e[1];
            double d = (Double) e[0];
            if (d > dist.get(p)) continue;
            if (p == to) break;
            for (Point n : p.links) {
                if (n != to && closed.contains(id(n))) continue;
                double nd = d + p.distanceTo(n);
                if (nd < dist.getOrDefault(n, Double.MAX_VALUE)) {
                    dist.put(n, nd);
                    prev.put(n, p);
                    queue.add(new Object[] {nd, n});
                }
            }
        }
        if (!dist.containsKey(to)) return null;
        List<Point> path = new ArrayList<>();
        for (Point p = to; p != null; p = prev.get(p)) path.add(0, p);
        return path;
    }

    public static double length(List<Point> path)
    {
        double d = 0;
        for (int i = 1; i < path.size(); i++) d += path.get(i - 1).distanceTo(path.get(i));
        return d;
    }

    /** Walk from a position to a place key: {distance ft, duration s}, or null. */
    public double[] walk(int site, int building, int floor, float x, float y, int toSite, int toBuilding, int toFloor, String key)
    {
        if (site != toSite) return null;
        Point from = nearest(site, building, floor, x, y, false);
        List<Point> path = route(from, find(toSite, toBuilding, toFloor, key));
        if (path == null) return null;
        double d = length(path) + Math.hypot(from.x - x, from.y - y);
        return new double[] {d, d / WALK_FT_PER_S};
    }

    /** The site entrance from which a place is walked to: {site, building, floor, x, y, lat, lon, distance ft, duration s}. */
    public double[] geoForPoi(int site, int building, int floor, String key)
    {
        SiteMap m = maps.get(site);
        Point to = find(site, building, floor, key);
        if (m == null || to == null) return null;
        List<Point> best = null;
        for (Point p : m.points) {
            if (!p.entrance) continue;
            List<Point> path = route(p, to);
            if (path != null && (best == null || length(path) < length(best))) best = path;
        }
        if (best == null) return null;
        Point entrance = best.get(0);
        double[] ll = m.latLon(entrance.x, entrance.y);
        double d = length(best);
        return new double[] {site, entrance.building, entrance.floor, entrance.x, entrance.y, ll[0], ll[1], d, d / WALK_FT_PER_S};
    }

    /**
     * Travel from the user to a destination: {distance ft, duration s, travel type}. On the
     * destination's site with a map position, the walk; otherwise the straight distance, driven.
     */
    public double[] travel(double destLat, double destLon, Point dest, int site, int building, int floor, float x, float y,
                           double lat, double lon)
    {
        if (dest != null && site == dest.site) {
            List<Point> path = route(nearest(site, building, floor, x, y, false), dest);
            if (path != null) {
                double d = length(path);
                return new double[] {d, d / WALK_FT_PER_S, 0};
            }
        }
        if (dest != null) {
            double[] ll = maps.get(dest.site).latLon(dest.x, dest.y);
            destLat = ll[0];
            destLon = ll[1];
        }
        if (lat == 0 && lon == 0) return null;
        double dLat = Math.toRadians(destLat - lat);
        double dLon = Math.toRadians(destLon - lon) * Math.cos(Math.toRadians((lat + destLat) / 2));
        double d = 6371000 * Math.hypot(dLat, dLon) * FT_PER_M;
        return new double[] {d, d / DRIVE_FT_PER_S, GZMPoiDistance.TRAVEL_TYPE_DRIVING};
    }

    public boolean inParkingArea(int site, int building, int floor, float x, float y)
    {
        Point p = nearest(site, building, floor, x, y, true);
        return p != null && Math.hypot(p.x - x, p.y - y) <= PARKING_AREA_FT;
    }

    public void setParking(int site, int building, int floor, String key)
    {
        Point p = find(site, building, floor, key);
        if (p != null) parking.add(id(p));
    }

    public void clearClosed()
    {
        pendingClosed.clear();
    }

    public void addClosed(int site, int building, int floor, String key)
    {
        pendingClosed.add(id(site, building, floor, key));
    }

    public void updateClosed()
    {
        closed.clear();
        closed.addAll(pendingClosed);
    }
}
