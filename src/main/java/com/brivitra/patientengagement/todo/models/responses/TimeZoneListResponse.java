/*
 * Gson model of the TimeZones array, which holds plain zone names and hands them out as
 * TimeZoneItem objects.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.TimeZoneItem;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class TimeZoneListResponse
{
    @SerializedName(value = "TimeZones")
    private ArrayList<String> timeZones = new ArrayList<>();


    /**
     * Builds a fresh list on each call, one item per name in the same order; an absent key gives
     * an empty list.
     */
    public ArrayList<TimeZoneItem> getTimeZones()
    {
        //Convert to timezone items
        ArrayList<TimeZoneItem> zones = new ArrayList<>();
        for (String zone : timeZones)
        {
            zones.add(new TimeZoneItem(zone));
        }

        return zones;
    }
}
