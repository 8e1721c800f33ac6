/*
 * Holds the detail fields of one event as read from JSON by Gson, each mapped through its
 * @SerializedName key. The has* checks report whether a section has content. Instructions count
 * when either the plain-text or the HTML form is not null or whitespace, and a list section counts
 * when the list is non-null and non-empty. getUniqueProviders gives the providers list with
 * repeated provider IDs removed, keeping the first entry seen for each ID.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the details of an event
 */
@SuppressWarnings("unused")
public class EventDetails {
    @SerializedName("InstructionsPlainText")
    private String instructionsPlainText;
    @SerializedName("InstructionsHTML")
    private String instructionsHtml;
    @SerializedName("Procedures")
    private ArrayList<ProcedureInfo> procedures;
    @SerializedName("Providers")
    private ArrayList<ProviderInfo> providers;
    @SerializedName("VisitTypeNames")
    private ArrayList<String> visitTypeNames;
    @SerializedName("PatientNotes")
    private String patientNotes;

    public String getInstructionsPlainText() {
        return instructionsPlainText;
    }

    public String getInstructionsHtml() {
        return instructionsHtml;
    }

    public String getPatientNotes() {
        return patientNotes;
    }

    public ArrayList<ProcedureInfo> getProcedures() {
        return procedures;
    }

    // Need a separate function to filter out duplicates
    public ArrayList<ProviderInfo> getUniqueProviders() {
        // Keeps list order and the first provider for each trimmed ID, with the set tracking the
        // IDs already taken; for IDs "A", " A " and "B" the first and third entries are returned.
        ArrayList<ProviderInfo> uniqueProviders = new ArrayList<>();
        HashSet<String> providerIds = new HashSet<>();
        for (ProviderInfo provider : providers) {
            String providerId = provider.getProviderID() == null ? null : provider.getProviderID().trim();
            if (!providerIds.contains(providerId)) {
                uniqueProviders.add(provider);
                providerIds.add(providerId);
            }
        }
        return uniqueProviders;
    }

    public ArrayList<String> getVisitTypeNames() {
        return visitTypeNames;
    }

    public boolean hasInstructions() {
        return !StringUtils.isNullOrWhiteSpace(instructionsPlainText) || !StringUtils.isNullOrWhiteSpace(instructionsHtml);
    }

    public boolean hasPatientNotes() {
        return !StringUtils.isNullOrWhiteSpace(patientNotes);
    }

    public Boolean hasProcedures() {
        return procedures != null && procedures.size() > 0;
    }

    public Boolean hasProviders() {
        return providers != null && providers.size() > 0;
    }

    public Boolean hasVisitTypeNames() {
        return visitTypeNames != null && visitTypeNames.size() > 0;
    }
}
