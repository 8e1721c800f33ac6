/*
 * Gson-mapped group of medications joined by one OrderLinkType; a missing key leaves an empty list
 * and BLANK.
 */
package com.brivitra.patientengagement.medications.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MedicationLink {

    @SerializedName("LinkedMedications")
    private ArrayList<Medication> linkedMedications = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Medication> getLinkedMedications() {
        return linkedMedications;
    }

    @SerializedName("OrderLinkType")
    private OrderLinkType orderLinkType = OrderLinkType.BLANK;

    public OrderLinkType getOrderLinkType() {
        return orderLinkType;
    }

}
