/*
 * Result of a task update as read from JSON by Gson: the task id and instant it applies to, a
 * numeric status, a success flag and an education point status. The id, instant and status also
 * have setters, so code can fill in a result as well as parse one.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

public class TaskUpdateResult {
    @SerializedName(value = "TaskID")
    private String taskId;
    @SerializedName(value = "TaskInstant")
    private String taskInstant;
    @SerializedName(value = "Status")
    private long status;
    @SerializedName(value = "Success")
    private boolean success;
    @SerializedName(value = "EducationPointStatus")
    private int educationPointStatus;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskInstant(String taskInstant) {
        this.taskInstant = taskInstant;
    }

    public String getTaskInstant() {
        return taskInstant;
    }

    public boolean isSuccess() {
        return success;
    }
}
