package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Represents a server response that contains all of the events for a schedule.
 */
public class ScheduleResponse {

    /**
     * Must match the server's "Schedule" JSON key exactly, including case.
     */
    @ma.c_2("Schedule")
    private EventSectionBuilder schedule;

    public EventSectionBuilder getSchedule() {
        return schedule;
    }
}
