package com.brivitra.patientengagement.todo.models;

/**
 * Outcome of a task update, identified by task id plus task instant so each occurrence is kept
 * apart.
 */
public class TaskUpdateResult {
    @ma.c_2(value = "TaskID")
    private String taskId;
    @ma.c_2(value = "TaskInstant")
    private String taskInstant;
    @ma.c_2(value = "Status")
    private long status;
    @ma.c_2(value = "Success")
    private boolean success;
    @ma.c_2(value = "EducationPointStatus")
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
