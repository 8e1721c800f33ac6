/*
 * Binds a title row: its name, an optional assigned-date line, and a click that reports the title
 * to the selection listener.
 */
package com.brivitra.patientengagement.education.titles;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.models.EducationTitle;

/**
 * A title the patient has not finished: its name and the date it was assigned.
 */
class IncompleteTitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleLabel;
    private final TextView assignedDateLabel;

    public IncompleteTitleViewHolder(View view) {
        super(view);
        titleLabel = (TextView) view.findViewById(R.id.title_label);
        assignedDateLabel = (TextView) view.findViewById(R.id.assigned_date_label);
    }

    public void bind(final EducationTitle title, final TitleListAdapter.TitleSelectionListener listener) {
        Context context = itemView.getContext();
        titleLabel.setText(title.getDisplayName());
        // A recycled holder may still show a previous title's date, so a missing date hides the
        // label explicitly instead of leaving it as it was.
        if (title.getAssignedAt() != null) {
            // The date is formatted in DateUtil's long month, day and year style, then placed into
            // a string resource as its argument.
            String dateString = DateUtil.getDateString(title.getAssignedAt(), DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
            assignedDateLabel.setText(context.getString(R.string.wp_education_title_assigned_date_label, dateString));
            assignedDateLabel.setVisibility(View.VISIBLE);
        } else {
            assignedDateLabel.setVisibility(View.GONE);
        }
        // With a null listener, no click handler is set here.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTitleSelected(title);
                }
            });
        }
    }
}
