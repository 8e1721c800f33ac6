/*
 * Screen-level fragment that adds the data and display child fragments and connects them. Queries
 * from the display fragment go to the data fragment, and the data fragment's load and save
 * callbacks become show calls on the display fragment. It also passes time-picker results to
 * whoever opened the picker and opens the schedule screen. A ViewModel records whether anything
 * changed, so that onStop can report OK or CANCEL to this fragment's own target.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.enums.ReminderLoadState;
import com.brivitra.patientengagement.todo.cells.TodoHostResultListener;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.TaskHost;
import com.brivitra.patientengagement.todo.shared.TimePickerFragment;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Both children are created in onCreate, so every delegate below assumes onCreate has run.
 */
public class ManageReminderHostFragment extends Fragment implements ManageReminderDataFragment.Callbacks, ManageReminderDisplayFragment.DisplayListener, ManageReminderDisplayFragment.ActionListener, TimePickerFragment.TimePickerListener, TodoHostResultListener {
    private static String TIME_PICKER_TAG = "ToDo.reminders.ManageReminderHostFragment.TimePicker";

    /**
     * Held weakly so this fragment does not keep the host activity reachable; openSchedule checks
     * it before use.
     */
    private WeakReference<IComponentHost> hostRef;
    private ManageReminderDataFragment dataFragment;
    private ManageReminderDisplayFragment displayFragment;
    private ManageReminderViewModel viewModel;
    /**
     * Listener of the picker currently open, set by showTimePicker and cleared when that picker
     * closes.
     */
    private TimePickerFragment.TimePickerListener timePickerListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement IComponentHost, or attaching fails with RuntimeException.
        if (!(context instanceof IComponentHost)) {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
        this.hostRef = new WeakReference<IComponentHost>((IComponentHost)context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are added before the ViewModel is fetched. The ViewModel is scoped to this
        // fragment, so its dirty flag survives configuration changes. setHasOptionsMenu lets
        // onPrepareOptionsMenu be called.
        addChildFragments();
        setHasOptionsMenu(true);
        this.viewModel = ViewModelProviders.of(this).get(ManageReminderViewModel.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_cpn_manage_reminders_activity, container, false);
    }

    /**
     * Each child is looked up by tag first, so after recreation the retained data fragment and the
     * restored display fragment are reused rather than duplicated. Only children not yet added are
     * added, both into the same container. A commit happens only when the transaction holds an
     * add, and executePendingTransactions runs it immediately.
     */
    private void addChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        this.dataFragment = (ManageReminderDataFragment) fm.findFragmentByTag("ToDo.reminders.ManageReminderDataFragment");
        if (this.dataFragment == null) {
            this.dataFragment = ManageReminderDataFragment.newInstance(getPatientContext());
        }
        if (!this.dataFragment.isAdded()) {
            ft.add(R.id.wp_cpn_manage_reminders_fragment, this.dataFragment, "ToDo.reminders.ManageReminderDataFragment");
        }
        this.displayFragment = (ManageReminderDisplayFragment) fm.findFragmentByTag("ToDo.reminders.ManageReminderDisplayFragment");
        if (this.displayFragment == null) {
            this.displayFragment = ManageReminderDisplayFragment.newInstance(getPatientContext());
        }
        if (!this.displayFragment.isAdded()) {
            ft.add(R.id.wp_cpn_manage_reminders_fragment, this.displayFragment, "ToDo.reminders.ManageReminderDisplayFragment");
        }
        if (!ft.isEmpty()) {
            ft.commit();
            fm.executePendingTransactions();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_act_title);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every item so no other menu entries appear on this screen.
        menu.clear();
    }

    /**
     * This and the following overrides forward one to one to the data fragment, mostly to the same
     * name without the Host suffix. hasAccessHost maps to hasAnyChange and isFlagFEnabledHostValue
     * to isFlagFEnabled. All of them read the stored settings, which stay empty until the load
     * completes.
     */
    @Override
    public ReminderLoadState getLoadState() {
        return this.dataFragment.getLoadState();
    }

