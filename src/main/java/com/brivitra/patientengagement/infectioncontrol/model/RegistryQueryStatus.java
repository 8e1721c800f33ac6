package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

/**
 * State of the registry query. Values 0 to 4 follow declaration order.
 */
public enum RegistryQueryStatus {
    @c_2("0") NotStarted(0),
    @c_2("1") InProgress(1),
    @c_2("2") CompleteNewData(2),
    @c_2("3") CompleteNoData(3),
    @c_2("4") Disabled(4);

    private int _value;

    private RegistryQueryStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    /**
     * Returns null when no constant matches.
     */
    public static RegistryQueryStatus fromValue(int value) {
        for (RegistryQueryStatus t : RegistryQueryStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }
}
