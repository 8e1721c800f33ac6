/*
 * Tracks a registry query from NotStarted through InProgress to one of two completion states, or
 * Disabled, mapped from codes 0 to 4.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum RegistryQueryStatus {
    @SerializedName("0") NotStarted(0),
    @SerializedName("1") InProgress(1),
    @SerializedName("2") CompleteNewData(2),
    @SerializedName("3") CompleteNoData(3),
    @SerializedName("4") Disabled(4);

    private int _value;

    private RegistryQueryStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    public static RegistryQueryStatus fromValue(int value) {
        for (RegistryQueryStatus t : RegistryQueryStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        // Any unknown code gives null.
        return null;
    }
}
