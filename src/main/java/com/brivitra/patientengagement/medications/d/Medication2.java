package com.brivitra.patientengagement.medications.d;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider.InlineEducationType;

import ma.c_2;

/**
 * Implementing IInlineEducationSource lets medication cells attach inline education, keyed by this
 * medication's ID.
 */
public class Medication2 implements IInlineEducationSource {
    @c_2("Name")
    private String name = "";

    @c_2("ID")
    private String medicationId = "";

    @c_2("IsPRN")
    private boolean isPrn = false;

    /**
     * Stays null unless a value is supplied.
     */
    @c_2("LinkedOrdersInfo")
    private LinkedOrdersInfo linkedOrdersInfo = null;

    @c_2("Dose")
    private String dose = "";

    @c_2("DoseUnits")
    private String doseUnits = "";

    @c_2("Route")
    private String route = "";

    @c_2("Frequency")
    private String frequency = "";

    @c_2("HasEducationSource")
    private final boolean hasEducationSourceFlag;

    @c_2("IsHiddenFromProxies")
    private boolean isHiddenFromProxies;


    /**
     * The education flag is final, so this is its only assignment in code.
     */
    public Medication2(){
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

    /**
     * Always empty, so the medication ID from getInlineEducationContextID is the only identifying
     * value this source supplies.
     */
    @Override
    public String getInlineEducationSearchTerm() {
        return "";
    }

    /**
     * The provider is queried on every call, so the answer can change between binds. The flag can
     * only add to it.
     */
    @Override
    public boolean hasEducationSource() {
        return InlineEducationContextProvider.getInlineEducationContextProviderInstance().isContextAvailable(getInlineEducationContext()) || hasEducationSourceFlag;
    }
}
