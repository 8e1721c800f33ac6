package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a server response that contains all of the medications for a hap soon event
 */
public class MedicationListResponse {

    /**
     * The medication list arrives under the same "EventDetails" key as event details.
     */
    @SerializedName("EventDetails")
    private MedicationsDetails medicationList;

    public MedicationsDetails getMedicationList() {
        return medicationList;
    }
}
