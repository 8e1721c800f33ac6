package com.brivitra.patientengagement.todo.models;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

/**
 * Pending-update and completion flags for a task.
 */
public class TaskUpdateInfo {

    @SerializedName(value = "CanMarkAsComplete")
    private boolean canMarkAsComplete;

    @SerializedName(value = "IsUpdatePending")
    private boolean isUpdatePending;

    @SerializedName(value = "EnteredDateISO")
    private Date enteredDate;

    @SerializedName(value = "EarliestCompletionDateISO")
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
