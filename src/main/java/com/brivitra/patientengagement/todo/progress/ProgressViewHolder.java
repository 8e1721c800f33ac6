package com.brivitra.patientengagement.todo.progress;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the to-do progress list, filled from its progress model.
 */
public abstract class ProgressViewHolder<T> extends RecyclerView.ViewHolder {

    public ProgressViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(T model);
}
