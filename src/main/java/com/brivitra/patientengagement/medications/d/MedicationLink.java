package com.brivitra.patientengagement.medications.d;

import java.util.ArrayList;

import ma.c_2;

/**
 * One group of linked medications; its link type picks the joining label shown by
 * LinkedMedicationViewHolder, which is OR, AND or none.
 */
public class MedicationLink {

    @c_2("LinkedMedications")
    private ArrayList<Medication2> linkedMedications = new ArrayList<>();

    public ArrayList<Medication2> getLinkedMedications() {
        return linkedMedications;
    }

    @c_2("OrderLinkType")
    private OrderLinkType orderLinkType = OrderLinkType.BLANK;

    public OrderLinkType getOrderLinkType() {
        return orderLinkType;
    }

}
