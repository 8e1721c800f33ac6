// Stand-in for the native routing SDK's travel-info result (the SDK's Java classes for libgoroute
// are not in the checkout). GZMRoutingService.getTravelInfo fills it from the native array
// (distance, distance, duration, travel type); -1 in distance or duration means "no route".
package com.prinelio.map;

public class GZMPoiDistance
{
    /** Travel type of a route that has to be driven (any other value: walkable). */
    public static final int TRAVEL_TYPE_DRIVING = 1;

    public final double distance;
    public final double totalDistance;
    public final double duration;
    public final int    travelType;

    public GZMPoiDistance(double distance, double totalDistance, double duration, int travelType)
    {
        this.distance      = distance;
        this.totalDistance = totalDistance;
        this.duration      = duration;
        this.travelType    = travelType;
    }

    public boolean requiresDriving()
    {
        return travelType == TRAVEL_TYPE_DRIVING;
    }
}
