// Stand-in for the native indoor map view (the SDK's view class and its native renderer are not in
// the checkout). It is a plain empty view: it draws no map, and when configured it tells its
// listeners that the map could not be initialised (onInit(false)), so the app keeps its indoor map
// features switched off. The other calls are accepted and do nothing.
package com.prinelio.map;

import android.content.Context;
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

    public void configure(int version, String manifestPath, int mapSiteId)
    {
        for (MapViewListener listener : new ArrayList<>(listeners)) {
            listener.onInit(false);
        }
    }

    public void release()
    {
        listeners.clear();
    }

    /** No navigation steps: nothing is routed. */
    public GZMNavStepInfo[] getNavSteps()
    {
        return null;
    }

    /** No camera: nothing is shown. */
    public GZMViewState getMapViewState()
    {
        return null;
    }

    public void onResume() {}
    public void onPause() {}
    public void resumeRendering() {}
    public void resumeRendering(long delayedMillis) {}
    public void pauseRendering() {}
    public void setMapMode(int mapMode) {}
    public void setLanguage(String language) {}
    public void setAutoFocusMode(boolean enabled) {}
    public void setMapForBuilding(int mapSiteId, int mapBuildingId, int secondaryBuildingId, int mapFloorId) {}
    public void updateUserLocation(int siteId, int buildingId, int floorId, int region, float x, float y,
                                   float accuracy, float heading, long timeStamp) {}
    public void centerMapOnUser(boolean center) {}
    public void centerMapOnParkingMarker() {}
    public void showMap(int siteId, int buildingId, int floorId, boolean centerMap) {}
    public void showMapAtXY(int siteId, int buildingId, int floorId, float x, float y, boolean animate) {}
    public void showMapOfPOI(int siteId, int buildingId, int floorId, boolean animate) {}
    public void showMapAtPOI(int siteId, int buildingId, int floorId, String poiId, boolean animate) {}
    public void showPOI(int siteId, int buildingId, int floorId, String poiId) {}
    public void showParkingMarker(int siteId, int buildingId, int floorId, float x, float y) {}
    public void setParkingMarkerFollowCamera(boolean followCamera) {}
    public void setViewPadding(int left, int top, int right, int bottom, boolean animate, boolean moveMap) {}
    public void setNavStep(int navStepIndex) {}
    public void setNavInstruction(int show) {}
    public void setClosedPois(GZMPlaceMapId[] closedPois) {}
    public void startNavigation(int siteId, int buildingId, int floorId, String key) {}
    public void startNavigation(int siteId, int buildingId, int floorId, float x, float y) {}
    public void startNavigation(int siteId, int originBuildingId, int originFloorId, float originX, float originY,
                                int buildingId, int floorId, String key, int navStep) {}
    public void startNavigation(int siteId, int originBuildingId, int originFloorId, float originX, float originY,
                                int buildingId, int floorId, float x, float y, int navStep) {}
    public void resetPoiLabels() {}
    public void deselectPoi() {}
}
