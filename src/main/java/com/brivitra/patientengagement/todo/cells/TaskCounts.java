/*
 * Carries the total, completed and remaining counts for the summary cell, set once through the
 * constructor and read by SummaryViewHolder. Any two TaskCounts count as duplicates whatever their
 * numbers, so a list that drops duplicates keeps only one summary row.
 */
package com.brivitra.patientengagement.todo.cells;

import com.brivitra.patientengagement.todo.models.TodoItem2;

/**
 * Holds the task counts shown in the summary cell.
 */
public class TaskCounts implements TodoItem2 {
    private int totalTasks;
    private int completedTasks;
    private int remainingTasks;

    public TaskCounts() {
    }

    public TaskCounts(int totalTasks, int completedTasks, int remainingTasks) {
        this.totalTasks = totalTasks;
        this.completedTasks = completedTasks;
        this.remainingTasks = remainingTasks;
    }

    public int getCompletedTasks() {
        return completedTasks;
    }

    /**
     * Compares only the type, not the counts, so a newer TaskCounts matches an older one.
     */
    @Override
    public boolean isDuplicateOf(TodoItem2 item) {
        return item instanceof TaskCounts;
    }

    public int getRemainingTasks() {
        return remainingTasks;
    }

    public int getTotalTasks() {
        return totalTasks;
    }
}
