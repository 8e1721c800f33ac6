package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

/**
 * Outcome of a screening without a score. ScreenedError (value 0) is also the fallback the getters
 * use for a missing status.
 */
public enum NonScoredScreeningStatus {
    @c_2("0") ScreenedError(0),
    @c_2("1") ScreenedNoSymptomsOrExposure(1),
    @c_2("2") ScreenedSymptoms(2),
    @c_2("3") ScreenedExposure(3),
    @c_2("4") ScreenedSymptomsAndExposure(4),
    @c_2("5") ScreenedNoRiskQuestions(5);

    private int _value;

    private NonScoredScreeningStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    /**
     * Returns null for values outside 0 to 5.
     */
    public static NonScoredScreeningStatus fromValue(int value) {
        for (NonScoredScreeningStatus t : NonScoredScreeningStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }
}
