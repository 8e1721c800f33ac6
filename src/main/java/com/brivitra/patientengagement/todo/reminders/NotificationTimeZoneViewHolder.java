package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;

public class NotificationTimeZoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private LinearLayout alertRow;
    private TextView alertFooter;
    private TextView alertLabel;
    private ImageView alertSwitchIcon;
    private ProgressBar alertSwitchLoading;
    private Switch alertSwitch;
    /**
     * Receives the toggle and setting-change calls from onClick, and supplies the current settings
     * and the access flag.
     */
    private NotificationSettingsFragment.SettingsDataProvider listener;
    private PatientContext patientContext;
    private ProgressBar timeZoneLoading;
    private LinearLayout timeZoneRow;
    private TextView timeZoneText;

    /**
     * Every child view is looked up once here. The ids must exist in the inflated layout, or the
     * later setText and setVisibility calls would throw a NullPointerException.
     */
    public NotificationTimeZoneViewHolder(View view, NotificationSettingsFragment.SettingsDataProvider settingsDataProvider, PatientContext patientContext) {
        super(view);
        this.listener = settingsDataProvider;
        this.patientContext = patientContext;
        this.timeZoneRow = (LinearLayout) view.findViewById(R.id.wp_notification_time_zone_row);
        this.timeZoneText = (TextView) view.findViewById(R.id.wp_notification_time_zone_textview);
        this.timeZoneLoading = (ProgressBar) view.findViewById(R.id.wp_notification_time_zone_loading_icon);
        this.alertRow = (LinearLayout) view.findViewById(R.id.wp_alert_when_time_zone_differs_row);
        this.alertSwitch = (Switch) view.findViewById(R.id.wp_alert_when_time_zone_differs_switch);
        this.alertLabel = (TextView) view.findViewById(R.id.wp_alert_when_time_zone_differs_label);
        this.alertFooter = (TextView) view.findViewById(R.id.wp_todo_toggle_alertwhentimezonediffers_footer);
        this.alertSwitchLoading = (ProgressBar) view.findViewById(R.id.wp_alert_when_time_zone_differs_switch_loading_icon);
        this.alertSwitchIcon = (ImageView) view.findViewById(R.id.wp_alert_when_time_zone_differs_switch_icon);
    }

    private Context getContext() {
        return this.itemView.getContext();
    }

    public void bind(TimeZoneSettings timeZoneSettings, boolean loading) {
        IPETheme theme = null; // Initialize theme to null
        // The theme stays null when there is no session context or organization. A null theme
        // leaves both rows in their non-clickable state below.
        if (ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null) {
            theme = ContextProvider.get().getContext().getOrganization().getTheme();
        }
        TimeZoneItem timeZoneItem = new TimeZoneItem(timeZoneSettings.getNotificationTimeZoneTitle());
        // The label is the city name followed by the offset label in parentheses, so city C with
        // offset label O shows as "C (O)". bindTimeZoneName builds the same string.
        String label = timeZoneItem.getCityName() + " (" + timeZoneItem.getOffsetLabel() + ")";
        this.timeZoneText.setText(label);
        this.alertSwitch.setChecked(timeZoneSettings.isAlertWhenTimeZoneDiffers());
        // Only proxies get the nickname-formatted texts. Otherwise the label and footer keep the
        // text the layout supplies.
        if (this.patientContext.isPatientProxy()) {
            this.alertFooter.setText(String.format(getContext().getString(R.string.wp_todo_toggle_alertwhentimezonediffers_footer_subject), this.patientContext.getPatient().getNickname()));
            this.alertLabel.setText(String.format(getContext().getString(R.string.wp_todo_toggle_alertwhentimezonediffers_subject), this.patientContext.getPatient().getNickname()));
        }
        // The time zone row gets the branded tint and a click listener when the patient-level
        // check passes and a theme exists. Otherwise it gets grey text and no clicks.
        if (TodoHelper.hasPersonalizeTimePoint(this.patientContext) && theme != null) {
            this.timeZoneText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            this.timeZoneRow.setOnClickListener(this);
            this.timeZoneRow.setEnabled(true);
        } else {
            this.timeZoneText.setTextColor(getContext().getResources().getColor(R.color.wp_Grey));
            this.timeZoneRow.setClickable(false);
            this.timeZoneText.setEnabled(false);
        }
        // The alert row uses the per-user check instead, so it can be enabled while the time zone
        // row is not, or the reverse.
        if (TodoHelper.hasPersonalizeTimePointForUser(this.patientContext) && theme != null) {
            this.alertRow.setEnabled(true);
            this.alertRow.setOnClickListener(this);
        } else {
            this.alertLabel.setEnabled(false);
            this.alertRow.setClickable(false);
        }
        // 4 is INVISIBLE and 0 is VISIBLE. A fresh bind clears any toggle spinner left from an
        // earlier tap, and the loading flag decides whether the spinner or the label fills the
        // time zone slot. INVISIBLE keeps the slot's space, so the row does not resize.
        this.alertSwitchLoading.setVisibility(4);
        this.alertSwitchIcon.setVisibility(0);
        if (!loading) {
            this.timeZoneLoading.setVisibility(4);
            this.timeZoneText.setVisibility(0);
        } else {
            this.timeZoneLoading.setVisibility(0);
            this.timeZoneText.setVisibility(4);
        }
    }

    /**
     * Replaces the time zone label and ends the spinner state that showLoading began.
     */
    public void bindTimeZoneName(String timeZoneTitle) {
        TimeZoneItem timeZoneItem = new TimeZoneItem(timeZoneTitle);
        String label = timeZoneItem.getCityName() + " (" + timeZoneItem.getOffsetLabel() + ")";
        this.timeZoneText.setText(label);
        this.timeZoneLoading.setVisibility(4);
        this.timeZoneText.setVisibility(0);
    }

    /**
     * Sets the switch to the given value and swaps the spinner back for the icon, undoing the
     * loading state that onClick shows for the alert row.
     */
    public void setAlertChecked(boolean checked) {
        this.alertSwitch.setChecked(checked);
        this.alertSwitchLoading.setVisibility(4);
        this.alertSwitchIcon.setVisibility(0);
    }

    public void showLoading() {
        this.timeZoneLoading.setVisibility(0);
        this.timeZoneText.setVisibility(4);
    }

    @Override
    public void onClick(View view) {
        if (this.listener.hasAccess()) {
            return;
        }
        // Alert row: shows the spinner, flips the switch at once, then passes the new checked
        // state to changeToggle.
        if (view.getId() == R.id.wp_alert_when_time_zone_differs_row) {
            if (!TodoHelper.hasPersonalizeTimePointForUser(this.patientContext)) {
                return;
            }
            this.alertSwitchLoading.setVisibility(0);
            this.alertSwitchIcon.setVisibility(4);
            Switch alertSwitch = this.alertSwitch;
            alertSwitch.setChecked(!alertSwitch.isChecked());
            this.listener.changeToggle(this.alertSwitch.isChecked());
            return;
        }
        // Time zone row: passes the provider's current notification time zone title to
        // changeSetting.
        if (view.getId() == R.id.wp_notification_time_zone_row) {
            if (!TodoHelper.hasPersonalizeTimePoint(this.patientContext)) {
                return;
            }
            NotificationSettingsFragment.SettingsDataProvider settingsDataProvider = this.listener;
            settingsDataProvider.changeSetting(settingsDataProvider.getSettings().getNotificationTimeZoneTitle());
        }
    }
}
