/*
 * Plain holder of site, building and floor ids plus a string key, with no equals or hashCode.
 */
package com.prinelio.map;

public class GZMPlaceMapId
{
    public int    siteId;
    public int    buildingId;
    public int    floorId;
    public String key;

    public GZMPlaceMapId(int sid, int bId, int fid, String k)
    {
        siteId     = sid;
        buildingId = bId;
        floorId    = fid;
        key        = k;
    }
}
