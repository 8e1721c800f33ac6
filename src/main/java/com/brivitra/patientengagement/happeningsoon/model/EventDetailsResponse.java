package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Represents a server response that contains an Event Details.
 */
public class EventDetailsResponse {

    /**
     * Must match the server's "EventDetails" JSON key exactly, including case.
     */
    @ma.c_2("EventDetails")
    private EventDetails eventDetails;

    public EventDetails getEventDetails() {
        return eventDetails;
    }
}
