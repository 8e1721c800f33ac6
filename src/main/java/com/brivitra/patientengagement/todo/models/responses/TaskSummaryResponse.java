package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ScheduledTask;

import java.util.ArrayList;
import java.util.List;

import ma.c_2;

public class TaskSummaryResponse
{
    @c_2(value = "Tasks")
    private List<ScheduledTask> tasks = new ArrayList<>();

    public List<ScheduledTask> getTasks()
    {
        return tasks;
    }

}
