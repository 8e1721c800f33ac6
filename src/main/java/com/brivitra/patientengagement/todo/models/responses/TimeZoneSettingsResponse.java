/*
 * Gson model of time zone settings: a list of personalized schedule groups plus three public
 * fields that buildTimeZoneSettings packs into one TimeZoneSettings value. The fields are public,
 * so callers may change them before building.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TimeZoneSettingsResponse
{
    @SerializedName(value = "PersonalizedGroups")
    private List<ScheduleSlot> personalizedGroups = new ArrayList<>();

    @SerializedName(value = "NotificationTimeZoneTitle")
    public String notificationTimeZoneTitle = "";

    @SerializedName(value = "ServerTimeZoneTitle")
    public String serverTimeZoneTitle = "";

    @SerializedName(value = "AlertWhenTimeZoneDiffers")
    public boolean alertWhenTimeZoneDiffers = false;

    public List<ScheduleSlot> getPersonalizedGroups()
    {
        return personalizedGroups;
    }

    /**
     * Builds a new object from the current field values on each call; absent keys give empty
     * titles and a false alert flag.
     */
    public TimeZoneSettings buildTimeZoneSettings()
    {
        return new TimeZoneSettings(notificationTimeZoneTitle, serverTimeZoneTitle, alertWhenTimeZoneDiffers);
    }
}
