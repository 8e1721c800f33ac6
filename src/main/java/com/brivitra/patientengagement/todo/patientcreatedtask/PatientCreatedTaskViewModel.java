/*
 * Holds the task being edited and a saving flag for PatientCreatedTaskFragment so they outlive
 * view recreation; the flag tells onResume to leave after a save has finished.
 */
package com.brivitra.patientengagement.todo.patientcreatedtask;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.todo.models.ScheduledTask;

public class PatientCreatedTaskViewModel extends ViewModel {

    @Nullable
    private ScheduledTask task;
        
    private boolean saving;

    @Nullable
    public ScheduledTask getTask() {
        return task;
    }

    public void setTask(@Nullable ScheduledTask task) {
        this.task = task;
    }

    public void setSaving(boolean saving) { this.saving = saving;}

    public boolean isSaving() { return saving;}

}
