/*
 * Holds one action of a change record as Gson reads it from JSON, and turns it into the matching
 * Change subclass through createChange.
 */
package com.brivitra.patientengagement.todo.models;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ChangeAction {
    @SerializedName("ChangeActionType")
    private int actionType;
    @SerializedName("SingleRecipientInfoAvailable")
    private boolean singleRecipientInfoAvailable;
    @SerializedName("ProviderContacted")
    private ProviderInfo providerContacted;
    @SerializedName("TasksAdded")
    private List<ToDoTask> tasksAdded;

    public Change createChange() {
        //Create the change object for the action type
        Change.ChangeType type = Change.ChangeType.fromInt(actionType);
        Change change = null;

        // Code 1 builds a TaskSection from tasksAdded and code 2 a MessageSentChange; any other
        // code becomes Unknown, matches no case and leaves change null.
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
