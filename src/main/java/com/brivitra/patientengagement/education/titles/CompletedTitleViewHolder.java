/*
 * Row for a title in the completed section: the constructor tints a checkmark with the theme's
 * positive colour, and each bind writes the title name, a date line and a click handler that
 * reports the title to the listener.
 */
package com.brivitra.patientengagement.education.titles;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.models.EducationTitle;

class CompletedTitleViewHolder extends RecyclerView.ViewHolder {

    private TextView titleLabel;
    private TextView completedDateLabel;

    public CompletedTitleViewHolder(View view, IPETheme theme) {
        super(view);

        ImageView checkmark = (ImageView) view.findViewById(R.id.checkmark);
        // The tint does not depend on the title, so it is applied once per row here rather than on
        // every bind.
        checkmark.setColorFilter(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR));

        this.titleLabel = (TextView) view.findViewById(R.id.title_label);
        this.completedDateLabel = (TextView) view.findViewById(R.id.completed_date_label);
    }

    /**
     * Each bind replaces the label text and, with a non-null listener, the click handler, so a
     * recycled row shows and reports the title it was last bound to.
     */
    public void bind(final EducationTitle title, final TitleListAdapter.TitleSelectionListener listener) {
        Context context = itemView.getContext();
        if(this.titleLabel != null) {
            this.titleLabel.setText(title.getDisplayName());
        }
        if(this.completedDateLabel != null) {
            // A completion stamp wins; a title without one falls back to its assigned date, shown
            // with the assigned label instead of the completed one.
            if(title.getCompletedAt() != null) {
                String dateString = DateUtil.getDateString(title.getCompletedAt(), DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
                this.completedDateLabel.setText(context.getString(R.string.wp_education_title_completed, dateString));
            } else {
                //dateString format here is used when the title is assigned, but has not been completed
                String dateString = DateUtil.getDateString(title.getAssignedAt(), DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
                this.completedDateLabel.setText(context.getString(R.string.wp_education_title_assigned_date_label, dateString));
            }
        }
        if(listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTitleSelected(title);
                }
            });
        }
    }
}
