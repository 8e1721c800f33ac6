package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

public enum TestResultStatus {
    @c_2("0") Unknown(0),
    @c_2("1") Detected(1),
    @c_2("2") NotDetected(2),
    @c_2("3") Pending(3);

    private int _value;

    private TestResultStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    /**
     * Only Detected and NotDetected are final. Pending and Unknown are not.
     */
    public boolean isResulted() { return (this == Detected || this == NotDetected); }

    /**
     * Returns null for values outside 0 to 3.
     */
    public static TestResultStatus fromValue(int value) {
        for (TestResultStatus t : TestResultStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }
}
