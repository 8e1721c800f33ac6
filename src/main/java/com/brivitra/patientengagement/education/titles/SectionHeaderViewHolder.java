package com.brivitra.patientengagement.education.titles;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * The "in progress" / "complete" header of the title list, in the organization's header colour.
 */
class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public SectionHeaderViewHolder(TextView view, IPETheme theme) {
        super(view);
        titleView = view;
        if (theme != null) {
            titleView.setTextColor(theme.getBrandedColor(view.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
