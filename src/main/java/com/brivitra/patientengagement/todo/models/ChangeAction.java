package com.brivitra.patientengagement.todo.models;

import java.util.List;

public class ChangeAction {
    @ma.c_2("ChangeActionType")
    private int actionType;
    @ma.c_2("SingleRecipientInfoAvailable")
    private boolean singleRecipientInfoAvailable;
    @ma.c_2("ProviderContacted")
    private ProviderInfo providerContacted;
    @ma.c_2("TasksAdded")
    private List<ToDoTask> tasksAdded;

    /**
     * Returns null when actionType matches neither TASKS_ADDED_CHANGE nor MESSAGE_SENT_CHANGE,
     * because Unknown has no case.
     */
    public Change createChange() {
        //Create the change object for the action type
        Change.ChangeType type = Change.ChangeType.fromInt(actionType);
        Change change = null;

        switch (type) {
            case TASKS_ADDED_CHANGE:
                change = new TaskSection(type, tasksAdded);
                break;
            case MESSAGE_SENT_CHANGE:
                change = new MessageSentChange(type, singleRecipientInfoAvailable, providerContacted);
                break;
        }

        return change;
    }
}
