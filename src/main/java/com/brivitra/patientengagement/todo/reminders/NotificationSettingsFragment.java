package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;
import com.brivitra.patientengagement.todo.models.responses.SuccessResponse;
import com.brivitra.patientengagement.todo.models.responses.TimeZoneSettingsResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Retained fragment that loads and saves the user's notification settings.
 */
public class NotificationSettingsFragment extends Fragment {

    /**
     * Uses 0 before loading finishes, 1 once the settings arrive and -1 after a load error;
     * ManageRemindersFragment treats only 1 as loaded.
     */
    private int loadState;
    private boolean saving;
    /**
     * Starts as an empty list in onCreate and is replaced by the server's personalized groups on
     * load; setGroupTime edits its entries in place.
     */
    private List<ScheduleSlot> groups;
    /**
     * Null until the first successful load; updateSetting and updateToggle write into it when
     * their requests succeed.
     */
    private TimeZoneSettings settings;
    private SettingsListener listener;

    public static NotificationSettingsFragment newInstance(PatientContext context) {
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", context);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks to the parent fragment. Each update path ends in either a success callback or a
     * failure callback, and when the permission check in a change method fails, that method calls
     * the failure callback directly.
     */
    public interface SettingsListener{
            void showLoading();
            void onLoadFailed();
            void onSettingsLoaded(String notificationReceivingTimeZoneId);
            void onTimeZoneChanging();
            void onSettingFailed();
            void onSettingUpdated(String id);
            void onGroupTimeUpdated(String id);
            void onToggleUpdated(boolean isOn);
            void onToggleFailed();
    }


    /**
     * Bundle keys that onSaveInstanceState uses for the group list and for a flag marking that a
     * save happened.
     */
    private static final String KeyItems = "companion.notification_groups";
    private static final String KeyRestore = "companion.restoreSuccess";
    /**
     * Saves the notification time-zone title. The local settings copy changes only after the
     * server accepts the new title. On error, a toast is shown if the fragment still has a
     * context, and onSettingFailed is called.
     */
    private void updateSetting(final String id) {
        saving = true;
        if (getPatientContext() == null || getPatientContext().getPatient() == null) {
            return;
        }
        // This is the only update path that shows the loading state before its request.
        listener.showLoading();
        ToDoService.getInstance().updateTimeZoneTitle(
                getPatientContext(),
                id)
                .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                    @Override
                    public void onWebServiceComplete(SuccessResponse response) {
                        // settings is written without a null check, so this path relies on
                        // loadSettings having succeeded earlier.
                        settings.setNotificationTimeZoneTitle(id);
                        saving = false;
                        if(listener != null) {
                            listener.onSettingsLoaded(settings.getNotificationTimeZoneTitle());
                        }
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        if (getContext() != null) {
                            ToastUtil.makeText(getContext(), R.string.wp_todo_settings_footer_servicefailed
                                    , Toast.LENGTH_LONG).show();
                        }
                        saving = false;
                        if(listener != null) {
                            listener.onSettingFailed();
                        }
                    }
                }).run();
    }
    /**
     * Sends the time as a decimal string of seconds, so 28800 becomes "28800"; the matching local
     * group changes only after the server accepts the value.
     */
    private void updateGroupTime(final String groupId, final int timeInSeconds) {
        saving = true;
        if(getPatientContext() == null || getPatientContext().getPatient() == null) {
            return;
        }
        ToDoService.getInstance().updateGroupTime(
                getPatientContext(),
                groupId,
                Integer.toString(timeInSeconds))
                .setCompleteListener(new OnWebServiceCompleteListener<SuccessResponse>() {
                    @Override
                    public void onWebServiceComplete(SuccessResponse response) {
                        setGroupTime(groupId, timeInSeconds);
                        saving = false;
                        if(listener != null) {
                            listener.onSettingUpdated(groupId);
                        }
                    }
                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        if (getContext() != null) {
                            ToastUtil.makeText(getContext(), R.string.wp_todo_personalize_save_failed, Toast.LENGTH_LONG).show();
                        }
                        saving = false;
                        if(listener != null) {
                            // The error path calls onGroupTimeUpdated, the same callback
                            // changeGroupTime uses when permission is missing, and the group's
                            // stored time stays unchanged.
                            listener.onGroupTimeUpdated(groupId);
                        }
                    }
                })
                .run();
    }
    /**
     * On success the listener receives the value read back from settings after it is stored, not
     * the raw argument.
     */
    private void updateToggle(final boolean isOn){
        saving = true;
        if(getPatientContext() == null || getPatientContext().getPatient() == null) {
            return;
        }
        ToDoService.getInstance().updateAlertWhenTimeZoneDiffers(
                getPatientContext(),
                isOn).setCompleteListener(
                new OnWebServiceCompleteListener<SuccessResponse>() {
                    @Override
                    public void onWebServiceComplete(SuccessResponse response) {
                        settings.setAlertWhenTimeZoneDiffers(isOn);
                        saving = false;
                        if(listener != null) {
                            listener.onToggleUpdated(settings.isAlertWhenTimeZoneDiffers());
                        }
                    }
                }).setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        if (getContext() != null) {
                            ToastUtil.makeText(getContext(), R.string.wp_todo_settings_footer_servicefailed
                                    , Toast.LENGTH_LONG).show();
                        }
                        saving = false;
                        if(listener != null) {
                            listener.onToggleFailed();
                        }
                    }
                }).run();
    }
    /**
     * Without a patient this returns before any request, leaving loadState at 0. On success,
     * groups and settings are replaced, loadState becomes 1, and the listener gets
     * onTimeZoneChanging. On error, loadState becomes -1, onLoadFailed is called, and a toast is
     * shown through the activity if one is attached.
     */
    private void loadSettings() {

        if(getPatientContext() == null || getPatientContext().getPatient() == null) {
            return;
        }
        ToDoService.getInstance().fetchTimeZoneSettings(getPatientContext())
                .setCompleteListener(new OnWebServiceCompleteListener<TimeZoneSettingsResponse>() {
                    @Override
                    public void onWebServiceComplete(TimeZoneSettingsResponse response) {
                        groups = response.getPersonalizedGroups();
                        settings = response.buildTimeZoneSettings();
                        loadState = 1; //LOADED
                        if(listener != null) {
                            listener.onTimeZoneChanging();
                        }
                    }
                }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException e) {
                if (getActivity() != null) {
                    ToastUtil.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
                }
                loadState = -1; //ERROR
                if(listener != null) {
                    listener.onLoadFailed();
                }
            }
        }).run();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if(parent instanceof SettingsListener) {
            listener = (SettingsListener) parent;
        }
        else {
            throw new IllegalArgumentException(parent.toString()
                    + " must implement " + SettingsListener.class.getName());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps groups, settings and loadState when the activity is
        // re-created, and onCreate is not called again then, so the settings are loaded only once.
        setRetainInstance(true);

                groups = new ArrayList<>();
                loadState = 0; //NOT_LOADED
                saving = false;
                loadSettings();

    }
    @Override
    public void onDetach() {
        super.onDetach();
        // After this, response callbacks that arrive late skip the listener through their null
        // checks.
        listener = null;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KeyItems,(ArrayList<? extends Parcelable>) groups);
        outState.putBoolean(KeyRestore, true);
    }

    public int getLoadState() {
        return loadState;
    }
    public List<ScheduleSlot> getGroups() {
        return groups;
    }
    public TimeZoneSettings getSettings() {
        return settings;
    }

    /**
     * @return True while a save request is in progress.
     */
    public boolean isSaving() {
        return saving;
    }

    private PatientContext getPatientContext() {
        return getArguments() != null && getArguments().containsKey(
                "ToDo_PatientContext") ?
                (PatientContext) getArguments().getParcelable(
                        "ToDo_PatientContext") : null;
    }

    /**
     * Sets the personalized time for the given group.
     * @param groupId the id for the group whose time should be modified.
     * @param timeInSeconds The amount of seconds from midnight.
     */
    private void setGroupTime(String groupId, int timeInSeconds) {
        // groupId must parse as a long, or Long.valueOf throws NumberFormatException; the slot is
        // found by comparing it with each slot's number.
        long destinationId = Long.valueOf(groupId);
        ScheduleSlot scheduleSlot = null;
        for(ScheduleSlot item : groups) {
            if(item.getNumber() == destinationId) {
                scheduleSlot = item;
                break;
            }
        }
        // Builds today's UTC date at midnight plus the given seconds: the lenient Calendar carries
        // an overflowing SECOND into minutes and hours, so 3600 gives 01:00:00 UTC and 45000 gives
        // 12:30:00 UTC. The millisecond field is never reset and keeps the value captured by
        // getInstance.
        Calendar utc = Calendar.getInstance();
        utc.setTimeZone(TimeZone.getTimeZone("GMT")); //UTC

        utc.set(Calendar.HOUR_OF_DAY, 0);
        utc.set(Calendar.MINUTE, 0);
        utc.set(Calendar.SECOND, timeInSeconds);
        scheduleSlot.setPersonalizedTime(utc.getTime());
    }


    /**
     * Needs the personalize-time permission; without it, no request is made and onSettingFailed is
     * called at once.
     */
    public void changeSetting(String id) {
        if(TodoHelper.hasPersonalizeTimePoint(getPatientContext())) {
            updateSetting(id);
        } else {
            listener.onSettingFailed();
        }
    }

    /**
     * Without the permission, the listener gets onGroupTimeUpdated directly, the same call the
     * request's error path makes.
     */
    public void changeGroupTime(String id, int time) {
        if(TodoHelper.hasPersonalizeTimePoint(getPatientContext())) {
            updateGroupTime(id, time);
        }else {
            listener.onGroupTimeUpdated(id);
        }
    }
    /**
     * Uses the per-user permission check, unlike changeSetting and changeGroupTime.
     */
    public void changeToggle(boolean isOn){
        if(TodoHelper.hasPersonalizeTimePointForUser(getPatientContext())) {
            updateToggle(isOn);
        }else {
            listener.onToggleFailed();
        }
    }

    /**
     * The contract ManageRemindersFragment requires of its parent fragment, which it reads for
     * groups and load state. This fragment's public getters and change methods have the same
     * signatures as the matching members here.
     */
    public static interface SettingsDataProvider {
        List<ScheduleSlot> getGroups();
        List<ListEntry.ListEntryHolder> getGroupItems(String destinationId);
        TimeZoneSettings getSettings();
        int getLoadState();
        boolean hasAccess();

        void changeSetting(String timeZoneId);
        void changeGroupTime(String groupId, int timeInSeconds);
        void changeToggle(boolean enabled);
    }
}
