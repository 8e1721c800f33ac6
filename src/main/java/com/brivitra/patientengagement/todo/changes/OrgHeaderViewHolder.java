/*
 * Holder for an organization header row: bind sets the header text and, if the patient context has
 * an organization theme, colors it with that theme's header text color.
 */
package com.brivitra.patientengagement.todo.changes;

import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;

public class OrgHeaderViewHolder extends BaseViewHolder<String> {
    private TextView headerView;
    private PatientContext patientContext;

    public OrgHeaderViewHolder(View v, PatientContext patientContext) {
        super(v);
        this.patientContext = patientContext;
        headerView = v.findViewById(R.id.wp_header_text);
    }

    @Override
    public void bind(String data) {
        headerView.setText(data);
        // Without a context, organization or theme the text keeps its layout color.
        if (this.patientContext != null && this.patientContext.getOrganization() != null && this.patientContext.getOrganization().getTheme() != null) {
            headerView.setTextColor(this.patientContext.getOrganization().getTheme()
                    .getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }
}
