/*
 * Bundles one map position with a distance and a duration. The constructor packs site, building,
 * floor, x/y and latitude/longitude into a new GZMLocation, and the getters return these values.
 */
package com.prinelio.map;

import com.prinelio.ips.GZMLocation;

public final class GZMGeoLocationData
{
    private final GZMLocation   location;
    private final double        distance;
    private final double        duration;


    public GZMGeoLocationData(int siteId,
                              int buildingId,
                              int floorId,
                              float x,
                              float y,
                              double latitude,
                              double longitude,
                              double distance,
                              double duration)
    {
        // A new GZMLocation is created for each instance and filled field by field.
        location = new GZMLocation("map");
        location.siteId = siteId;
        location.buildingId = buildingId;
        location.floorId = floorId;
        location.x = x;
        location.y = y;
        // The latitude and longitude arguments land in the location's coreLatitude and
        // coreLongitude fields.
        location.coreLatitude = latitude;
        location.coreLongitude = longitude;

        this.distance = distance;
        this.duration = duration;
    }

    public final double getDistance()
    {
        return distance;
    }

    public final double getDuration()
    {
        return duration;
    }

    /**
     * Returns the held object itself, so changes a caller makes to its public fields are visible
     * through this holder.
     */
    public final GZMLocation getLocation()
    {
        return location;
    }

    @Override
    public String toString()
    {
        return "GZMGeoLocationData{" +
               "location=" + location +
               ", distance=" + distance +
               ", duration=" + duration +
               '}';
    }
}
