/*
 * Builds a scrolling view in code with a message line and a settings panel, and fills both from
 * the parent's DisplayListener in bindSettings(). That method runs on view creation and whenever
 * the parent reports a load or save result. A switch flip or a new digest time calls save(), which
 * sends all seven switches and the digest time through ActionListener.updateReminder in one call;
 * when the settings may not be changed it rebinds instead, putting the flipped switch back. The
 * binding flag keeps switch states set in code from counting as user changes.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.enums.ReminderLoadState;
import com.brivitra.patientengagement.todo.shared.TimePickerFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows the patient's to-do reminder settings: the daily summary with its time and one switch per
 * reminder kind the organization supports (enabled where the patient may change it), plus a link
 * to the reminder schedule. Its parent fragment gives the settings (DisplayListener) and saves
 * changes (ActionListener); every change sends all switches at once.
 */
public class ManageReminderDisplayFragment extends Fragment implements TimePickerFragment.TimePickerListener {

    /**
     * The settings shown. Per reminder kind: supported (shown), changeable (switch enabled) and
     * received (switch on). Daily summary J/B/QY, general M/E/T, medication N/F/U, questionnaire
     * O/G/V, flowsheet L/D/S, education K/C/RZ, appointment I/P/PX.
     */
    public interface DisplayListener {
        /**
         * Drives bindSettings(): only COMPLETED shows the switches, and ERROR picks the
         * load-failure message.
         */
        ReminderLoadState getLoadState();

        /**
         * This and each following group of three feed one bindSwitch call, in the order supported,
         * changeable, received.
         */
        boolean isFlagJEnabledHost();

        boolean isFlagBEnabledHost();

        boolean isFlagQEnabledYHost();

        boolean isFlagMEnabledHost();

        boolean isFlagEEnabledHost();

        boolean isFlagTEnabledHost();

        boolean isFlagNEnabledHost();

        boolean isFlagFEnabledHostValue();

        boolean isFlagUEnabledHost();

        boolean isFlagOEnabledHost();

        boolean isFlagGEnabledHost();

        boolean isFlagVEnabledHost();

        boolean isFlagLEnabledHost();

        boolean isFlagDEnabledHost();

        boolean isFlagSEnabledHost();

        boolean isFlagKEnabledHost();

        boolean isFlagCEnabledHost();

        boolean isFlagREnabledZHost();

        boolean isFlagIEnabledHost();

        boolean isFlagPEnabledHost();

        boolean isFlagPEnabledXHost();

        /**
         * Any reminder kind other than the daily summary is supported.
         */
        boolean hasAnyFlagOtherHost();

        /**
         * Any reminder kind is supported.
         */
        boolean hasAnyErrorHost();

        /**
         * Any reminder kind may be changed.
         */
        boolean hasAccessHost();

        /**
         * The digest time shown and sent with each update; bindSettings reads it again on every
         * bind, so a picked time that was not saved is replaced.
         */
        Date getDefaultTime();

        /**
         * Every supported reminder kind may be changed.
         */
        boolean isValid();

        /**
         * Any reminder is received.
         */
        boolean hasSettingsFlags();
    }

    public interface ActionListener {
        /**
         * save() passes the digest switch and time first, then the general, medication,
         * questionnaire, flowsheet, education and appointment switches, in that order.
         */
        void updateReminder(boolean toggled, Date dateTime, boolean flagMSwitchOn, boolean flagNSwitchOn, boolean flagOSwitchOn,
                            boolean flagLSwitchOn, boolean flagKSwitchOn, boolean flagPSwitchOn);

        /**
         * The hour is 0 to 23, from Calendar.HOUR_OF_DAY; the picked time comes back to the given
         * listener's onTimeSet.
         */
        void showTimePicker(int timeH, int timeMin, TimePickerFragment.TimePickerListener listener);

        void openSchedule();
    }

    private DisplayListener displayListener;
    private ActionListener actionListener;

