/*
 * Hosts the reminder-schedule screen as two child fragments: a NotificationSettingsFragment that
 * loads and saves schedule settings, and a ManageRemindersFragment that shows them. Settings
 * callbacks from the first are passed to the second, and change requests from the second (toggle,
 * group time, time zone) are passed to the first, each setting settingUpdated. In onCreate the
 * patient's cached task list is grouped by bucket number before the child fragments are set up,
 * and getGroupItems answers from that grouping. The time picker is shown by this fragment, which
 * forwards its callbacks to the row that asked for it. When the fragment stops, it reports OK or
 * CANCEL to its target fragment depending on settingUpdated.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.cells.TodoHostResultListener;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.MedicationGroup;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.ScopedCache;
import com.brivitra.patientengagement.todo.models.TaskHost;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.TimeZoneSettings;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.shared.TimePickerFragment;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ManageScheduleHostFragment extends Fragment implements NotificationSettingsFragment.SettingsDataProvider,
        NotificationSettingsFragment.SettingsListener,
        ManageRemindersFragment.ReminderChangeListener,
        TimePickerFragment.TimePickerListener {

    /**
     * Set in onAttach; changeSetting checks both the reference and its referent before launching
     * another screen.
     */
    private WeakReference<IComponentHost> hostRef;
    /**
     * Found by tag or created in setupChildFragments; most delegating methods below use it without
     * a null check, so they rely on onCreate having run.
     */
    private NotificationSettingsFragment dataFragment;
    private ManageRemindersFragment displayFragment;

    /**
     * Keys are decimal bucket numbers, such as "3", matching the Long.toString(slot number) that
     * ScheduleBucketViewHolder passes to getGroupItems.
     */
    private Map<String, List<ListEntry.ListEntryHolder>> tasksByBucket = new HashMap<>();

    /**
     * Becomes true when a change request is made, not when a save completes; it survives
     * recreation through onSaveInstanceState and decides the result sent in onStop.
     */
    private boolean settingUpdated = false;

    /**
     * The row that opened the current time picker; it is kept only until onTimePickerClosed clears
     * it.
     */
    private TimePickerFragment.TimePickerListener timePickerListener;

    public ManageScheduleHostFragment() {
    }

    /**
     * The patient context is stored under the same key that getPatientContext reads back, so the
     * context survives fragment recreation.
     */
    public static Fragment newInstance(PatientContext patientContext) {
        Fragment fragment = new ManageScheduleHostFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    private void indexTasksByBucket(List<ListEntry.ListEntryHolder> holders) {
        for (ListEntry.ListEntryHolder holder : holders) {
            String bucketNumber = null;
            if (holder.getItem() instanceof TodoItem) {
                TodoItem item = (TodoItem) holder.getItem();
                if (item.getBucket() != null) {
                    bucketNumber = String.valueOf(item.getBucket().getNumber());
                }
            } else if (holder.getItem() instanceof MedicationTask) {
                MedicationTask item = (MedicationTask) holder.getItem();
                if (item.getBucket() != null) {
                    bucketNumber = String.valueOf(item.getBucket().getNumber());
                }
            } else if (holder.getItem() instanceof MedicationGroup) {
                MedicationGroup item = (MedicationGroup) holder.getItem();
                if (item.getBucket() != null) {
                    bucketNumber = String.valueOf(item.getBucket().getNumber());
                }
            }

            // Filters out the null bucketNumber left by unmatched items.
            if (!StringUtils.isNullOrWhiteSpace(bucketNumber)) {
                List<ListEntry.ListEntryHolder> perBucket = tasksByBucket.get(bucketNumber);
                if (perBucket == null) {
                    perBucket = new LinkedList<>();
                    tasksByBucket.put(bucketNumber, perBucket);
                }
                perBucket.add(holder);
            }
        }

        // re-enable access to displayFragment once we have finished indexing
        setAccessibilityImportant(true);
    }

    // Hides the display fragment from accessibility services while another screen is shown on top of it
    private void setAccessibilityImportant(final boolean important) {
        // AUTO restores normal accessibility and requestFocus moves focus back onto the list.
        // Either branch does nothing when the display fragment or its view does not exist yet.
        if (important && displayFragment != null && displayFragment.getView() != null) {
            displayFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            displayFragment.getView().requestFocus();
        } else if (displayFragment != null && displayFragment.getView() != null) {
            // NO_HIDE_DESCENDANTS hides the view and all of its children, so screen readers skip
            // the list underneath.
            displayFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Looks up each child by tag before creating it, so fragments restored after recreation are
     * reused rather than added a second time.
     */
    private void setupChildFragments() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction tx = manager.beginTransaction();

        dataFragment = (NotificationSettingsFragment) manager.findFragmentByTag("ToDo.reminders.ManageScheduleDataFragment");
        if (dataFragment == null) {
            dataFragment = NotificationSettingsFragment.newInstance(getPatientContext());
        }
        if (!dataFragment.isAdded()) {
            // Both children go into the same container; the data fragment is added first.
            tx.add(R.id.wp_schedule_fragment_container, dataFragment, "ToDo.reminders.ManageScheduleDataFragment");
        }

        displayFragment = (ManageRemindersFragment) manager.findFragmentByTag("ToDo.reminders.ManageScheduleDisplayFragment");
        if (displayFragment == null) {
            displayFragment = ManageRemindersFragment.newInstance(getPatientContext());
        }
        if (!displayFragment.isAdded()) {
            tx.add(R.id.wp_schedule_fragment_container, displayFragment, "ToDo.reminders.ManageScheduleDisplayFragment");
        }

        // Commits only when something was added. executePendingTransactions runs the adds
        // immediately, so the children are attached before the host's later callbacks use them.
        if (!tx.isEmpty()) {
            tx.commit();
            manager.executePendingTransactions();
        }
    }

    /**
     * Returns null when there are no arguments or the key is missing; onCreate checks for that
     * case before reading the task cache.
     */
    private PatientContext getPatientContext() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("ToDo_PatientContext")) {
            return args.getParcelable("ToDo_PatientContext");
        }
        return null;
    }


    @Override
    public int getLoadState() {
        // Answered by the data fragment, which owns the loading state.
        return dataFragment.getLoadState();
    }

    @Override
    public void showLoading() {
        displayFragment.onTimeZoneChanging();
    }

    /**
     * Items are refreshed first, then the time-zone label is refreshed with the time string
     * supplied by the data fragment.
     */
    @Override
    public void onSettingsLoaded(final String time) {
        // Show contents
        displayFragment.refreshAllItems();
        displayFragment.refreshTimeZone(time);
    }

    @Override
    public void onSettingUpdated(final String time) {
        displayFragment.onGroupChanged(time);
    }

    @Override
    public void onTimeZoneChanging() {
        displayFragment.refreshAll();
    }

    @Override
    public void onToggleUpdated(boolean refresh) {
        displayFragment.refreshAlertTimeZone(refresh);
    }

    @Override
    public void onGroupTimeUpdated(String groupId) {
        displayFragment.refreshGroupItem(groupId);
    }

    @Override
    public void onSettingFailed() {
        displayFragment.refreshAlert();
    }

    @Override
    public boolean onTimeSet(TimePickerFragment timePicker, int hourOfDay, int minute) {
        if (timePickerListener != null) {
            timePickerListener.onTimeSet(timePicker, hourOfDay, minute);
        }
        return true;
    }

    @Override
    public void onTimePickerClosed(final boolean timePickerWasOpen) {
        // The listener is cleared after forwarding, so every picker needs a fresh onItemChanged
        // call to reach a row.
        if (timePickerListener != null) {
            timePickerListener.onTimePickerClosed(timePickerWasOpen);
            timePickerListener = null;
        }
    }

    @Override
    public void changeSetting(String timeZoneKey) {
        // Does nothing if the activity has been released. Otherwise it hides the list from
        // accessibility while the selection screen is on top and makes this fragment the target,
        // so the selection can be delivered back.
        if (hostRef != null && hostRef.get() != null) {
            // Need to show list of time zones and pass timeZoneKey as parameter
            TimeZoneItem currentTiemZone = new TimeZoneItem(timeZoneKey);
            Fragment timeZoneSelectionFragment = TimeZoneSelectionFragment.newInstance(getPatientContext(), this, currentTiemZone);
            setAccessibilityImportant(false);
            timeZoneSelectionFragment.setTargetFragment(ManageScheduleHostFragment.this, 0);
            hostRef.get().launchComponentFragment(timeZoneSelectionFragment, NavigationType.DRILLDOWN);

        }
    }

    /**
     * Sends the selected title to the data fragment and caches the item under the patient's
     * identifier with the to-do time-zone key. It then makes the list accessible again because the
     * selection screen is leaving.
     */
    public void saveTimeZoneSelection(TimeZoneItem timeZoneItem) {
        settingUpdated = true;
        dataFragment.changeSetting(timeZoneItem.getTitle());

        ScopedCache.putValue("ToDo.ToDoDataHolder#KEY_TO_DO_TIMEZONE",
                timeZoneItem,
                getPatientContext().getPatient().getIdentifier());

        setAccessibilityImportant(true);
    }

    @Override
    public void changeToggle(boolean refresh) {
        // Marked before delegating, so onStop reports OK even if this is the only change.
        settingUpdated = true;
        dataFragment.changeToggle(refresh);
    }

    @Override
    public void changeGroupTime(String groupId, int timeInSeconds) {
        settingUpdated = true;
        // timeInSeconds arrives already converted and wrapped into 0..86399 by
        // ScheduleBucketViewHolder.onTimeSet.
        dataFragment.changeGroupTime(groupId, timeInSeconds);
    }

    @Override
    public boolean hasAccess() {
        // Returns the data fragment's isSaving; ScheduleBucketViewHolder opens the time picker
        // only while this is false.
        return dataFragment.isSaving();
    }

    @Override
    public void onToggleFailed() {
        displayFragment.refreshAlert();
    }

    @Override
    public void onLoadFailed() {
        displayFragment.refreshIfReady();
    }

    @Override
    public List<ScheduleSlot> getGroups() {
        return dataFragment.getGroups();
    }

    @Override
    public TimeZoneSettings getSettings() {
        return dataFragment.getSettings();
    }

    @Override
    public List<ListEntry.ListEntryHolder> getGroupItems(String groupId) {
        // Returns a new list with hidden holders removed; for example, a bucket holding three
        // holders with one hidden yields two. An unknown groupId yields an immutable empty list.
        List<ListEntry.ListEntryHolder> filtered = tasksByBucket.get(groupId);
        if (filtered == null) {
            filtered = Collections.emptyList();
        } else {
            List<ListEntry.ListEntryHolder> visibleFiltered = new LinkedList<>();
            for (ListEntry.ListEntryHolder holder : filtered) {
                if (!holder.isHidden()) {
                    visibleFiltered.add(holder);
                }
            }
            filtered = visibleFiltered;
        }
        return filtered;
    }

    @Override
    public void onItemChanged(int hourNormalized, int minuteNormalized, TimePickerFragment.TimePickerListener listener) {
        // The row's listener is stored and this fragment is registered with the picker, so
        // callbacks arrive here first and are forwarded. The picker opens preset to the hour and
        // minute currently shown in the row.
        timePickerListener = listener;
        TimePickerFragment.newInstance(hourNormalized, minuteNormalized, TimePickerFragment.TimePickerType.All, null)
                .setPositiveText(getString(R.string.wp_generic_ok))
                .setNegativeText(getString(R.string.wp_todo_personalize_timepicker_cancel))
                .setListener(this).show(getFragmentManager(), ".companion.ManageScheduleHostFragment#timePicker");
    }

    public void updateTitle() {
        // Restores the title and makes the list accessible again, the same steps the time-zone
        // flow uses when it returns.
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_schedule_act_title);
        setAccessibilityImportant(true);
    }

    public void refreshDisplaySettings() {
        // Passes straight through to the display fragment's adapter state.
        displayFragment.setAdapterEnabled(true);
    }

    //@region LifeCycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is set here and again in onResume, so it is restored after returning from a
        // screen that changed it.
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_schedule_act_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host activity that does not implement IComponentHost fails immediately with a
        // RuntimeException.
        if (context instanceof IComponentHost) {
            hostRef = new WeakReference<>((IComponentHost) context);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IComponentHost");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the flag so a result reported after recreation still reflects changes made
        // earlier.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("ManageScheduleHostFragment_Key_Setting_Updated"))) {
            settingUpdated = savedInstanceState.getBoolean("ManageScheduleHostFragment_Key_Setting_Updated");
        }

        // Without a patient or a cached task list the map stays empty and every getGroupItems call
        // returns an empty list.
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            ListEntry listEntry = (ListEntry) ScopedCache.getValue("ToDo.ToDoDataHolder#KEY_TO_DO_TASKS",
                    getPatientContext().getPatient().getIdentifier());
            if (listEntry != null) {
                indexTasksByBucket(listEntry.getHolders());
            }
        }

        // Runs after indexing so the child fragments can ask for group items as soon as they are
        // attached.
        setupChildFragments();
        // Enabling the options menu is what makes onPrepareOptionsMenu run, and that method clears
        // any menu items contributed by others.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds the container that both child fragments are added to.
        return inflater.inflate(R.layout.wp_todo_manage_reminder_schedule_fragment, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.wp_todo_personalize_reminder_schedule_act_title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under the same key that onCreate checks.
            outState.putBoolean("ManageScheduleHostFragment_Key_Setting_Updated", settingUpdated);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Fragment target = getTargetFragment();
        if (target != null && target instanceof TodoHostResultListener) {
            ((TodoHostResultListener) target).onResult(settingUpdated ? TaskHost.MANAGE_REMINDER_SCHEDULE_HOST : TaskHost.MANAGE_REMINDER_SCHEDULE_HOST,
                    (settingUpdated ? DialogResult.OK : DialogResult.CANCEL),
                    null);
        }
    }

    //@endregion
}
