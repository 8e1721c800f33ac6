/*
 * Gson-mapped payload for a medication screen: regular, linked, PRN and linked PRN lists, plus the
 * confidential-medication settings that the adapter applies to every card. Missing keys leave
 * empty lists and false flags.
 */
package com.brivitra.patientengagement.medications.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MedicationList {

    @SerializedName("PossibleFilter")
    private boolean possibleFilter = false;

    @SerializedName("Medications")
    private ArrayList<Medication> medications = new ArrayList<>();

    @SerializedName("LinkedMedications")
    private ArrayList<MedicationLink> linkedMedications = new ArrayList<>();

    @SerializedName("PRNMedications")
    private ArrayList<Medication> prnMedications = new ArrayList<>();

    @SerializedName("LinkedPRNMedications")
    private ArrayList<MedicationLink> linkedPrnMedications = new ArrayList<>();

    @SerializedName("HighlightConfMeds")
    private boolean highlightConfMeds = false;

    @SerializedName("ProxiesWhoCantAccessConfMeds")
    private List<String> proxiesWhoCantAccessConfMeds = new ArrayList<>();

    public boolean isHighlightConfMeds() {
        return highlightConfMeds;
    }

    public ArrayList<MedicationLink> getLinkedMedications() {
        return linkedMedications;
    }

    public ArrayList<MedicationLink> getLinkedPrnMedications() {
        return linkedPrnMedications;
    }

    public ArrayList<Medication> getMedications() {
        return medications;
    }

    public ArrayList<Medication> getPrnMedications() {
        return prnMedications;
    }

    public List<String> getProxiesWhoCantAccessConfMeds() {
        return proxiesWhoCantAccessConfMeds;
    }

    /**
     * False only when all four lists are empty. Example: a list holding just one PRN medication
     * still returns true.
     */
    public boolean hasAnyMedications() {
        return !medications.isEmpty() || !linkedMedications.isEmpty() || !prnMedications.isEmpty() || !linkedPrnMedications.isEmpty();
    }

    public boolean isPossibleFilter() {
        return possibleFilter;
    }

}
