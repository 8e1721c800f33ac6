package com.brivitra.patientengagement.todo.menu;

/**
 * An entry of the To Do "More" menu.
 */
public interface ToDoMenuItem {

    enum ToDoMenuOption {
        SHOW_FINISHED_TASKS,
        CREATE_TASK,
        MANAGE_CREATED_TASKS,
        MANAGE_REMINDERS,
        ANSWER_QUESTIONNAIRE,
        RECORD_SYMPTOM
    }

    ToDoMenuOption getOption();
}
