/*
 * Risk-scored screening outcome with codes 0 to 5, running from NotScreened through low, medium
 * and high risk to positive test and no score.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum ScreeningStatus {
    @SerializedName("0") NotScreened(0),
    @SerializedName("1") ScreenedLowRisk(1),
    @SerializedName("2") ScreenedMediumRisk(2),
    @SerializedName("3") ScreenedHighRisk(3),
    @SerializedName("4") ScreenedPositiveTest(4),
    @SerializedName("5") ScreenedNoScore(5);

    private int _value;

    private ScreeningStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    public static ScreeningStatus fromValue(int value) {
        for (ScreeningStatus t : ScreeningStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        // An unknown code gives null, and unlike the non-scored status, no getter replaces it with
        // a default.
        return null;
    }
}
