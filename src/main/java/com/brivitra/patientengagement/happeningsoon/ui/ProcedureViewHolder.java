/*
 * Holder for a procedure row. It sets the procedure name and, when education content exists for
 * the procedure, shows an inline education view and makes the whole row open it. Name binding and
 * education binding are separate calls, so a caller makes whichever it needs.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.model.ProcedureInfo;

public class ProcedureViewHolder extends RecyclerView.ViewHolder {
    private TextView procedureName;
    private InlineEducationView inlineEducationView;
    private ConstraintLayout container;

    public ProcedureViewHolder(View itemView) {
        super(itemView);

        this.procedureName = itemView.findViewById(R.id.event_details_appointment_procedure_name);
        this.inlineEducationView = itemView.findViewById(R.id.event_details_appointment_procedure_inlineeducation);
        this.container = itemView.findViewById(R.id.event_details_appointment_container);
    }

    /**
     * The whole row forwards taps to the education view only when the source has education.
     * Otherwise the row's listener is cleared and the education view is hidden.
     */
    public void bindInlineEducation(IInlineEducationSource source, IComponentHost componentHost, EncounterContext encounterContext, Fragment fragment) {
        // The source, host, contexts and fragment go straight to the education view, and its
        // boolean result decides both the row listener and the view's visibility.
        boolean hasEducation = this.inlineEducationView.setInlineEducationSource(source, componentHost, encounterContext, encounterContext, fragment);

        if (hasEducation) {
            // The listener reads the field, so it always calls the education view this holder
            // owns.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inlineEducationView.onInlineEducationViewClick();
                }
            });
        } else {
            // Clearing matters for recycled holders that earlier had education.
            this.container.setOnClickListener(null);
        }

        this.inlineEducationView.setVisibility(
                hasEducation ?
                        View.VISIBLE :
                        View.GONE
        );
    }

    /**
     * Shows only the procedure's name; bindProcedureName serves callers that already have the
     * string.
     */
    public void bindProcedure(ProcedureInfo procedure) {
        this.procedureName.setText(procedure.getName());
    }

    public void bindProcedureName(String procedureName) {
        this.procedureName.setText(procedureName);
    }
}
