/*
 * Holds the schedule list's header text view. When the global context has an organization theme at
 * construction, it applies the branded background and header text colours; otherwise the layout's
 * own colours stay. The adapter fills the text through setHeaderText.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.todo.R;

public class ScheduleHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView headerView;

    public ScheduleHeaderViewHolder(View view) {
        super(view);
        headerView = view.findViewById(R.id.wp_reminder_schedule_info_header);

        // All three checks must pass, because the theme is read through the organization chain; a
        // missing link leaves the layout's own colours in place.
        if (ContextProvider.get().getContext() != null &&
                ContextProvider.get().getContext().getOrganization() != null &&
                ContextProvider.get().getContext().getOrganization().getTheme() != null) {

            IPEOrganization organization = ContextProvider.get().getContext().getOrganization();
            headerView.setBackgroundColor(
                    organization.getTheme().getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            headerView.setTextColor(
                    organization.getTheme().getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    public void setHeaderText(String headerText) {
        headerView.setText(headerText);
    }
}
