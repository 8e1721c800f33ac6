/*
 * Gson-mapped event details: instructions in plain text and HTML, plus procedure and provider
 * lists. The has-methods let callers decide which parts to show. getUniqueProviders removes
 * repeated providers by ID before display.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import com.google.gson.annotations.SerializedName;

public class EventDetails2 {
    @SerializedName("InstructionsPlainText")
    private String instructionsPlainText;

    @SerializedName("InstructionsHTML")
    private String instructionsHtml;

    @SerializedName("Procedures")
    private ArrayList<ProcedureInfo> procedures;

    @SerializedName("Providers")
    private ArrayList<ProviderInfo> providers;

    public String getInstructionsPlainText() {
        return this.instructionsPlainText;
    }

    public String getInstructionsHtml() {
        return this.instructionsHtml;
    }

    public ArrayList<ProcedureInfo> getProcedures() {
        return this.procedures;
    }

    /**
     * Keeps the first provider seen for each provider ID, in the original list order, and drops
     * later entries with the same ID. For IDs A, B, A the result is the first A, then B. Each call
     * returns a new list.
     */
    public ArrayList<ProviderInfo> getUniqueProviders() {
        ArrayList<ProviderInfo> uniqueProviders = new ArrayList<>();
        HashSet<String> existingIds = new HashSet<>();

        for (ProviderInfo provider : this.providers) {
            if (existingIds.contains(provider.getProviderID())) {
                continue;
            }

            uniqueProviders.add(provider);
            existingIds.add(provider.getProviderID());
        }

        return uniqueProviders;
    }

    /**
     * True when either form of instructions has non-whitespace text, so blank plain text with
     * usable HTML still counts.
     */
    public Boolean hasInstructions() {
        return !StringUtils.isNullOrWhiteSpace(this.instructionsPlainText) ||
                !StringUtils.isNullOrWhiteSpace(this.instructionsHtml);
    }

    /**
     * A null list and an empty list both report false.
     */
    public Boolean hasProcedures() {
        return this.procedures != null ? this.procedures.size() > 0 : false;
    }

    public Boolean hasProviders() {
        return this.providers != null ? this.providers.size() > 0 : false;
    }
}
