package com.brivitra.patientengagement.todo.enums;

/**
 * Where loading the reminder settings stands.
 */
public enum ReminderLoadState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    ERROR
}
