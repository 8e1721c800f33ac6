/*
 * Gson model of the main to-do reply: appointments, health advisories, tasks, a notification flag
 * and extra time zone settings, plus an extras list that callers fill after parsing. The lists
 * start empty and the flag starts true, so absent keys keep these defaults.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;
import com.brivitra.patientengagement.todo.models.TodoTask;
import com.brivitra.patientengagement.todo.models.ToDoTask;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ToDoResponse
{
    @SerializedName(value = "Appointments")
    private List<Appointment> appointments = new ArrayList<>();

    @SerializedName(value = "HealthAdvisories")
    private List<TodoTask> healthAdvisories = new ArrayList<>();

    @SerializedName(value = "Tasks")
    private List<ToDoTask> tasks = new ArrayList<>();

    /**
     * Defaults to true, so a reply without IsNotifOn reads as notifications on.
     */
    @SerializedName(value = "IsNotifOn")
    private boolean notifOn = true;

    @SerializedName(value = "AdditionalTimeZoneSettings")
    private TimeZoneSettings additionalTimeZoneSettings = new TimeZoneSettings();

    // Not mapped from the response
    private List<Object> extras = new ArrayList<>();

    // Prevent instantiation by external components
    private ToDoResponse() { }

    public List<Appointment> getAppointments()
    {
        return appointments;
    }
    /**
     * Hands the item to setNotificationTimeZone on the held settings object, which is the one
     * getAdditionalTimeZoneSettings returns while it is not null.
     */
    public void addTimeZone(TimeZoneItem timeZone)
    {
        additionalTimeZoneSettings.setNotificationTimeZone(timeZone);
    }
    public List<TodoTask> getHealthAdvisories()
    {
        return healthAdvisories;
    }

    public boolean isNotifOn()
    {
        return notifOn;
    }

    public List<ToDoTask> getTasks()
    {
        return tasks;
    }

    /**
     * Returns the held list itself, so items callers add stay on this response.
     */
    public List<Object> getExtras()
    {
        return extras;
    }

    /**
     * An explicit JSON null replaces the initializer, hence the guard; the fallback object is not
     * stored, so changes made to it are lost.
     */
    public TimeZoneSettings getAdditionalTimeZoneSettings()
    {
        return (additionalTimeZoneSettings != null) ? additionalTimeZoneSettings : new TimeZoneSettings();
    }
}
