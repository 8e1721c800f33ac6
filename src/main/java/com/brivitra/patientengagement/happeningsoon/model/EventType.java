package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Represents the different types of events.  The integers associated with each of the entries is
 * the value that represents that entry when returned by the server.
 */
public enum EventType {
    /**
     * Annotation values are the server codes and must match them. Constant names are written into
     * parcels and read back with valueOf, so renaming one changes what parcels hold.
     */
    @ma.c_2("1")
    USER_EVENT,
    @ma.c_2("2")
    MEDICATION_ADMINISTRATION,
    @ma.c_2("3")
    NURSING_TASK,
    @ma.c_2("4")
    SURGERY,
    @ma.c_2("5")
    APPOINTMENT,
    @ma.c_2("6")
    HOV_APPOINTMENT
}
