/*
 * Gson model of scheduled task summaries under Tasks; the list is preset so a reply without that
 * key yields an empty list.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ScheduledTask;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TaskSummaryResponse
{
    @SerializedName(value = "Tasks")
    private List<ScheduledTask> tasks = new ArrayList<>();

    public List<ScheduledTask> getTasks()
    {
        return tasks;
    }

}
