package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;

import java.util.ArrayList;
import java.util.List;

import ma.c_2;

public class TimeZoneSettingsResponse
{
    @c_2(value = "PersonalizedGroups")
    private List<ScheduleSlot> personalizedGroups = new ArrayList<>();

    @c_2(value = "NotificationTimeZoneTitle")
    public String notificationTimeZoneTitle = "";

    @c_2(value = "ServerTimeZoneTitle")
    public String serverTimeZoneTitle = "";

    @c_2(value = "AlertWhenTimeZoneDiffers")
    public boolean alertWhenTimeZoneDiffers = false;

    public List<ScheduleSlot> getPersonalizedGroups()
    {
        return personalizedGroups;
    }

    public TimeZoneSettings buildTimeZoneSettings()
    {
        return new TimeZoneSettings(notificationTimeZoneTitle, serverTimeZoneTitle, alertWhenTimeZoneDiffers);
    }
}
