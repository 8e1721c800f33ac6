/*
 * Renderer for a single task row in the change details: the title is the task's own title and the
 * icon depends on the task category. No detail is given, so ChangeRenderer.bind hides the detail
 * line.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.ToDoTask;

public class TaskRenderer extends ChangeRenderer<ToDoTask> {

    public TaskRenderer(Context c) {
        super(c);
    }

    @Override
    public String getTitle(Context context, ToDoTask task) {
        return task.getTitle();
    }

    @Override
    public Drawable getIcon(Context context, ToDoTask task) {
        int id;
        // MAR, FLOWSHEET, EDUCATION, QUESTIONNAIRE and APPOINTMENT each get their own icon; any
        // other category uses the general task icon.
        switch (task.getTaskCategory()) {
            case MAR:
                id = R.drawable.wp_icon_med_task;
                break;
            case FLOWSHEET:
                id = R.drawable.wp_icon_flowsheet_task;
                break;
            case EDUCATION:
                id = R.drawable.wp_icon_education_task;
                break;
            case QUESTIONNAIRE:
                id = R.drawable.wp_icon_questionnaire;
                break;
            case APPOINTMENT:
                id = R.drawable.wp_icon_appointment_task;
                break;
            default:
                id = R.drawable.wp_icon_general_task;
                break;
        }
        return context.getDrawable(id);
    }

    @Override
    public String getDetail(Context context, ToDoTask task) {
        return null;
    }
}
