/*
 * Gson fills the change records from the response JSON, and callers read them back through the one
 * getter.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.todo.models.ChangeRecord;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ToDoChangesResponse
{
    @SerializedName(value = "ToDoChanges")
    private List<ChangeRecord> toDoChanges;

    public List<ChangeRecord> getToDoChanges()
    {
        // This is null when the JSON lacks the field, since no default list is set.
        return toDoChanges;
    }

}
