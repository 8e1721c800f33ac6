package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ChangeRecord;

import java.util.List;

import ma.c_2;

public class ToDoChangesResponse
{
    @c_2(value = "ToDoChanges")
    private List<ChangeRecord> toDoChanges;

    public List<ChangeRecord> getToDoChanges()
    {
        return toDoChanges;
    }

}
