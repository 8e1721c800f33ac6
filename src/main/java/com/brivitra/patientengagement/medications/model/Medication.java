/*
 * Gson-mapped single medication order, giving the name and dose, units, route and frequency text
 * that a medication card displays. As an inline education source it identifies itself by its
 * medication ID in the MEDICATIONS context. hasEducationSource combines two inputs: the shared
 * education provider's view of whether that context is available, and a flag sent in the server
 * data.
 */
package com.brivitra.patientengagement.medications.model;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider.InlineEducationType;

import com.google.gson.annotations.SerializedName;

public class Medication implements IInlineEducationSource {
    @SerializedName("Name")
    private String name = "";

    @SerializedName("ID")
    private String medicationId = "";

    @SerializedName("IsPRN")
    private boolean isPrn = false;

    @SerializedName("LinkedOrdersInfo")
    private LinkedOrdersInfo linkedOrdersInfo = null;

    @SerializedName("Dose")
    private String dose = "";

    @SerializedName("DoseUnits")
    private String doseUnits = "";

    @SerializedName("Route")
    private String route = "";

    @SerializedName("Frequency")
    private String frequency = "";

    /**
     * Final, so the only value the code assigns is false in the constructor; a true value can come
     * only from Gson writing the field when it reads the JSON.
     */
    @SerializedName("HasEducationSource")
    private final boolean hasEducationSourceFlag;

    @SerializedName("IsHiddenFromProxies")
    private boolean isHiddenFromProxies;


    /**
     * Gson calls this no-argument constructor, so the field initializers and the defaults below
     * apply to any key missing from the JSON.
     */
    public Medication(){
        hasEducationSourceFlag = false;
        isHiddenFromProxies = false;
    }


    public String getDose() {
        return dose;
    }

    public String getDoseUnits() {
        return doseUnits;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getName() {
        return name;
    }

    public String getRoute() {
        return route;
    }

    public boolean isHiddenFromProxies() {
        return isHiddenFromProxies;
    }

    @Override
    public InlineEducationType getInlineEducationContext() {
        return InlineEducationType.MEDICATIONS;
    }

    @Override
    public String getInlineEducationContextID() {
        return medicationId;
    }

    @Override
    public String getInlineEducationSearchTerm() {
        return "";
    }

    @Override
    public boolean hasEducationSource() {
        // True when the shared provider reports the MEDICATIONS context as available, even if the
        // JSON flag is false, or when the flag is true.
        return InlineEducationContextProvider.getInlineEducationContextProviderInstance().isContextAvailable(getInlineEducationContext()) || hasEducationSourceFlag;
    }
}
