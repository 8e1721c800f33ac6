/*
 * Wraps the Results list of a task status update response.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.TaskStatusUpdate;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateTasksResponse
{
    @SerializedName(value = "Results")
    private List<TaskStatusUpdate> results = new ArrayList<>();

    public List<TaskStatusUpdate> getResults()
    {
        // A null field yields a fresh empty list, so callers can iterate without a null check;
        // that list is not stored in the field.
        return results != null ? results : new ArrayList<TaskStatusUpdate>();
    }
}
