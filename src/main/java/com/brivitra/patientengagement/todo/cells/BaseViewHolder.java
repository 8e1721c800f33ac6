package com.brivitra.patientengagement.todo.cells;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.models.ListEntry;

/**
 * General class for all view holders to inherit from
 * @param <T> Each view holder handles a single type of cellModel
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Call in the super constructor with the rootview element from onCreateViewHolder.
     * @param itemView The root element of this fragment cell.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Fills the holder's views from its cell model; the ListEntry is the list that the cell
     * belongs to.
     */
    public abstract void bind(T cellModel, ListEntry listEntry);

}
