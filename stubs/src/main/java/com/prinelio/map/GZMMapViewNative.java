// Stand-in for the native indoor map view (the SDK's view class and its native renderer are not in
// the checkout). It draws nothing; it keeps the map state the app drives and answers through the
// listener callbacks (posted on the main thread, as the renderer's thread would): configure reads the
// site's map data (com.prinelio.map.GoRouteLibrary: map_<site>.json in the manifest folder) and
// reports onInit(true), or onInit(false) when the site has no map; showing a building/floor that the
// map has loads it (onMapLoaded, primary); the camera centre follows the shown place or position
// (getMapViewState); navigation routes from the user's position (or the given origin; without either,
// from the first position the app passes on) to the
// destination over the map data and reports its steps (onNavStep, onNavStepUpdate, getNavSteps;
// distances in metres); a link ridden on the shuttle gives three steps: board (type 36, ending at the
// stop where it is boarded), ride (37) and exit (38), both ending at the stop where it is left. A later
// step becomes the current one when the user's position reaches its start (riding and leaving the
// shuttle excepted: the user confirms those); a position off the route is reported as the engine's
// event 1002 (recalculating), then the route from that position follows.
package com.prinelio.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GZMMapViewNative extends FrameLayout
{
    /** Callbacks of the map view. */
    public interface MapViewListener
    {
        void onInit(boolean success);
        void onFocusChange(int mapSiteId, int mapBuildingId, int mapFloorId, boolean triggerMapMove);
        void onMapLoaded(int mapSiteId, int mapBuildingId, int mapFloorId, long handle, boolean primaryMap);
        void onPOISelected(int siteId, int buildingId, int floorId, float x, float y, String mapKey);
        void onSingleTapEvent(float x, float y);
        void onLongTapEvent(float x, float y);
        void onNavEvent(int navEvent, int iconIndex, String text);
        void onMapMoved();
        GZMMapLabel getMapLabel(int mapSiteId, int mapBuildingId, int mapFloorId, String mapKey);
        void onNavStepUpdate(int index, long distToNextStep, long distToDest, long distToStep);
        void onNavStep(GZMNavStepInfo stepInfo);
        void onNavNextStep(GZMNavStepInfo stepInfo);
    }

    private static Object loggerDelegate;

    private final List<MapViewListener> listeners = new ArrayList<>();

    public GZMMapViewNative(Context context)
    {
        super(context);
    }

    public GZMMapViewNative(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static void setLoggerDelegate(Object delegate)
    {
        loggerDelegate = delegate;
    }

    public void addListener(MapViewListener listener)
    {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Map positions are in feet; navigation distances are reported in metres. */
    private static final double FT_PER_M = 3.28084;

    private final Handler main = new Handler(Looper.getMainLooper());
    private GoRouteLibrary library;
    private GoRouteLibrary.SiteMap map;
    private int building = -1, floor = -1;
    private float centerX, centerY;
    private GoRouteLibrary.Point user;
    private float userX, userY;
    private GZMNavStepInfo[] navSteps;
    private int navStep;
    private GoRouteLibrary.Point destination;
    /** The points of the current route. */
    private List<GoRouteLibrary.Point> route;

    /** Navigation event: the position left the route and a new one is worked out. */
    public static final int NAV_EVENT_RECALCULATING = 1002;
    /** Step types of a shuttle ride. */
    public static final int STEP_SHUTTLE_BOARD = 36, STEP_SHUTTLE_RIDE = 37, STEP_SHUTTLE_EXIT = 38;

    private void post(java.util.function.Consumer<MapViewListener> call)
    {
        main.post(() -> {
            for (MapViewListener listener : new ArrayList<>(listeners)) {
                call.accept(listener);
            }
        });
    }

    public void configure(int version, String manifestPath, int mapSiteId)
    {
        library = GoRouteLibrary.open(manifestPath);
        map = library == null ? null : library.site(mapSiteId);
        boolean success = map != null;
        post(l -> l.onInit(success));
    }

    public void release()
    {
        listeners.clear();
        main.removeCallbacksAndMessages(null);
    }

    /** The steps of the current route, or null when nothing is routed. */
    public GZMNavStepInfo[] getNavSteps()
    {
        return navSteps;
    }

    /** The camera: its centre on the shown floor. */
    public GZMViewState getMapViewState()
    {
        return map == null ? null : new GZMViewState(new float[] {centerX, centerY, 0, 1, 0, 0, 0, 1});
    }

    /** Shows a building's floor that the map has, loading it when another one is shown. */
    private boolean load(int siteId, int buildingId, int floorId)
    {
        if (map == null || map.site != siteId || !map.hasFloor(buildingId, floorId)) return false;
        if (buildingId != building || floorId != floor) {
            building = buildingId;
            floor = floorId;
            float sx = 0, sy = 0;
            int n = 0;
            for (GoRouteLibrary.Point p : map.points) {
                if (p.building == buildingId && p.floor == floorId) {
                    sx += p.x;
                    sy += p.y;
                    n++;
                }
            }
            if (n > 0) {
                centerX = sx / n;
                centerY = sy / n;
            }
            post(l -> l.onMapLoaded(siteId, buildingId, floorId, 0, true));
        }
        return true;
    }

    public void onResume() {}
    public void onPause() {}
    public void resumeRendering() {}
    public void resumeRendering(long delayedMillis) {}
    public void pauseRendering() {}
    public void setMapMode(int mapMode) {}
    public void setLanguage(String language) {}
    public void setAutoFocusMode(boolean enabled) {}

    /** Sets the floor a building shows; the shown building itself changes only through the show calls. */
    public void setMapForBuilding(int mapSiteId, int mapBuildingId, int secondaryBuildingId, int mapFloorId)
    {
        if (mapBuildingId == building) load(mapSiteId, mapBuildingId, mapFloorId);
    }

    public void updateUserLocation(int siteId, int buildingId, int floorId, int region, float x, float y,
                                   float accuracy, float heading, long timeStamp)
    {
        user = map == null || map.site != siteId ? null : library.nearest(siteId, buildingId, floorId, x, y, false);
        userX = x;
        userY = y;
        // Navigation started before the user's position was known begins at the first position.
        if (destination != null && navSteps == null && user != null) navigate(user, destination, 0);
        // A position off the route: the engine recalculates it from there.
        else if (navSteps != null && user != null && !route.contains(user)) {
            post(l -> l.onNavEvent(NAV_EVENT_RECALCULATING, 0, ""));
            navigate(user, destination, 0);
        }
        // Reaching the start of a later step of the route makes it the current step.
        else if (navSteps != null && user != null) {
            for (GZMNavStepInfo step : navSteps) {
                if (step.index > navStep && step.type != STEP_SHUTTLE_RIDE && step.type != STEP_SHUTTLE_EXIT
                    && step.startMapBuildingId == user.building && step.startMapFloorId == user.floor
                    && user.key.equals(step.startMapKey)) {
                    report(step);
                    break;
                }
            }
        }
    }

    public void centerMapOnUser(boolean center)
    {
        if (center && user != null && load(user.site, user.building, user.floor)) {
            centerX = userX;
            centerY = userY;
        }
    }

    public void centerMapOnParkingMarker() {}

    public void showMap(int siteId, int buildingId, int floorId, boolean centerMap)
    {
        load(siteId, buildingId, floorId);
    }

    public void showMapAtXY(int siteId, int buildingId, int floorId, float x, float y, boolean animate)
    {
        if (load(siteId, buildingId, floorId)) {
            centerX = x;
            centerY = y;
        }
    }

    public void showMapOfPOI(int siteId, int buildingId, int floorId, boolean animate)
    {
        load(siteId, buildingId, floorId);
    }

    public void showMapAtPOI(int siteId, int buildingId, int floorId, String poiId, boolean animate)
    {
        GoRouteLibrary.Point p = library == null ? null : library.find(siteId, buildingId, floorId, poiId);
        if (load(siteId, buildingId, floorId) && p != null) {
            centerX = p.x;
            centerY = p.y;
        }
    }

    public void showPOI(int siteId, int buildingId, int floorId, String poiId)
    {
        showMapAtPOI(siteId, buildingId, floorId, poiId, false);
    }

    public void showParkingMarker(int siteId, int buildingId, int floorId, float x, float y) {}
    public void setParkingMarkerFollowCamera(boolean followCamera) {}
    public void setViewPadding(int left, int top, int right, int bottom, boolean animate, boolean moveMap) {}

    public void setNavStep(int navStepIndex)
    {
        if (navSteps != null && navStepIndex >= 0 && navStepIndex < navSteps.length) {
            GZMNavStepInfo step = navSteps[navStepIndex];
            load(map.site, step.startMapBuildingId, step.startMapFloorId);
        }
    }

    public void setNavInstruction(int show) {}

    public void setClosedPois(GZMPlaceMapId[] closedPois)
    {
        if (library == null) return;
        library.clearClosed();
        for (GZMPlaceMapId id : closedPois) library.addClosed(id.siteId, id.buildingId, id.floorId, id.key);
        library.updateClosed();
    }

    public void startNavigation(int siteId, int buildingId, int floorId, String key)
    {
        navigate(user, library == null ? null : library.find(siteId, buildingId, floorId, key), 0);
    }

    public void startNavigation(int siteId, int buildingId, int floorId, float x, float y)
    {
        navigate(user, library == null ? null : library.nearest(siteId, buildingId, floorId, x, y, false), 0);
    }

    public void startNavigation(int siteId, int originBuildingId, int originFloorId, float originX, float originY,
                                int buildingId, int floorId, String key, int navStep)
    {
        if (library == null) return;
        navigate(library.nearest(siteId, originBuildingId, originFloorId, originX, originY, false),
            library.find(siteId, buildingId, floorId, key), navStep);
    }

    public void startNavigation(int siteId, int originBuildingId, int originFloorId, float originX, float originY,
                                int buildingId, int floorId, float x, float y, int navStep)
    {
        if (library == null) return;
        navigate(library.nearest(siteId, originBuildingId, originFloorId, originX, originY, false),
            library.nearest(siteId, buildingId, floorId, x, y, false), navStep);
    }

    /** Routes from one point to another and reports the step to start from; no route, no steps. */
    private void navigate(GoRouteLibrary.Point from, GoRouteLibrary.Point to, int startStep)
    {
        destination = to;
        List<GoRouteLibrary.Point> path = library == null ? null : library.route(from, to);
        route = path;
        if (path == null || path.size() < 2) {
            navSteps = null;
            return;
        }
        double remaining = GoRouteLibrary.length(path);
        List<GZMNavStepInfo> steps = new ArrayList<>();
        for (int i = 0; i < path.size() - 1; i++) {
            GoRouteLibrary.Point a = path.get(i), b = path.get(i + 1);
            double d = a.distanceTo(b);
            if (a.shuttleTo(b)) {
                steps.add(step(steps.size(), STEP_SHUTTLE_BOARD, a, a, 0, remaining, "Board the shuttle at " + a.name));
                steps.add(step(steps.size(), STEP_SHUTTLE_RIDE, a, b, d, remaining, "Ride the shuttle to " + b.name));
                steps.add(step(steps.size(), STEP_SHUTTLE_EXIT, b, b, 0, remaining - d, "Exit the shuttle at " + b.name));
            } else {
                boolean floorChange = a.building != b.building || a.floor != b.floor;
                steps.add(step(steps.size(), 0, a, b, d, remaining,
                    floorChange ? "Take the elevator to " + b.name : "Walk ${STEP_DIST} m to " + b.name));
            }
            remaining -= d;
        }
        navSteps = steps.toArray(new GZMNavStepInfo[0]);
        report(navSteps[Math.max(0, Math.min(startStep, navSteps.length - 1))]);
    }

    /** One step from one point to another: its length and the rest of the route from its start, in feet. */
    private static GZMNavStepInfo step(int index, int type, GoRouteLibrary.Point a, GoRouteLibrary.Point b, double ft,
                                       double remaining, String text)
    {
        GZMNavStepInfo step = new GZMNavStepInfo();
        step.index = index;
        step.type = type;
        step.startMapBuildingId = a.building;
        step.startMapFloorId = a.floor;
        step.endMapBuildingId = b.building;
        step.endMapFloorId = b.floor;
        step.startMapKey = a.key;
        step.endMapKey = b.key;
        step.text = text;
        step.distanceToNextStep = Math.round(ft / FT_PER_M);
        step.distanceToDestination = Math.round(remaining / FT_PER_M);
        return step;
    }

    /** Makes a step of the route the current one: its floor is shown and the step reported. */
    private void report(GZMNavStepInfo step)
    {
        navStep = step.index;
        load(map.site, step.startMapBuildingId, step.startMapFloorId);
        post(l -> {
            l.onNavStepUpdate(step.index, step.distanceToNextStep, step.distanceToDestination, 0);
            l.onNavStep(step);
        });
    }

    public void resetPoiLabels() {}
    public void deselectPoi() {}
}
