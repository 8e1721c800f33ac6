package com.brivitra.patientengagement.careteam.visibility;

import ma.c_2;

/**
 * VisibilityStatus values.
 */
public enum VisibilityStatus {
    @c_2("0")
    NoStatus(0),
    @c_2("1")
    Hidden(1);

    private int _value;

    VisibilityStatus(int value) {
        this._value = value;
    }

    /**
     * Returns null when no constant carries the given value, so callers must handle unknown codes.
     */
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
