package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the "EventDetails" root JSON element that wraps the EventExtras object.
 */
public class EventExtrasPayload {
    /**
     * The EventComment arrives under the shared "EventDetails" key, matched case-sensitively.
     */
    @SerializedName("EventDetails")
    private EventComment extras;

    public EventComment getExtras() {
        return extras;
    }
}