    @Override
    public boolean isFlagJEnabledHost() {
        return dataFragment.isFlagJEnabled();
    }

    @Override
    public boolean isFlagSEnabledHost() {
        return dataFragment.isFlagSEnabled();
    }

    @Override
    public boolean isFlagUEnabledHost() {
        return dataFragment.isFlagUEnabled();
    }

    @Override
    public boolean isFlagPEnabledXHost() {
        return dataFragment.isFlagPEnabledX();
    }

    @Override
    public boolean isFlagGEnabledHost() {
        return dataFragment.isFlagGEnabled();
    }

    @Override
    public boolean isFlagPEnabledHost() {
        return dataFragment.isFlagPEnabled();
    }

    @Override
    public boolean isFlagIEnabledHost() {
        return dataFragment.isFlagIEnabled();
    }

    @Override
    public boolean hasAnyFlagOtherHost() {
        return dataFragment.hasAnyFlagOther();
    }

    @Override
    public boolean isFlagOEnabledHost() {
        return dataFragment.isFlagOEnabled();
    }

    @Override
    public boolean isFlagMEnabledHost() {
        return dataFragment.isFlagMEnabled();
    }

    @Override
    public boolean hasAnyErrorHost() {
        return dataFragment.hasAnyError();
    }

    @Override
    public boolean isFlagFEnabledHostValue() {
        return dataFragment.isFlagFEnabled();
    }

    @Override
    public boolean isFlagQEnabledYHost() {
        return dataFragment.isFlagQEnabledY();
    }

    @Override
    public boolean isFlagDEnabledHost() {
        return dataFragment.isFlagDEnabled();
    }

    @Override
    public boolean isFlagKEnabledHost() {
        return dataFragment.isFlagKEnabled();
    }

    @Override
    public boolean isFlagCEnabledHost() {
        return dataFragment.isFlagCEnabled();
    }

    @Override
    public boolean isFlagTEnabledHost() {
        return dataFragment.isFlagTEnabled();
    }

    @Override
    public boolean isFlagBEnabledHost() {
        return dataFragment.isFlagBEnabled();
    }

    @Override
    public boolean isFlagREnabledZHost() {
        return dataFragment.isFlagREnabledZ();
    }

    @Override
    public boolean isFlagEEnabledHost() {
        return dataFragment.isFlagEEnabled();
    }

    @Override
    public boolean hasAccessHost() {
        return dataFragment.hasAnyChange();
    }

    @Override
    public boolean isFlagLEnabledHost() {
        return dataFragment.isFlagLEnabled();
    }

    @Override
    public boolean isFlagVEnabledHost() {
        return dataFragment.isFlagVEnabled();
    }

    @Override
    public boolean isFlagNEnabledHost() {
        return dataFragment.isFlagNEnabled();
    }

    @Override
    public void updateReminder(boolean toggled, Date dateTime, boolean flagMSwitchOn, boolean flagNSwitchOn, boolean flagOSwitchOn, boolean flagLSwitchOn, boolean flagKSwitchOn, boolean flagPSwitchOn) {
        // The dirty flag is set before the save is tried, so the OK reported in onStop does not
        // depend on the save's outcome.
        viewModel.setDirty(true);
        dataFragment.updateReminder(toggled, dateTime, flagMSwitchOn, flagNSwitchOn, flagOSwitchOn, flagLSwitchOn, flagKSwitchOn, flagPSwitchOn);
    }

