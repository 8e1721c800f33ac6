/*
 * Common base for the screen's holders; T names the item type a subclass binds.
 */
package com.brivitra.patientengagement.medications.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMedicationViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseMedicationViewHolder(View itemView) {
        super(itemView);
    }
}
