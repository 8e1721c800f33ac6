package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.TimeZoneItem;

import java.util.ArrayList;

import ma.c_2;

public class TimeZoneListResponse
{
    @c_2(value = "TimeZones")
    private ArrayList<String> timeZones = new ArrayList<>();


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
