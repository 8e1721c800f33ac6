package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

public enum VaccineStatus {
    @c_2("0") NotStarted(0),
    @c_2("1") InProgress(1),
    @c_2("2") Completed(2),
    @c_2("3") Unknown(3),
    @c_2("4") Hidden(4);

    private int _value;

    private VaccineStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    /**
     * Started means InProgress or Completed. Unknown and Hidden count as not started.
     */
    public boolean isStarted() { return (this == InProgress || this == Completed); }

    /**
     * Returns null for values outside 0 to 4.
     */
    public static VaccineStatus fromValue(int value) {
        for (VaccineStatus t : VaccineStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return null;
    }
}
