/*
 * Holds a task list and filters it down to questionnaire tasks, optionally of one series type.
 * Counting and presence checks are built on that filter.
 */
package com.brivitra.patientengagement.todo.models;

import java.util.ArrayList;
import java.util.List;

public class TaskList {

    public List<ToDoTask> getQuestionnaireTasks() {
        List<ToDoTask> tasks = new ArrayList<>();
        for (ToDoTask t : this.tasks) {
            // Only QUESTIONNAIRE tasks with a non-null task action pass. This is what lets
            // getQuestionnaireTasksByType call getTaskAction without a null check.
            if ((t.getTaskCategory() == ToDoTask.TaskCategory.QUESTIONNAIRE)
                    && (t.getTaskDetails().getTaskAction() != null)) {
                tasks.add(t);
            }
        }
        return tasks;
    }

    public List<ToDoTask> getQuestionnaireTasksByType(QuestionnaireSeries.SeriesType seriesType){
        List<ToDoTask> filteredTasks = new ArrayList<>();
        for (ToDoTask t : getQuestionnaireTasks()) {
            if (t.getTaskDetails().getTaskAction().getSeriesType() == seriesType) {
                filteredTasks.add(t);
            }
        }
        return filteredTasks;
    }

    public void setTasks(List<ToDoTask> tasks) {
        // Keeps the given list itself. A null list makes the next filter call throw.
        this.tasks = tasks;
    }

    private List<ToDoTask> tasks = new ArrayList<>();

    public boolean hasTasksOfType(QuestionnaireSeries.SeriesType seriesType){
        return countTasksOfType(seriesType) > 0;
    }

    public int countTasksOfType(QuestionnaireSeries.SeriesType seriesType){
        // Rebuilds both filtered lists on each call, so every count rescans all tasks.
        return getQuestionnaireTasksByType(seriesType).size();
    }
}
