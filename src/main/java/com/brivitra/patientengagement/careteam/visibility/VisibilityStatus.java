/*
 * Maps visibility status codes, which Gson reads from the strings "0" and "1", to enum constants;
 * getValue gives the code back, and fromValue scans all constants and returns null for unknown
 * codes.
 */
package com.brivitra.patientengagement.careteam.visibility;

import com.google.gson.annotations.SerializedName;

/**
 * VisibilityStatus values.
 */
public enum VisibilityStatus {
    @SerializedName("0")
    NoStatus(0),
    @SerializedName("1")
    Hidden(1);

    private int _value;

    VisibilityStatus(int value) {
        this._value = value;
    }

    public static VisibilityStatus fromValue(int value) {
        for (VisibilityStatus visibilityStatus : VisibilityStatus.values()) {
            if (visibilityStatus.getValue() == value) {
                return visibilityStatus;
            }
        }
        return null;
    }

    public int getValue() {
        return _value;
    }
}
