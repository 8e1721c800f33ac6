package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Represents the "EventDetails" root JSON element that wraps the EventExtras object.
 */
public class EventExtrasPayload {
    /**
     * The EventComment arrives under the shared "EventDetails" key, matched case-sensitively.
     */
    @ma.c_2("EventDetails")
    private EventComment extras;

    public EventComment getExtras() {
        return extras;
    }
}
