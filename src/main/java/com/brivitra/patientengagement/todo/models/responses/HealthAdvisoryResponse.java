package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.TaskUpdateResult;

import java.util.List;

import ma.c_2;

public class HealthAdvisoryResponse
{
    @c_2(value = "AllSuccess")
    private boolean allSuccess;

    @c_2(value = "TaskInstances")
    private List<TaskUpdateResult> taskInstances;

    public List<TaskUpdateResult> getTaskInstances()
    {
        return taskInstances;
    }
}
