/*
 * Identifies a floor map by three integer ids, site, building and floor, which equals compares by
 * value and hashCode folds into a hash computed on first use and kept in hashCache. The fields are
 * public and mutable but the cached hash is never recomputed, so they should not change once
 * hashCode has been called.
 */
package com.prinelio.map;

public class GZMFloorMapId
{
    public int    site;
    public int    building;
    public int    floor;

    public volatile int hashCache;


    public GZMFloorMapId()
    {
        super();
    }
    public GZMFloorMapId(int siteId, int buildingId, int floorId)
    {
        super();
        site = siteId;
        building = buildingId;
        floor = floorId;
    }

    public GZMFloorMapId(GZMFloorMapId another)
    {
        this.site = another.site;
        this.building = another.building;
        this.floor = another.floor;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null                     ) {return false;}
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // GZMFloorMapId with the same ids.
        if (getClass() != obj.getClass()    ) {return false;}
        GZMFloorMapId other = (GZMFloorMapId) obj;
        return (site == other.site          &&
                building == other.building  &&
                floor == other.floor);
    }

    @Override
    public int hashCode()
    {
        // Zero marks the hash as not yet computed, so a result of exactly 0 is recomputed on each
        // call; for ids 0, 0, 0 the steps give 17, then 527, then 6851.
        if (hashCache == 0)
        {
            int h = 1;
            h = h * 17 + site;
            h = h * 31 + building;
            hashCache = h * 13 + floor;
        }
        return hashCache;
    }

    @Override
    public String toString()
    {
        return "GZMFloorMapId{" +
               "site=" + site           +
               ", building=" + building +
               ", floor=" + floor       +
               '}';
    }
}
