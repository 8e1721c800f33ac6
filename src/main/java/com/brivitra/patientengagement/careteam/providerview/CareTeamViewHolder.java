/*
 * Base holder for care team list rows, so an adapter can bind any item through one untyped bind
 * call given the patient context.
 */
package com.brivitra.patientengagement.careteam.providerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;

public abstract class CareTeamViewHolder extends RecyclerView.ViewHolder {
    public CareTeamViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object item, PatientContext patientContext);
}
