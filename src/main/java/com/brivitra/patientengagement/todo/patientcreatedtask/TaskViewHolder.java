/*
 * Holds the views of one task row, fills them from a ScheduledTask in bind, and turns clicks into
 * listener calls. A tap on the delete icon calls onDeleteClicked, while a tap on the edit icon or
 * anywhere else on the row calls onEditClicked, both with the row's current adapter position.
 */
package com.brivitra.patientengagement.todo.patientcreatedtask;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.ScheduledTask;

/**
 * ViewHolder implementation for showing Patient Created Tasks in a list.
 */
public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final TextView timeView;
    private final TextView dateView;
    private final TextView descriptionView;
    private final TextView repetitionView;
    /**
     * The row's own id is kept so that onClick can tell a tap on the row itself from a tap on the
     * edit or delete icons.
     */
    private final int rowId;

    private final TaskViewHolderListener listener;

    public interface TaskViewHolderListener {
        void onEditClicked(int adapterPosition);
        void onDeleteClicked(int adapterPosition);
    }

    public TaskViewHolder(View rowView, TaskViewHolderListener listener) {
        super(rowView);
        this.listener = listener;
        this.rowId = rowView.getId();
        this.titleView = rowView.findViewById(R.id.pctTitle);
        this.timeView = rowView.findViewById(R.id.pctTime);
        this.repetitionView = rowView.findViewById(R.id.pctRepetition);
        this.dateView = rowView.findViewById(R.id.pctDate);
        this.descriptionView = rowView.findViewById(R.id.pctDescription);

        ImageView editView = rowView.findViewById(R.id.pctEdit);
        ImageView deleteView = rowView.findViewById(R.id.pctDelete);

        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        rowView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pctDelete) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed; TaskListAdapter.getTask returns null for it, so nothing happens.
                listener.onDeleteClicked(getAdapterPosition());
            }
        } else if (v.getId() == R.id.pctEdit || v.getId() == rowId) {
            if (listener != null) {
                listener.onEditClicked(getAdapterPosition());
            }
        }
    }

    public void bind(ScheduledTask task) {
        titleView.setText(task.getTitle());
        // Without frequency info, the time and repetition views are cleared.
        if (task.getFrequencyInfo() != null) {
            timeView.setText(DateUtil.getDateString(TodoHelper.timeOfDaySeconds(task.getFrequencyInfo().getDueTimeInSeconds()),
                    DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
            // The repetition text stays blank for single-instance tasks.
            this.repetitionView.setText(task.isSingleInstance() ? "" : TodoHelper.getRecurrenceText(itemView.getContext(), task));

        } else {
            timeView.setText("");
            this.repetitionView.setText("");
        }
        // Shows the next due date when one exists; otherwise the row shows the done text.
        if (task.getNextDueInstance() != null) {
            dateView.setText(itemView.getContext().getString(R.string.wp_todo_patientcreatedtask_nextduedate,
                    DateUtil.getDateString(task.getNextDueInstance(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR)));
        } else {
            dateView.setText(R.string.wp_todo_patientcreatedtask_done);
        }
        descriptionView.setText(task.getTaskDescription());
    }
}
