/*
 * Test outcome codes 0 to 3. isResulted is true only for Detected and NotDetected, so Unknown and
 * Pending count as not resulted.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum TestResultStatus {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Detected(1),
    @SerializedName("2") NotDetected(2),
    @SerializedName("3") Pending(3);

    private int _value;

    private TestResultStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    public boolean isResulted() { return (this == Detected || this == NotDetected); }

    public static TestResultStatus fromValue(int value) {
        for (TestResultStatus t : TestResultStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        // Any unknown code gives null.
        return null;
    }
}
