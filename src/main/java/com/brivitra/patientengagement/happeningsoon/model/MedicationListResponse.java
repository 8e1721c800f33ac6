package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Represents a server response that contains all of the medications for a hap soon event
 */
public class MedicationListResponse {

    /**
     * The medication list arrives under the same "EventDetails" key as event details.
     */
    @ma.c_2("EventDetails")
    private MedicationsDetails medicationList;

    public MedicationsDetails getMedicationList() {
        return medicationList;
    }
}
