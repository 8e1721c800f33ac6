// Stand-in for the native routing SDK's geo-info result (the SDK's Java classes for libgoroute are
// not in the checkout): the four values GZMRoutingService.getGeoInfoForRouteToPOI reads from the
// native array, in that order.
package com.prinelio.map;

public class GZMGeoInfo
{
    public final double latitude;
    public final double longitude;
    public final double distance;
    public final double duration;

    public GZMGeoInfo(double latitude, double longitude, double distance, double duration)
    {
        this.latitude  = latitude;
        this.longitude = longitude;
        this.distance  = distance;
        this.duration  = duration;
    }
}
