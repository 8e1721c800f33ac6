package com.brivitra.patientengagement.todo.models;

/**
 * Request body reporting an action taken on a task instance.
 */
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

    @ma.c_2(value = "TaskID")
    private String taskId;
    @ma.c_2(value = "TaskInstant")
    private String taskInstant;
    @ma.c_2(value = "Action")
    private int action;

    public TaskViewRequest(TodoItem item, TaskAction action) {
        this.taskId = item.getTaskInfo().getTaskId();
        this.taskInstant = item.getTaskInstant();
        // Sent as the enum's integer, e.g. TASK_INSTANCE_VIEWED sends 21.
        this.action = action.getIntegerValue();
    }
}
