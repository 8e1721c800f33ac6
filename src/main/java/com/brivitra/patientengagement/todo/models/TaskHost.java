package com.brivitra.patientengagement.todo.models;

/**
 * Four constants naming where a task is hosted or created.
 */
public enum TaskHost {
    MEDS_BUCKET_TASK_HOST,
    MANAGE_REMINDER_HOST,
    MANAGE_REMINDER_SCHEDULE_HOST,
    PATIENT_CREATED_TASK
}
