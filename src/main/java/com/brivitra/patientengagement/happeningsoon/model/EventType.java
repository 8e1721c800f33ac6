package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the different types of events.  The integers associated with each of the entries is
 * the value that represents that entry when returned by the server.
 */
public enum EventType {
    /**
     * Annotation values are the server codes and must match them. Constant names are written into
     * parcels and read back with valueOf, so renaming one changes what parcels hold.
     */
    @SerializedName("1")
    USER_EVENT,
    @SerializedName("2")
    MEDICATION_ADMINISTRATION,
    @SerializedName("3")
    NURSING_TASK,
    @SerializedName("4")
    SURGERY,
    @SerializedName("5")
    APPOINTMENT,
    @SerializedName("6")
    HOV_APPOINTMENT
}
