/*
 * Lists the outcomes of a screening without a risk score, mapped from codes 0 to 5. ScreenedError
 * doubles as the fallback that both model getters return when the value is missing.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum NonScoredScreeningStatus {
    @SerializedName("0") ScreenedError(0),
    @SerializedName("1") ScreenedNoSymptomsOrExposure(1),
    @SerializedName("2") ScreenedSymptoms(2),
    @SerializedName("3") ScreenedExposure(3),
    @SerializedName("4") ScreenedSymptomsAndExposure(4),
    @SerializedName("5") ScreenedNoRiskQuestions(5);

    private int _value;

    private NonScoredScreeningStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    public static NonScoredScreeningStatus fromValue(int value) {
        for (NonScoredScreeningStatus t : NonScoredScreeningStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        // Any unknown code gives null.
        return null;
    }
}
