/*
 * Vaccination progress codes 0 to 4. isStarted is true only for InProgress and Completed, so
 * NotStarted, Unknown and Hidden all count as not started.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum VaccineStatus {
    @SerializedName("0") NotStarted(0),
    @SerializedName("1") InProgress(1),
    @SerializedName("2") Completed(2),
    @SerializedName("3") Unknown(3),
    @SerializedName("4") Hidden(4);

    private int _value;

    private VaccineStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    public boolean isStarted() { return (this == InProgress || this == Completed); }

    public static VaccineStatus fromValue(int value) {
        for (VaccineStatus t : VaccineStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        // Any unknown code gives null.
        return null;
    }
}
