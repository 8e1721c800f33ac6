/*
 * Gson model of a health advisory update reply: an overall AllSuccess flag and per-task update
 * results, of which only the task results are readable.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.TaskUpdateResult;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HealthAdvisoryResponse
{
    @SerializedName(value = "AllSuccess")
    private boolean allSuccess;

    @SerializedName(value = "TaskInstances")
    private List<TaskUpdateResult> taskInstances;

    public List<TaskUpdateResult> getTaskInstances()
    {
        return taskInstances;
    }
}
