package com.brivitra.patientengagement.todo.cells;

import com.brivitra.patientengagement.todo.models.TodoItem2;

/**
 * Performs two tasks:
 * 1. Marks the cell as one to be displayed by the TaskLinkViewHolder
 * 2. Allow the viewholder to know what type of link this is so the title can be set appropriately
 */
public class TaskLinkItem implements TodoItem2 {

    private TaskItemType type;

    public TaskLinkItem(TaskItemType type) {
        this.type = type;
    }

    public enum TaskItemType {
        TODAY_TO_OVERDUE,
        TODAY_TO_FUTURE
    }

    public TaskItemType getType() {
        return this.type;
    }

    /**
     * Any two link items count as duplicates whatever their type, so an overdue link and a future
     * link match each other.
     */
    @Override
    public boolean isDuplicateOf(TodoItem2 other) {
        return other instanceof com.brivitra.patientengagement.todo.cells.TaskLinkItem;
    }
}
