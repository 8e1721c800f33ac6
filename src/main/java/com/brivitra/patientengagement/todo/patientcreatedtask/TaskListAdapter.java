/*
 * Adapts the list of patient-created tasks to a RecyclerView by inflating a row per task, binding
 * it through TaskViewHolder and forwarding each row's edit and delete clicks, with their
 * positions, to a TaskActionListener. The adapter stores the list reference handed to setTasks;
 * null means no data yet.
 */
package com.brivitra.patientengagement.todo.patientcreatedtask;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.ScheduledTask;

import java.util.List;

/**
 * Adapts the data for the list for the Patient Created Tasks.
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskViewHolder> implements TaskViewHolder.TaskViewHolderListener {

    /**
     * Null until setTasks is called. removeTask changes this list in place, and it is the same
     * list the view model published.
     */
    private List<ScheduledTask> tasks;
    private final TaskActionListener listener;

    public TaskListAdapter(TaskActionListener listener) {
        this.listener = listener;
    }

    public interface TaskActionListener {
        void onEditTask(int position);
        void onDeleteTask(int position);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_pct_cell, parent, false);
        return new TaskViewHolder(rowView, this);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        // Positions outside the list are skipped rather than bound.
        if (tasks != null && position >= 0 && position < tasks.size()) {
            holder.bind(tasks.get(position));
        }
    }

    public void setTasks(List<ScheduledTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * Reports whether data has arrived, not whether any rows exist; an empty list still returns
     * true.
     */
    public boolean hasTasks() {
        return tasks != null;
    }

    @Override
    public void onEditClicked(int position) {
        if (listener != null) {
            listener.onEditTask(position);
        }
    }

    @Override
    public void onDeleteClicked(int position) {
        if (listener != null) {
            listener.onDeleteTask(position);
        }
    }

    /**
     * notifyItemRemoved updates only the removed row instead of rebinding the whole list.
     */
    public void removeTask(int adapterPosition) {
        tasks.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    public ScheduledTask getTask(int position) {
        // Returns null for positions outside the list, including RecyclerView.NO_POSITION (-1);
        // callers ignore null.
        if (position >= 0 && position < tasks.size()) {
            return tasks.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (tasks != null) {
            return tasks.size();
        }
        return 0;
    }
}
