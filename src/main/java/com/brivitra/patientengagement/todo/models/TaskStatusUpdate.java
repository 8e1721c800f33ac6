/*
 * Carries one task instance's identity and status as Gson fields. The request side sets TaskID,
 * TaskInstant and Status through the setters. Success has only a getter and is filled when a
 * response is parsed, so an instance the server did not mark keeps successful at false, the
 * primitive default.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

/**
 * One task instance's status: sent in a status update request and returned, with its outcome, in
 * the response.
 */
public class TaskStatusUpdate {
    @SerializedName(value = "TaskID")
    private String taskIdentifier;
    @SerializedName(value = "TaskInstant")
    private String taskInstant;
    @SerializedName(value = "Status")
    private long status;
    @SerializedName(value = "Success")
    private boolean successful;

    public String getTaskIdentifier() {
        return taskIdentifier;
    }

    public void setTaskIdentifier(String taskIdentifier) {
        this.taskIdentifier = taskIdentifier;
    }

    public String getTaskInstant() {
        return taskInstant;
    }

    public void setTaskInstant(String taskInstant) {
        this.taskInstant = taskInstant;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
