package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ToDoTask;

import java.util.ArrayList;
import java.util.List;

import ma.c_2;

public class TaskListResponse
{
    @c_2(value = "Tasks")
    private List<ToDoTask> tasks = new ArrayList<>();

    public List<ToDoTask> getTasks()
    {
        return tasks;
    }
}
