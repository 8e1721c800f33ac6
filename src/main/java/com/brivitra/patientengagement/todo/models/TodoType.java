/*
 * Kinds of to-do entries, each paired with a fixed integer code read back through getIntegerValue.
 */
package com.brivitra.patientengagement.todo.models;

public enum TodoType {
    APPOINTMENT(0),
    HEALTHADVISORY(1),
    UPCOMINGORDERS(2),
    TASKS(3)
    ;

    private final int value;

    TodoType(int value) {
        this.value = value;
    }

    public int getIntegerValue() {
        return this.value;
    }

    ;
}
