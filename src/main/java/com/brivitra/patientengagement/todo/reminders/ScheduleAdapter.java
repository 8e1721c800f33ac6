/*
 * Lays out the schedule list with a header at position 0, one row per ScheduleSlot at positions
 * 1..n, and a final time-zone row when the organization has time-zone customization enabled. Slots
 * and settings are read from the SettingsDataProvider on every call rather than copied, so counts
 * and bindings follow the provider after a notify. Partial updates carry ScheduleChange payloads
 * and only affect the time-zone row. Listeners are set after construction; until the data listener
 * is set, no header or slot rows are counted or bound.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PatientContext patientContext;
    private NotificationSettingsFragment.SettingsDataProvider dataListener;
    private ManageRemindersFragment.ReminderChangeListener displayListener;
    private Fragment hostFragment;

    /**
     * Public flag that a full bind passes to the time-zone row; partial
     * AlertWhenTimeZoneDifferDidChange updates set the checkbox directly instead.
     */
    public boolean alertWhenTimeZoneDiffers;

    /**
     * Read once in the constructor, so a later change to the feature flag does not alter the row
     * count.
     */
    private boolean timeZoneFeatureEnabled;

    /**
     * The int values, not the ordinals, are the view types that RecyclerView passes back to
     * onCreateViewHolder.
     */
    public enum ScheduleViewType {
        Header(1),
        ScheduleList(2),
        TimeZoneSection(3);

        private int value;

        ScheduleViewType(int value) {
            this.value = value;
        }
    }

    public enum ScheduleChangeType {
        AlertWhenTimeZoneDifferDidChange,
        NotificationTimeZoneIsChanging,
        NotificationTimeZoneDidChange
    }

    /**
     * The payload is read as a boolean for AlertWhenTimeZoneDifferDidChange and as a String
     * time-zone name for NotificationTimeZoneDidChange, and it is ignored for
     * NotificationTimeZoneIsChanging.
     */
    public class ScheduleChange {
        private Object payload;
        private ScheduleChangeType type;

        public ScheduleChangeType getType() {
            return type;
        }

        public Object getPayload() {
            return payload;
        }

        public ScheduleChange(ScheduleChangeType type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    /**
     * Dereferences context and its organization immediately, so a null PatientContext fails here.
     */
    public ScheduleAdapter(PatientContext context, Fragment fragment) {
        patientContext = context;
        hostFragment = fragment;
        timeZoneFeatureEnabled = context.getOrganization().isFeatureAvailable(SupportedFeature.MYC3_TIMEZONE_CUSTOMIZATION);
    }

    /**
     * This is the last index. With four groups plus the header and the time-zone row, there are 6
     * items, so this returns 5.
     */
    public int getTimeZonePosition() {
        return getItemCount() - 1;
    }

    public void setDataListener(NotificationSettingsFragment.SettingsDataProvider dataListener) {
        this.dataListener = dataListener;
    }

    public void setDisplayListener(ManageRemindersFragment.ReminderChangeListener displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public int getItemCount() {
        // Example: four groups give 4 + 1 = 5, and the feature flag makes 6. With no data listener
        // but the feature enabled, the count is 1.
        int dataCount = 0;
        if (dataListener != null) {
            dataCount = dataListener.getGroups().size() + 1; // The + 1 accounts for the header cell
        }
        if (timeZoneFeatureEnabled) {
            dataCount += 1; // bottom section for time zone support
        }
        return dataCount;
    }

    /**
     * Matches the parsed id against slot numbers rather than list indexes and adds 1 for the
     * header. For example, slots numbered 1, 2, 4 and id "4" give position 3. It returns -1 when
     * nothing matches or there is no listener, and Long.valueOf throws for a non-numeric id.
     */
    public int findPositionForId(String id) {
        if (dataListener != null) {
            long scheduleId = Long.valueOf(id);
            List<ScheduleSlot> buckets = dataListener.getGroups();
            for (int i = 0; i < buckets.size(); i++) {
                ScheduleSlot slot = buckets.get(i);
                if (slot.getNumber() == scheduleId) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ScheduleViewType.Header.value;
        if (position == 0) {
            type = ScheduleViewType.Header.value;
        } else if (position > dataListener.getGroups().size()) {
            type = ScheduleViewType.TimeZoneSection.value;
        } else {
            type = ScheduleViewType.ScheduleList.value;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unrecognised viewType falls through and returns null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ScheduleViewType.Header.value) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_cpn_manage_reminders_header_fragment, parent, false);
            holder = new ScheduleHeaderViewHolder(view);
        } else if (viewType == ScheduleViewType.ScheduleList.value) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_cpn_manage_reminders_group_cell, parent, false);
            holder = new ScheduleBucketViewHolder(view, dataListener, displayListener, patientContext);
        } else if (viewType == ScheduleViewType.TimeZoneSection.value) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_cpn_time_zone_settings_fragment, parent, false);
            holder = new NotificationTimeZoneViewHolder(view, dataListener, patientContext);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped entirely until a data listener is set. Row position p shows
        // groups.get(p - 1) because of the header.
        if (dataListener != null) {
            if (position == 0) {
                bindHelpText(holder);
            } else if (position > dataListener.getGroups().size()) {
                // Time zone section
                TimeZoneSettings settings = dataListener.getSettings();
                NotificationTimeZoneViewHolder timeZoneViewHolder = (NotificationTimeZoneViewHolder) holder;
                timeZoneViewHolder.bind(settings, alertWhenTimeZoneDiffers);
            } else {
                ScheduleSlot bucket = dataListener.getGroups().get(position - 1);
                ScheduleBucketViewHolder bucketViewHolder = (ScheduleBucketViewHolder) holder;
                bucketViewHolder.bind(bucket);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Non-empty payloads are applied only to the
        // time-zone row, in the order given, and are ignored for any other position.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (position > dataListener.getGroups().size()) {
                // Assumes every payload was built with createChange; any other object type would
                // fail the cast at runtime.
                List<ScheduleChange> changes = (List<ScheduleChange>)(List<?>)payloads;
                for (ScheduleChange change : changes) {
                    // State Change
                    if (change.getType() == ScheduleChangeType.AlertWhenTimeZoneDifferDidChange) {
                        NotificationTimeZoneViewHolder timeZoneViewHolder = (NotificationTimeZoneViewHolder) holder;
                        timeZoneViewHolder.setAlertChecked((boolean) change.getPayload());
                    } else if (change.getType() == ScheduleChangeType.NotificationTimeZoneDidChange) {
                        NotificationTimeZoneViewHolder timeZoneViewHolder = (NotificationTimeZoneViewHolder) holder;
                        timeZoneViewHolder.bindTimeZoneName((String) change.getPayload());
                    } else if (change.getType() == ScheduleChangeType.NotificationTimeZoneIsChanging) {
                        NotificationTimeZoneViewHolder timeZoneViewHolder = (NotificationTimeZoneViewHolder) holder;
                        timeZoneViewHolder.showLoading();
                    }
                }
            }
        }
    }

    /**
     * Chooses one of three texts: a no-security message when the patient has no personalizable
     * time point, a text formatted with the patient's nickname for a proxy, and the general help
     * text otherwise.
     */
    private void bindHelpText(RecyclerView.ViewHolder holder) {
        String headerText;
        if (!TodoHelper.hasPersonalizeTimePoint(patientContext)) {
            headerText = hostFragment.getContext().getString(R.string.wp_todo_personalize_onoff_no_security);
        } else if (patientContext.isPatientProxy()) {
            String nickname = patientContext.getPatient().getNickname();
            headerText = String.format(hostFragment.getContext().getString(R.string.wp_todo_personalize_schedule_helptext_patient), nickname);
        } else {
            headerText = hostFragment.getContext().getString(R.string.wp_todo_personalize_schedule_helptext);
        }
        ScheduleHeaderViewHolder scheduleHeaderViewHolder = (ScheduleHeaderViewHolder) holder;
        scheduleHeaderViewHolder.setHeaderText(headerText);
    }

    public List<Integer> buildScheduleNumbers() {
        // The numbers are list positions, not slot numbers; three groups give [1, 2, 3] whatever
        // the slots' own numbers are.
        int groupSize = dataListener.getGroups().size();
        List<Integer> scheduleNumbers = new ArrayList<>();
        for (int i = 0; i < groupSize; i++) {
            scheduleNumbers.add(i + 1); //numbers are one-indexed
        }
        return scheduleNumbers;
    }

    /**
     * ScheduleChange is an inner class, so it needs an adapter instance; this gives callers a way
     * to build one.
     */
    public ScheduleChange createChange(ScheduleChangeType type, Object payload) {
        return new ScheduleChange(type, payload);
    }
}
