package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the "EventDetails" top-level JSON element that wraps the EventDetails2 object.
 */
public class EventDetailsPayload {

    /**
     * Must match the server's "EventDetails" JSON key exactly, including case.
     */
    @SerializedName("EventDetails")
    private EventDetails2 details;

    public EventDetails2 getDetails() {
        return details;
    }
}
