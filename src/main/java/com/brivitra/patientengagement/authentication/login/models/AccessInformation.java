/*
 * Holds feature-access data that Gson fills from the DisabledFeatures, EnabledFeatures and
 * AllowRxRefill keys and exposes read-only. The list getters return the stored lists themselves,
 * or null when a key was absent from the JSON.
 */
package com.brivitra.patientengagement.authentication.login.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AccessInformation {
    @SerializedName("DisabledFeatures")
    private List<String> _disabledFeatures;

    @SerializedName("EnabledFeatures")
    private List<String> _enabledFeatures;

    @SerializedName("AllowRxRefill")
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
