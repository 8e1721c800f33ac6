/*
 * Shows a section title string in a care team list, tinted with the organization's branded header
 * color when a theme exists.
 */
package com.brivitra.patientengagement.careteam.providerview;

import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;

public class SectionHeaderViewHolder extends CareTeamViewHolder {
    private final TextView headerView;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        headerView = itemView.findViewById(R.id.wp_careteam_sectionheader_textview);
    }

    @Override
    public void bind(Object item, PatientContext patientContext) {
        // Non-string items are ignored, which leaves any previous text in place on a reused
        // holder.
        String section = item instanceof String ? (String) item : null;
        if (section == null) {
            return;
        }

        headerView.setText(section);
        headerView.setContentDescription(section);

        IPEOrganization organization = patientContext.getOrganization();
        // A missing organization or a missing theme leaves the layout's text color unchanged.
        IPETheme theme = organization != null ? organization.getTheme() : null;
        if (theme != null) {
            headerView.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }
}