    /**
     * Uses the same argument key as the data fragment, so the context can be passed on to both
     * children and to the schedule screen.
     */
    public static Fragment newInstance(PatientContext patient) {
        Fragment frag = new ManageReminderHostFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patient);
        frag.setArguments(args);
        return frag;
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    /**
     * NO_HIDE_DESCENDANTS keeps accessibility services from reading the display view while the
     * schedule screen covers it, and AUTO restores the default. Does nothing before the display
     * view exists.
     */
    private void setChildrenAccessible(boolean accessible) {
        if (accessible) {
            if (this.displayFragment != null && this.displayFragment.getView() != null) {
                this.displayFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                return;
            }
            return;
        }
        if (this.displayFragment != null && this.displayFragment.getView() != null) {
            this.displayFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }


    /**
     * The four data callbacks map one to one onto the display fragment's show methods.
     */
    @Override
    public void onSaveFailed() {
        displayFragment.showSaveError();
    }

    @Override
    public void onSettingsLoaded() {
        displayFragment.showLoaded();
    }

    @Override
    public void onLoadFailed() {
        displayFragment.showLoadError();
    }

    @Override
    public void onSettingsSaved() {
        displayFragment.showSaved();
    }

    /**
     * Forwards to the listener registered by showTimePicker; with none registered it returns true.
     */
    @Override
    public boolean onTimeSet(TimePickerFragment timePickerFrag, int hour, int minute) {
        if (timePickerListener != null) {
            return timePickerListener.onTimeSet(timePickerFrag, hour, minute);
        }
        return true;
    }

    @Override
    public void onTimePickerClosed(boolean selected) {
        // The listener is cleared after the close, so each picker's result reaches only the caller
        // that opened it.
        if (timePickerListener != null) {
            timePickerListener.onTimePickerClosed(selected);
            timePickerListener = null;
        }
    }

    @Override
    public void showTimePicker(int timeH, int timeMin, TimePickerFragment.TimePickerListener listener) {
        // The picker is shown in this fragment's own fragment manager, not the child manager. It
        // reports to this host, which then passes results on.
        this.timePickerListener = listener;
        TimePickerFragment.newInstance(timeH, timeMin, TimePickerFragment.TimePickerType.All, null)
                .setPositiveText(getString(R.string.wp_generic_ok))
                .setNegativeText(getString(R.string.wp_todo_personalize_timepicker_cancel))
                .setListener(this)
                .show(getFragmentManager(), TIME_PICKER_TAG);
    }

    @Override
    public Date getDefaultTime() {
        return dataFragment.getDefaultTime();
    }

    @Override
    public boolean isValid() {
        return dataFragment.isValid();
    }

    /**
     * This fragment becomes the schedule fragment's target, so the schedule reports back through
     * onResult, where accessibility is restored. The launch happens only while the host activity
     * is still reachable.
     */
    @Override
    public void openSchedule() {
        setChildrenAccessible(false);
        Fragment schedule = ManageScheduleHostFragment.newInstance(getPatientContext());
        if (this.hostRef != null && this.hostRef.get() != null) {
            schedule.setTargetFragment(this, 0);
            this.hostRef.get().launchComponentFragment (schedule, NavigationType.DRILLDOWN);
        }
    }

    @Override
    public boolean hasSettingsFlags() {
        return dataFragment.hasSettingsFlags();
    }

    /**
     * Title and accessibility are restored for every result. An OK from the schedule host or a
     * patient-created task marks the screen dirty; other targets and results change nothing else.
     */
    @Override
    public void onResult(TaskHost target, DialogResult result, Intent data) {
        getActivity().setTitle(getString(R.string.wp_todo_personalize_reminder_act_title));
        setChildrenAccessible(true);
        switch (target) {
            case PATIENT_CREATED_TASK:
            case MANAGE_REMINDER_SCHEDULE_HOST:
                if (result == DialogResult.OK) {
                    viewModel.setDirty(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reports to this fragment's target on every stop: OK when a reminder update or an OK child
     * result set the dirty flag, otherwise CANCEL.
     */
    @Override
    public void onStop() {
        super.onStop();
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof TodoHostResultListener) {
            ((TodoHostResultListener) targetFragment).onResult(TaskHost.MANAGE_REMINDER_HOST, viewModel.isDirty() ? DialogResult.OK : DialogResult.CANCEL, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again when returning, since a screen shown on top may have changed it.
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_act_title);
    }
}
