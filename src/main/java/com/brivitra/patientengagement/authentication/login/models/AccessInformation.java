package com.brivitra.patientengagement.authentication.login.models;

import java.util.List;

import ma.c_2;

/**
 * The lists have no default value, so either may be null. Check before iterating or calling
 * contains.
 */
public class AccessInformation {
    @c_2("DisabledFeatures")
    private List<String> _disabledFeatures;

    @c_2("EnabledFeatures")
    private List<String> _enabledFeatures;

    @c_2("AllowRxRefill")
    private boolean _allowRxRefill;

    public List<String> getDisabledFeatures() {
        return _disabledFeatures;
    }

    public List<String> getEnabledFeatures() {
        return _enabledFeatures;
    }

    public boolean isAllowRxRefill() {
        return _allowRxRefill;
    }
}