    private TextView messageView;
    private LinearLayout settingsView;
    private Switch digestSwitch;
    private TextView digestTimeView;
    private Switch generalSwitch;
    private Switch medicationSwitch;
    private Switch questionnaireSwitch;
    private Switch flowsheetSwitch;
    private Switch educationSwitch;
    private Switch appointmentSwitch;
    /**
     * Digest time as last bound or picked; null until the first bind, which makes pickDigestTime
     * do nothing.
     */
    private Date digestTime;
    /**
     * True while bindSettings sets switch states, so the change listeners do not treat those as
     * user changes and call save().
     */
    private boolean binding = false;

    public static ManageReminderDisplayFragment newInstance(PatientContext patientContext) {
        ManageReminderDisplayFragment fragment = new ManageReminderDisplayFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof DisplayListener) {
            displayListener = (DisplayListener) getParentFragment();
        }
        if (getParentFragment() instanceof ActionListener) {
            actionListener = (ActionListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        displayListener = null;
        actionListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView root = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);

        messageView = new TextView(context);
        content.addView(messageView);

        // Rows are added to settingsView in creation order, so addSwitch must run after it exists,
        // and the digest time row sits right under the digest switch.
        settingsView = new LinearLayout(context);
        settingsView.setOrientation(LinearLayout.VERTICAL);
        content.addView(settingsView);

        digestSwitch = addSwitch(context, R.string.wp_todo_reminder_setting_daily_digest);
        digestTimeView = new TextView(context);
        // Tapping the time, when enabled, opens the picker through the parent.
        digestTimeView.setOnClickListener(v -> pickDigestTime());
        settingsView.addView(digestTimeView);
        generalSwitch = addSwitch(context, R.string.wp_todo_reminder_setting_general);
        medicationSwitch = addSwitch(context, R.string.wp_todo_reminder_setting_medication);
        questionnaireSwitch = addSwitch(context, R.string.wp_todo_reminder_setting_questionnaire);
        flowsheetSwitch = addSwitch(context, R.string.wp_todo_reminder_setting_flowsheet);
        educationSwitch = addSwitch(context, R.string.wp_todo_reminder_setting_education);
        appointmentSwitch = addSwitch(context, R.string.wp_todo_reminder_setting_appointment);

        TextView scheduleRow = new TextView(context);
        scheduleRow.setText(R.string.wp_todo_reminder_setting_schedule);
        scheduleRow.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.openSchedule();
            }
        });
        settingsView.addView(scheduleRow);

        // Binding at creation fills the rows from whatever the parent already holds; later results
        // arrive through the show methods.
        bindSettings();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null settingsView is what makes bindSettings skip its work once the view is gone.
        messageView = null;
        settingsView = null;
    }

    private Switch addSwitch(Context context, int textRes) {
        Switch row = new Switch(context);
        row.setText(textRes);
        // setChecked fires this listener just as a tap does, hence the binding check; without it
        // each bind that changes a switch would send an update.
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!binding) {
                    save();
                }
            }
        });
        settingsView.addView(row);
        return row;
    }

    private static void bindSwitch(Switch row, boolean supported, boolean changeable, boolean on) {
        // Unsupported kinds are hidden, not just disabled; a supported but unchangeable kind is
        // shown disabled with its received state.
        row.setVisibility(supported ? View.VISIBLE : View.GONE);
        row.setEnabled(changeable);
        row.setChecked(on);
    }

    /**
     * Shows the settings as the parent holds them: a message while loading, when loading failed
     * or when no reminder is available, else the rows.
     */
    private void bindSettings() {
        if (settingsView == null || displayListener == null) {
            return;
        }
        ReminderLoadState state = displayListener.getLoadState();
        // Any state but COMPLETED hides the rows: ERROR shows the load-failure text and every
        // other state shows the other message.
        if (state != ReminderLoadState.COMPLETED) {
            settingsView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(state == ReminderLoadState.ERROR ? R.string.wp_todo_personalize_onoff_unable_to_load_settings : R.string.wp_todo_no_more_tasks);
            return;
        }
        // When no reminder kind is supported, a message is shown in place of an empty panel.
        if (!displayListener.hasAnyErrorHost()) {
            settingsView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.wp_todo_personalize_onoff_no_security);
            return;
        }
        messageView.setVisibility(View.GONE);
        settingsView.setVisibility(View.VISIBLE);

        // Set before the seven bindSwitch calls and cleared after them, so none of their
        // setChecked calls triggers save().
        binding = true;
        bindSwitch(digestSwitch, displayListener.isFlagJEnabledHost(), displayListener.isFlagBEnabledHost(), displayListener.isFlagQEnabledYHost());
        bindSwitch(generalSwitch, displayListener.isFlagMEnabledHost(), displayListener.isFlagEEnabledHost(), displayListener.isFlagTEnabledHost());
        bindSwitch(medicationSwitch, displayListener.isFlagNEnabledHost(), displayListener.isFlagFEnabledHostValue(), displayListener.isFlagUEnabledHost());
        bindSwitch(questionnaireSwitch, displayListener.isFlagOEnabledHost(), displayListener.isFlagGEnabledHost(), displayListener.isFlagVEnabledHost());
        bindSwitch(flowsheetSwitch, displayListener.isFlagLEnabledHost(), displayListener.isFlagDEnabledHost(), displayListener.isFlagSEnabledHost());
        bindSwitch(educationSwitch, displayListener.isFlagKEnabledHost(), displayListener.isFlagCEnabledHost(), displayListener.isFlagREnabledZHost());
        bindSwitch(appointmentSwitch, displayListener.isFlagIEnabledHost(), displayListener.isFlagPEnabledHost(), displayListener.isFlagPEnabledXHost());
        binding = false;

        // The digest time row follows the daily-summary flags J and B like its switch, and is
        // formatted with the device's 12- or 24-hour time format.
        digestTime = displayListener.getDefaultTime();
        digestTimeView.setVisibility(displayListener.isFlagJEnabledHost() ? View.VISIBLE : View.GONE);
        digestTimeView.setEnabled(displayListener.isFlagBEnabledHost());
        digestTimeView.setText(DateFormat.getTimeFormat(requireContext()).format(digestTime));
    }

    private void pickDigestTime() {
        // No picker opens until a time is bound or without a parent to show it.
        if (actionListener == null || digestTime == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(digestTime);
        // Example: a digest time of 18:30 opens the picker at hour 18, minute 30.
        actionListener.showTimePicker(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), this);
    }

    @Override
    public boolean onTimeSet(TimePickerFragment timePicker, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute change; the date and seconds of the earlier time are kept, and
        // without one the current date is used. Example: 07:15 with 20:05 picked gives 20:05 on
        // the same day.
        calendar.setTime(digestTime != null ? digestTime : new Date());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        digestTime = calendar.getTime();
        // The view may be gone when the picker answers; then only the stored time is updated.
        if (digestTimeView != null) {
            digestTimeView.setText(DateFormat.getTimeFormat(requireContext()).format(digestTime));
        }
        // A new time is sent at once, together with the current switch states.
        save();
        return true;
    }

    /**
     * Sends every switch's state; nothing is sent while the settings may not be changed.
     */
    private void save() {
        // isValid requires every supported kind to be changeable; when it fails, or a listener is
        // missing, rebinding puts the moved switch back to the parent's value.
        if (actionListener == null || displayListener == null || !displayListener.isValid()) {
            bindSettings();
            return;
        }
        actionListener.updateReminder(digestSwitch.isChecked(), digestTime,
                generalSwitch.isChecked(), medicationSwitch.isChecked(), questionnaireSwitch.isChecked(),
                flowsheetSwitch.isChecked(), educationSwitch.isChecked(), appointmentSwitch.isChecked());
    }

    /**
     * The parent calls these once it has new state; all of them rebuild from its current values
     * and differ only in the toast.
     */
    public void showLoaded() {
        bindSettings();
    }

    public void showLoadError() {
        bindSettings();
    }

    public void showSaved() {
        bindSettings();
        if (getContext() != null) {
            ToastUtil.makeText(getContext(), R.string.wp_todo_reminder_setting_saved, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The switches go back to the saved settings.
     */
    public void showSaveError() {
        bindSettings();
        if (getContext() != null) {
            ToastUtil.makeText(getContext(), R.string.wp_todo_personalize_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
