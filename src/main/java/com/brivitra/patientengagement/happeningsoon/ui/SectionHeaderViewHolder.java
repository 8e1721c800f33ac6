package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.model.MedicationsDetails;

/**
 * Header row used both for medication link-type sections and for the task details title.
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private View view;
    private TextView headerText;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        bindViews();
    }

    private void bindViews() {
        headerText = view.findViewById(R.id.event_details_med_admin_section_header_text);
    }

    /**
     * Binds the med admin section headers
     * @param section section of this header
     * @param theme app theme
     */
    public void bindSection(MedicationsDetails.LinkedMedication section, IPETheme theme) {
        // A null section, a null medication list or an empty list hides the header, so no heading
        // appears above zero rows.
        if(section != null && section.getMedications() != null && section.getMedications().size() > 0) {
            // Shows the order link type's localized name. getOrderLinkType() must be non-null
            // whenever the section has medications.
            headerText.setText(section.getOrderLinkType().getName(view.getContext()));
            headerText.setVisibility(View.VISIBLE);

            if(theme != null) {
                headerText.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
                headerText.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            }

        } else {
            headerText.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the task details header with the provided title.
     *
     * @param title The title to assign to the header
     * @param theme The theme that the application is currently using.
     */
    public void bindTitle(String title, IPETheme theme) {
        // title must be non-null. It is upper-cased with the default locale's rules, e.g. "Tasks"
        // becomes "TASKS".
        headerText.setText(title.toUpperCase());
        if(theme != null) {
            headerText.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            headerText.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }
}
