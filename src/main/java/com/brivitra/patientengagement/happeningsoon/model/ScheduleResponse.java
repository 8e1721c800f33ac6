package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a server response that contains all of the events for a schedule.
 */
public class ScheduleResponse {

    /**
     * Must match the server's "Schedule" JSON key exactly, including case.
     */
    @SerializedName("Schedule")
    private EventSectionBuilder schedule;

    public EventSectionBuilder getSchedule() {
        return schedule;
    }
}
