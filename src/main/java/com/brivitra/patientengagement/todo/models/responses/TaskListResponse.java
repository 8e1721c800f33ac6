/*
 * Gson model wrapping the Tasks array; the list starts empty, so getTasks returns an empty list
 * when the key is absent.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ToDoTask;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TaskListResponse
{
    @SerializedName(value = "Tasks")
    private List<ToDoTask> tasks = new ArrayList<>();

    public List<ToDoTask> getTasks()
    {
        return tasks;
    }
}
