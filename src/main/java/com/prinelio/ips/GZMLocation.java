/*
 * Stores a location fix that joins indoor site data with a latitude and longitude fix. The indoor
 * part is site, region, building, floor, x, y, accuracy, heading and validIPS, and validCore flags
 * the latitude and longitude part. A new instance starts with siteId -1, so isOffSite is true, and
 * with both flags false. Distances in meters use a flat-earth approximation. The site checks
 * classify the fix from siteId and region only.
 */
package com.prinelio.ips;

public class GZMLocation {
    private static double RADIUS_EARTH_M  = 6371000;
    private static double RADIUS_EARTH_FT = 20902231.64;
    private static double RADIUS_EARTH_KM = 6371;

    public String provider;
    public int siteId;
    public int region;
    public boolean validIPS;
    public long timeStamp;
    public int buildingId;
    public int floorId;
    public float x;
    public float y;
    public float accuracy;
    public float heading;


    public boolean validCore;
    public long coreTimeStamp;

    public double coreLatitude;
    public double coreLongitude;
    public double coreAltitude;

    public float coreAccuracy;
    public float coreVerticalAccuracy;

    public float coreBearing;
    public float coreSpeed;


    public GZMLocation(String prov) {
        this.provider = prov;
        this.timeStamp = 0;
        this.siteId = -1;
        this.region = 0;

        this.validIPS = false;

        this.coreTimeStamp = 0;
        this.coreAltitude = 0.0;
        this.coreVerticalAccuracy = -1;
        this.coreSpeed = -1;
        this.validCore = false;
    }

    // Static method.
    public static double distanceInMetersBetween(double lat1, double long1, double lat2, double long2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLong = Math.toRadians(long2 - long1);
        // The longitude gap is scaled by the cosine of the mean latitude. For example, (0,0) to
        // (0,1) gives dLong 0.01745 rad and cos 1, so about 111195 m.
        double a_root = dLong * Math.cos(Math.toRadians((lat1+lat2)/2));
        double h = Math.sqrt(a_root * a_root + dLat * dLat);
        return RADIUS_EARTH_M * h;
    }

    /**
     * Unlike the GZMLocation overload, this one does not check validCore, so it measures from
     * whatever core coordinates are set, 0,0 by default.
     */
    public double distanceFrom(double lat2, double long2) {
        return distanceInMetersBetween(this.coreLatitude, this.coreLongitude, lat2, long2);
    }

    public double distanceFrom(GZMLocation otherLoc) {
        if (this.validCore && otherLoc.validCore) {
            return distanceInMetersBetween(this.coreLatitude, this.coreLongitude,
                    otherLoc.coreLatitude, otherLoc.coreLongitude);
        }
        // -1 means at least one fix lacks valid core data, since a real distance is never
        // negative.
        return -1.0;
    }

    public String getSiteString() {
        // Region 2 is checked first, so it wins even when siteId is -1. Region 7 with a siteId set
        // falls through to offsite.
        if (this.region == 2) {
            return "onsite_no_ips";
        }
        else if ((this.siteId != -1) && (this.region != 7)) {
            return "onsite";
        }
        return "offsite";
    }

    /**
     * This looks only at siteId, so a region 7 fix with a siteId is not off site here, though
     * getSiteString reports offsite.
     */
    public boolean isOffSite() {
        return (this.siteId == -1);
    }

    public boolean onMappedSite() {
        return (this.siteId != -1 && this.region != 7);
    }

    public boolean onUnMappedSite() {
        return (this.region == 7);
    }

    @Override
    public String toString() {
        // coreAltitude, coreVerticalAccuracy and coreSpeed are left out of this text.
        return "GZMLocation{" +
                "provider='" + provider + '\'' +
                ", siteId=" + siteId +
                ", region=" + region +
                ", validIPS=" + validIPS +
                ", timeStamp=" + timeStamp +
                ", buildingId=" + buildingId +
                ", floorId=" + floorId +
                ", x=" + x +
                ", y=" + y +
                ", accuracy=" + accuracy +
                ", heading=" + heading +
                ", validCore=" + validCore +
                ", coreTimeStamp=" + coreTimeStamp +
                ", coreLatitude=" + coreLatitude +
                ", coreLongitude=" + coreLongitude +
                ", coreAccuracy=" + coreAccuracy +
                ", coreBearing=" + coreBearing +
                '}';
    }
}
