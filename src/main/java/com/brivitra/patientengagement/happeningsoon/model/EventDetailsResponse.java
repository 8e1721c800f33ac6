package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a server response that contains an Event Details.
 */
public class EventDetailsResponse {

    /**
     * Must match the server's "EventDetails" JSON key exactly, including case.
     */
    @SerializedName("EventDetails")
    private EventDetails eventDetails;

    public EventDetails getEventDetails() {
        return eventDetails;
    }
}
