/*
 * Generic RecyclerView holder for the changes list: each subclass binds one data type, and may
 * route clicks by overriding setOnClickListener.
 */
package com.brivitra.patientengagement.todo.changes;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(T data);

    /**
     * The base version ignores the listener; ChangeViewHolder overrides it to attach clicks to its
     * container.
     */
    public void setOnClickListener(View.OnClickListener listener) {

    }
}
