package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the "EventDetails" root JSON element that wraps the EventInfo object.
 */
public class EventInfoPayload {
    /**
     * The TaskItem arrives under the shared "EventDetails" key, matched case-sensitively.
     */
    @SerializedName("EventDetails")
    private TaskItem info;

    public TaskItem getInfo() {
        return info;
    }
}
