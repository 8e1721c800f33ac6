/*
 * Plain holder for one navigation step: index, type, icon and text, the start and end maps, and
 * three distances, with no logic.
 */
package com.prinelio.map;

public class GZMNavStepInfo
{
    public int index;
    public int type;
    public int attributes;

    public int startMapFloorId;
    public int startMapBuildingId;
    public int endMapFloorId;
    public int endMapBuildingId;
    public String startMapKey;
    public String endMapKey;

    public int iconIndex;
    public String text;
    public long distanceToNextStep;
    public long distanceToDestination;
    public long distanceFromUserToStep;


}
