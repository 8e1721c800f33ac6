package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.enums.ReminderLoadState;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.NotificationSettings;
import com.brivitra.patientengagement.todo.models.responses.SettingsResponse;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ManageReminderDataFragment extends Fragment {

    /**
     * Implemented by the parent fragment. A load ends in onSettingsLoaded or onLoadFailed, and a
     * save in onSettingsSaved or onSaveFailed, but only if a callback is attached when the result
     * arrives.
     */
    public interface Callbacks {
        void onSettingsLoaded();

        void onLoadFailed();

        void onSettingsSaved();

        void onSaveFailed();
    }

    /**
     * Set to an empty NotificationSettings in onCreate so the flag queries can run before loading
     * finishes. A successful load replaces it, and a successful save edits it in place.
     */
    private NotificationSettings settings;
    private ReminderLoadState loadState;
    private Callbacks callbacks;

    public ReminderLoadState getLoadState() {
        return loadState;
    }

    public boolean isFlagPEnabled() {
        return settings.canChangeAppointmentTaskReminderValue();
    }

    public boolean isFlagPEnabledX() {
        return settings.receiveAppointmentTaskRemindersEnabled();
    }

    public boolean isFlagQEnabledY() {
        return settings.receiveDailyDigestEnabled();
    }

    public boolean isFlagREnabledZ() {
        return settings.receiveEducationTaskRemindersEnabled();
    }

    public boolean isFlagFEnabled() {
        return settings.isMedicationChangeable();
    }

    public boolean isFlagTEnabled() {
        return settings.receiveGeneralTaskRemindersEnabled();
    }

    public boolean hasAnyFlagOther() {
        return isFlagMEnabled() || isFlagKEnabled() || isFlagNEnabled() || isFlagOEnabled() || isFlagLEnabled() || isFlagIEnabled();
    }

    public boolean isFlagOEnabled() {
        return settings.isQuestionnaireTaskReminderSupported();
    }

    /**
     * True when at least one of the seven receive...Enabled values is on. saveSettings applies it
     * to the outgoing object and hasSettingsFlags to the stored one; the parameter name only
     * shadows the type name.
     */
    private boolean hasAnyFlag(NotificationSettings NotificationSettings) {
        return NotificationSettings.receiveDailyDigestEnabled() || NotificationSettings.receiveGeneralTaskRemindersEnabled() || NotificationSettings.receiveMedicationTaskRemindersEnabled() || NotificationSettings.receiveQuestionnaireTaskRemindersEnabled() || NotificationSettings.receiveFlowsheetTaskRemindersEnabled() || NotificationSettings.receiveEducationTaskRemindersEnabled() || NotificationSettings.receiveAppointmentTaskRemindersEnabled();
    }

    public boolean hasSettingsFlags() {
        return hasAnyFlag(settings);
    }

    public boolean isFlagCEnabled() {
        return settings.isEducationChangeable();
    }

    public boolean isFlagLEnabled() {
        return settings.isFlowsheetTaskReminderSupported();
    }

    public boolean isFlagBEnabled() {
        return settings.isDailyDigestChangeable();
    }

    public boolean isFlagNEnabled() {
        return settings.isMedicationTaskReminderSupported();
    }

    /**
     * The default is 12 × 60 × 60 × 1000 = 43,200,000 ms after the epoch, which is 12:00 GMT.
     * Otherwise the stored seconds string goes through parseTime.
     */
    public Date getDefaultTime() {
        if (settings.getDailyDigestTime() == null || settings.getDailyDigestTime().isEmpty()) {
            // default to noon when no value is set from backend
            return new Date(12 * 60 * 60 * 1000);
        } else {
            return parseTime(settings.getDailyDigestTime());
        }
    }

    public boolean isFlagSEnabled() {
        return settings.receiveFlowsheetTaskRemindersEnabled();
    }

    public boolean isFlagUEnabled() {
        return settings.receiveMedicationTaskRemindersEnabled();
    }

    public boolean isFlagVEnabled() {
        return settings.receiveQuestionnaireTaskRemindersEnabled();
    }

    public boolean isFlagKEnabled() {
        return settings.isEducationTaskReminderSupported();
    }

    /**
     * Sends the submitted object and, only on success, copies each value into the stored settings
     * when that category's changeable check on the stored settings is true, so unchangeable
     * categories keep their loaded values. Inside the listeners, settings means this final
     * parameter; the field is reached through getSettings. With no patient context or patient,
     * nothing is sent and no callback fires.
     */
    private void saveSettings(final NotificationSettings settings) {
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            boolean anyFlag = hasAnyFlag(settings);
            boolean dailyDigestEnabled = settings.receiveDailyDigestEnabled();
            String dailyDigestTime = settings.getDailyDigestTime();
            ToDoService.getInstance().updateSettings(getPatientContext(), anyFlag, dailyDigestEnabled, dailyDigestTime, settings).setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                @Override
                public void onWebServiceComplete(SuccessResponse result) {
                    // Both daily digest fields depend on the same check, isFlagBEnabled.
                    if (isFlagBEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setReceiveDailyDigest(settings.receiveDailyDigestEnabled());
                    }
                    if (isFlagBEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setDailyDigestTime(settings.getDailyDigestTime());
                    }
                    if (isFlagEEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setReceiveGeneralTaskReminders(settings.receiveGeneralTaskRemindersEnabled());
                    }
                    if (isFlagFEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setReceiveMedicationTaskReminders(settings.receiveMedicationTaskRemindersEnabled());
                    }
                    if (isFlagGEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setReceiveQuestionnaireTaskReminders(settings.receiveQuestionnaireTaskRemindersEnabled());
                    }
                    if (isFlagDEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setReceiveFlowsheetTaskReminders(settings.receiveFlowsheetTaskRemindersEnabled());
                    }
                    if (isFlagCEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setReceiveEducationTaskReminders(settings.receiveEducationTaskRemindersEnabled());
                    }
                    if (isFlagPEnabled()) {
                        getSettings(ManageReminderDataFragment.this).setReceiveAppointmentTaskReminders(settings.receiveAppointmentTaskRemindersEnabled());
                    }
                    // Callbacks is null if the fragment detached while the request ran; the stored
                    // settings are updated anyway.
                    if (getCallbacks(ManageReminderDataFragment.this) != null) {
                        getCallbacks(ManageReminderDataFragment.this).onSettingsSaved();
                    }
                }
            }).setErrorListener(new OnWebServiceErrorListener() {

                @Override
                public void onWebServiceError(WebServiceFailedException e) {

                    // getActivity is null once detached, so the toast is skipped then.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.wp_todo_personalize_service_save_notification_settings_failed, Toast.LENGTH_LONG).show();
                    }
                    if (getCallbacks(ManageReminderDataFragment.this) != null) {
                        getCallbacks(ManageReminderDataFragment.this).onSaveFailed();
                    }
                }
            }).run();
        }
    }

    /**
     * Marks the load IN_PROGRESS before the request. Without a patient context the state stays
     * NOT_STARTED and no callback follows.
     */
    private void loadSettings() {
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            loadState = ReminderLoadState.IN_PROGRESS;
            ToDoService.getInstance().fetchSettings(getPatientContext()).setCompleteListener(new OnWebServiceCompleteListener<SettingsResponse>() {
                @Override
                public void onWebServiceComplete(SettingsResponse result) {
                    // The stored object is replaced before the state becomes COMPLETED, so anyone
                    // seeing COMPLETED reads the new values.
                    setSettings(ManageReminderDataFragment.this, result.getSettings(getPatientOf(ManageReminderDataFragment.this)));
                    setLoadState(ManageReminderDataFragment.this, ReminderLoadState.COMPLETED);
                    if (getCallbacks(ManageReminderDataFragment.this) != null) {
                        getCallbacks(ManageReminderDataFragment.this).onSettingsLoaded();
                    }
                }
            }).setErrorListener(new OnWebServiceErrorListener() {

                @Override
                public void onWebServiceError(WebServiceFailedException e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.wp_todo_personalize_service_load_notification_settings_failed, Toast.LENGTH_LONG).show();
                    }
                    // On failure the stored settings keep their previous values, which on a first
                    // load is the empty object from onCreate.
                    setLoadState(ManageReminderDataFragment.this, ReminderLoadState.ERROR);
                    if (getCallbacks(ManageReminderDataFragment.this) != null) {
                        getCallbacks(ManageReminderDataFragment.this).onLoadFailed();
                    }
                }
            }).run();
        }
    }

    /**
     * Reads the string as whole seconds after midnight. Hour and minute are zeroed and SECOND
     * takes the number, which the lenient calendar rolls into hours and minutes, so "45000"
     * becomes 12 h 30 min past midnight. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public Date parseTime(String s) {
        if (s != null && !s.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, Integer.parseInt(s));
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            return calendar.getTime();
        }
        return null;
    }

    public boolean isFlagMEnabled() {
        return settings.isGeneralTaskReminderSupported();
    }

    // seconds since midnight, GMT
    public String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        return Long.toString((calendar.get(Calendar.HOUR_OF_DAY)) * 60 * 60 + (calendar.get(Calendar.MINUTE)) * 60);
    }

    public boolean isValid() {
        if (isFlagJEnabled() && !isFlagBEnabled()) {
            return false;
        }
        if (isFlagMEnabled() && !isFlagEEnabled()) {
            return false;
        }
        if (isFlagKEnabled() && !isFlagCEnabled()) {
            return false;
        }
        if (isFlagNEnabled() && !isFlagFEnabled()) {
            return false;
        }
        if (isFlagOEnabled() && !isFlagGEnabled()) {
            return false;
        }
        if (isFlagLEnabled() && !isFlagDEnabled()) {
            return false;
        }
        if (isFlagIEnabled() && !isFlagPEnabled()) {
            return false;
        }
        return true;
    }

    public void updateReminder(boolean toggled, Date dateTime, boolean flagMSwitchOn, boolean flagNSwitchOn, boolean flagOSwitchOn, boolean flagLSwitchOn, boolean flagKSwitchOn, boolean flagPSwitchOn) {
        boolean flagPIsAppointmentTaskReminderSupported = TodoHelper.hasPersonalizeTimePointForUser(getPatientContext());
        if (flagPIsAppointmentTaskReminderSupported) {
            NotificationSettings settings = new NotificationSettings();
            settings.setReceiveDailyDigest(toggled);
            settings.setDailyDigestTime(formatTime(dateTime));
            settings.setReceiveGeneralTaskReminders(flagMSwitchOn);
            settings.setReceiveMedicationTaskReminders(flagNSwitchOn);
            settings.setReceiveQuestionnaireTaskReminders(flagOSwitchOn);
            settings.setReceiveFlowsheetTaskReminders(flagLSwitchOn);
            settings.setReceiveEducationTaskReminders(flagKSwitchOn);
            settings.setReceiveAppointmentTaskReminders(flagPSwitchOn);

            saveSettings(settings);
        } else {
            callbacks.onSaveFailed();
        }

    }

    public boolean isFlagEEnabled() {
        return settings.isGeneralChangeable();
    }

    public boolean isFlagJEnabled() {
        return settings.isDailyDigestSupported();
    }

    public boolean isFlagDEnabled() {
        return settings.isFlowsheetChangeable();
    }

    public boolean isFlagIEnabled() {
        return settings.isAppointmentTaskReminderSupportedValue();
    }

    public boolean isFlagGEnabled() {
        return settings.isQuestionnaireChangeable();
    }

    /**
     * True when at least one category is changeable; the host exposes this as hasAccessHost.
     */
    public boolean hasAnyChange() {
        return isFlagBEnabled() || isFlagEEnabled() || isFlagCEnabled() || isFlagFEnabled() || isFlagGEnabled() || isFlagDEnabled() || isFlagPEnabled();
    }

    public boolean hasAnyError() {
        return isFlagJEnabled() || hasAnyFlagOther();
    }

    public static ManageReminderDataFragment newInstance(PatientContext patient) {
        ManageReminderDataFragment fragment = new ManageReminderDataFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patient);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The parent fragment, not the activity, must implement Callbacks; any other parent is
     * rejected with IllegalArgumentException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (!(parent instanceof Callbacks)) {
            throw new IllegalArgumentException(parent.toString() + " must implement " + Callbacks.class.getName());
        }
        callbacks = (Callbacks) parent;
    }

    /**
     * setRetainInstance keeps this instance, its settings and its running request across
     * configuration changes, so the load starts once per instance. Both fields are set before
     * loadSettings, which then moves the state to IN_PROGRESS.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        settings = new NotificationSettings();
        loadState = ReminderLoadState.NOT_STARTED;
        loadSettings();
    }

    /**
     * With callbacks cleared, a result arriving while detached only updates the stored state,
     * which getLoadState still reports.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return (PatientContext) getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    /**
     * These static accessors give the anonymous listeners access to the fragment's private state;
     * each setter returns the value it stored.
     */
    public static ReminderLoadState setLoadState(ManageReminderDataFragment manageReminderDataFragment, ReminderLoadState completed) {
        manageReminderDataFragment.loadState = completed;
        return completed;
    }

    public static PatientContext getPatientOf(ManageReminderDataFragment manageReminderDataFragment) {
        return manageReminderDataFragment.getPatientContext();
    }

    public static NotificationSettings setSettings(ManageReminderDataFragment manageReminderDataFragment, NotificationSettings settings) {
        manageReminderDataFragment.settings = settings;
        return settings;
    }

    public static NotificationSettings getSettings(ManageReminderDataFragment manageReminderDataFragment) {
        return manageReminderDataFragment.settings;
    }

    public static Callbacks getCallbacks(ManageReminderDataFragment manageReminderDataFragment) {
        return manageReminderDataFragment.callbacks;
    }
}
