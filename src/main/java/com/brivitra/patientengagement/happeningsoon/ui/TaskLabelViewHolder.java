/*
 * Shows a task item's comments as one text label. The constructor finds the label once, and
 * `bind`, from `TaskLabelItem`, replaces its text each time the row is reused.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.TaskLabelItem;
import com.brivitra.patientengagement.happeningsoon.model.TaskItem;

public class TaskLabelViewHolder extends RecyclerView.ViewHolder implements TaskLabelItem {
    private View view;
    private TextView taskLabel;

    public TaskLabelViewHolder(@NonNull View itemView) {
        super(itemView);
        this.view = itemView;
        bindViews();
    }

    private void bindViews() {
        taskLabel = view.findViewById(R.id.event_details_task_label);
    }
    @Override
    public void bind(TaskItem taskItem, EncounterContext encounterContext) {
        // The comments are shown as they come, with no check for null or blank text.
        taskLabel.setText(taskItem.getComments());
    }
}
