package com.brivitra.patientengagement.todo.models;

import java.util.Date;

/**
 * Pending-update and completion flags for a task.
 */
public class TaskUpdateInfo {

    @ma.c_2(value = "CanMarkAsComplete")
    private boolean canMarkAsComplete;

    @ma.c_2(value = "IsUpdatePending")
    private boolean isUpdatePending;

    @ma.c_2(value = "EnteredDateISO")
    private Date enteredDate;

    @ma.c_2(value = "EarliestCompletionDateISO")
    private Date earliestCompletionDate;

    public boolean canBeMarkedComplete() {
        return this.canMarkAsComplete;
    }

    public Date getEnteredDate() {
        return this.enteredDate;
    }

    public boolean isPending() {
        return isUpdatePending;
    }
}
