package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

/**
 * Risk result of a scored screening. Values 0 to 5 follow declaration order.
 */
public enum ScreeningStatus {
    @c_2("0") NotScreened(0),
    @c_2("1") ScreenedLowRisk(1),
    @c_2("2") ScreenedMediumRisk(2),
    @c_2("3") ScreenedHighRisk(3),
    @c_2("4") ScreenedPositiveTest(4),
    @c_2("5") ScreenedNoScore(5);

    private int _value;

    private ScreeningStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    /**
     * Returns null when no constant has the given value.
     */
    public static ScreeningStatus fromValue(int value) {
        for (ScreeningStatus t : ScreeningStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }
}
