package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Represents the "EventDetails" top-level JSON element that wraps the EventDetails2 object.
 */
public class EventDetailsPayload {

    /**
     * Must match the server's "EventDetails" JSON key exactly, including case.
     */
    @ma.c_2("EventDetails")
    private EventDetails2 details;

    public EventDetails2 getDetails() {
        return details;
    }
}
