/*
 * Shows one time zone in the picker list: an optional section header, the city name, standard
 * name, offset label and a checkmark. The header text comes from the item's prioritized and
 * selected flags plus the header flag from the adapter. The checkmark marks the row equal to the
 * fragment's current zone, and a tap hands the bound item back to the fragment's selectTimeZone.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;

public class TimeZoneRowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView cityNameText;
    private ImageView checkmark;
    private TimeZoneSelectionFragment fragment;
    private final TextView headerText;
    private final View itemView;
    private final TextView offsetText;
    private final TextView standardNameText;
    /**
     * The item from the last bind, read by onClick.
     */
    private TimeZoneItem timeZone;

    public TimeZoneRowViewHolder(View view, TimeZoneSelectionFragment timeZoneSelectionFragment) {
        super(view);
        this.fragment = timeZoneSelectionFragment;
        // The whole row is the tap target.
        view.setOnClickListener(this);
        this.itemView = view;
        this.cityNameText = (TextView) view.findViewById(R.id.wp_time_zone_city_name_textview);
        this.standardNameText = (TextView) view.findViewById(R.id.wp_time_zone_standard_name_textview);
        this.offsetText = (TextView) view.findViewById(R.id.wp_time_zone_offset_textview);
        this.checkmark = (ImageView) view.findViewById(R.id.wp_time_zone_checkmark_imageView);
        this.headerText = (TextView) view.findViewById(R.id.wp_time_zone_row_header);
        // Branded colors are applied once when the holder is created, not on each bind.
        IPETheme themeForCurrentOrganization = ContextProvider.getThemeForCurrentOrganization();
        this.headerText.setTextColor(themeForCurrentOrganization.getBrandedColor(view.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        this.headerText.setBackgroundColor(themeForCurrentOrganization.getBrandedColor(view.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        this.checkmark.setColorFilter(themeForCurrentOrganization.getBrandedColor(view.getContext(), IPETheme.BrandedColor.TINT_COLOR));
    }

    public void bind(TimeZoneItem timeZoneItem, boolean showOtherHeader) {
        // Reset to VISIBLE on every bind, because an earlier bind of a recycled holder may have
        // hidden it with 8 (GONE).
        this.headerText.setVisibility(0);
        // Both clauses together reduce to isPrioritized(), so any prioritized row gets the current
        // header. The next branch then catches every non-selected row, which shows the other
        // header only if the adapter flagged its position. The remaining case, selected and not
        // prioritized, gets the selected header, with the patient's nickname for a proxy.
        if ((timeZoneItem.isPrioritized() && timeZoneItem.isSelected()) || (timeZoneItem.isPrioritized() && !timeZoneItem.isSelected())) {
            this.headerText.setText(R.string.wp_todo_timezonelist_header_current);
        } else if (timeZoneItem.isPrioritized() || !timeZoneItem.isSelected()) {
            if (!showOtherHeader) {
                this.headerText.setVisibility(8);
            } else {
                this.headerText.setText(R.string.wp_todo_timezonelist_header_other);
            }
        } else if (this.fragment.getPatientContext().isPatientProxy()) {
            this.headerText.setText(String.format(this.fragment.getContext().getString(R.string.wp_todo_timezonelist_header_selected_subject), this.fragment.getPatientContext().getPatient().getNickname()));
        } else {
            this.headerText.setText(R.string.wp_todo_timezonelist_header_selected);
        }
        this.timeZone = timeZoneItem;
        this.cityNameText.setText(timeZoneItem.getCityName());
        String standardName = timeZoneItem.getStandardName();
        String gmtOffsetLabel = timeZoneItem.getGmtOffsetLabel();
        this.offsetText.setText(gmtOffsetLabel);
        // The standard name is hidden when it matches the GMT offset label, ignoring case, so the
        // same text does not show twice.
        if (standardName.equalsIgnoreCase(gmtOffsetLabel)) {
            this.standardNameText.setVisibility(8);
        } else {
            this.standardNameText.setVisibility(0);
            this.standardNameText.setText(standardName);
        }
        // Cleared before the check because holders are reused. It reappears only on the row equal
        // to the fragment's current zone.
        this.checkmark.setVisibility(8);
        TimeZoneItem currentTimeZone = this.fragment.getCurrentTimeZone();
        if (currentTimeZone != null && this.timeZone.equals(currentTimeZone)) {
            this.checkmark.setVisibility(0);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Disabling the row stops further taps on it from being handled while selectTimeZone runs.
        this.itemView.setEnabled(false);
        this.fragment.selectTimeZone(this.timeZone);
    }
}
