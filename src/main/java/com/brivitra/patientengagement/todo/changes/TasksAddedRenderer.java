/*
 * Renderer for the summary row of added tasks: it gives a fixed title and the general task icon.
 * The detail lists every task across all given sections, one formatted line each, in section
 * order.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TaskSection;

import java.util.List;

public class TasksAddedRenderer extends ChangeRenderer<List<TaskSection>> {

    public TasksAddedRenderer(Context c) {
        super(c);
    }

    @Override
    public String getTitle(Context context, List<TaskSection> tasks) {
        return context.getResources().getString(R.string.wp_todo_change_task_added_title);
    }

    @Override
    public Drawable getIcon(Context context, List<TaskSection> taskSections) {
        return context.getDrawable(R.drawable.wp_icon_general_task);
    }

    @Override
    public String getDetail(Context context, List<TaskSection> taskSections) {
        StringBuilder taskText = new StringBuilder();
        // Lines are joined with newlines and none comes before the first; for sections [[A, B],
        // [C]] the detail has three lines, each the formatted string around A, B and C.
        for (int i = 0; i < taskSections.size(); i++) {
            for (int x = 0; x < taskSections.get(i).getTasks().size(); x++) {
                if (taskText.length() > 0) {
                    taskText.append("\n");
                }
                String title = taskSections.get(i).getTasks().get(x).getTitle();
                taskText.append(context.getResources().getString(R.string.wp_todo_change_task_added_detail, title));
            }
        }
        return taskText.toString();
    }
}
