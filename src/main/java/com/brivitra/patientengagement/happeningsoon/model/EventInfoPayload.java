package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Represents the "EventDetails" root JSON element that wraps the EventInfo object.
 */
public class EventInfoPayload {
    /**
     * The TaskItem arrives under the shared "EventDetails" key, matched case-sensitively.
     */
    @ma.c_2("EventDetails")
    private TaskItem info;

    public TaskItem getInfo() {
        return info;
    }
}
