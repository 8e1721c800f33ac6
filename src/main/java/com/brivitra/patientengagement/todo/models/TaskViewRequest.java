/*
 * Builds the JSON body Gson sends to record an action on a task instance. The constructor copies
 * the task key from the item's task info and the item's instant, and stores the action's integer
 * code. TaskAction defines one action, TASK_INSTANCE_VIEWED.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

public class TaskViewRequest {

    public enum TaskAction {
        TASK_INSTANCE_VIEWED(21);

        private final int _value;

        TaskAction(final int value) {
            _value = value;
        }

        public int getIntegerValue() {
            return _value;
        }
    }

    @SerializedName(value = "TaskID")
    private String taskId;
    @SerializedName(value = "TaskInstant")
    private String taskInstant;
    @SerializedName(value = "Action")
    private int action;

    public TaskViewRequest(TodoItem item, TaskAction action) {
        this.taskId = item.getTaskInfo().getTaskKey();
        this.taskInstant = item.getTaskInstant();
        this.action = action.getIntegerValue();
    }
}
