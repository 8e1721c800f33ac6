/*
 * Shows a patient's reminder schedule rows, together with loading, empty, no-access and
 * load-failure messages. The parent fragment must implement both SettingsDataProvider and
 * ReminderChangeListener; onAttach checks this, and onCreateView hands both to a new
 * ScheduleAdapter. The parent then drives updates through the public refresh methods, which notify
 * adapter rows by position, sometimes with a ScheduleChange payload so only part of a row rebinds.
 * The row refresh methods use the adapter without a guard, so they need onCreateView to have run,
 * while updateVisibility needs the views bound in onViewCreated.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.shared.TimePickerFragment;

/**
 * Fragment used to display notification group related items
 */
public class ManageRemindersFragment extends Fragment {

    /**
     * True from the end of onViewCreated until onDestroyView; refreshIfReady and refreshAll return
     * early while it is false, so they never touch views that are not bound.
     */
    private boolean viewReady = false;

    /**
     * Implemented by the parent fragment and passed to the adapter as its display listener in
     * onCreateView.
     */
    public interface ReminderChangeListener {
        void onItemChanged(int count, int position, TimePickerFragment.TimePickerListener listener);
    }

    private NotificationSettingsFragment.SettingsDataProvider dataProvider;
    private ReminderChangeListener changeListener;
    private ScheduleAdapter adapter;

    private View loadingView;
    private TextView emptyView;
    private View container;
    private RecyclerView list;
    /**
     * Set by loadAccess in onCreateView; it only chooses which text the empty view shows when the
     * group list is null or empty.
     */
    private boolean hasAccess = false;

    /**
     * Stores the patient context in the fragment arguments under the same key that
     * getPatientContext reads, so the context is restored when the fragment is re-created.
     */
    public static ManageRemindersFragment newInstance(PatientContext patientContext) {
        ManageRemindersFragment fragment = new ManageRemindersFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(bundle);
        return fragment;
    }
    private void updateVisibility() {
        // loadingView is only bound in onViewCreated, so a call made before that does nothing.
        if(loadingView == null){
            return;
        }

        loadingView.setVisibility(View.GONE);
        // Only load state 1 counts as loaded; any other value, including 0, falls through to the
        // unable-to-load message. For example, state 1 with an empty group list and hasAccess
        // false hides the container and shows the no-access text.
        if(dataProvider.getLoadState() == 1) {
            if (dataProvider.getGroups() == null || dataProvider.getGroups().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                if(hasAccess) {
                    emptyView.setText(R.string.wp_todo_manage_notification_groups_empty);
                }else{
                    emptyView.setText(R.string.wp_todo_manage_notification_groups_no_access);
                }
            } else {
                container.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.wp_todo_personalize_onoff_unable_to_load_settings);
        }
    }

    /**
     * Returns null when no arguments were set or the key is absent, for example when the fragment
     * was built without newInstance.
     */
    private PatientContext getPatientContext() {
        return getArguments() != null && getArguments().containsKey(
                "ToDo_PatientContext") ?
                (PatientContext) getArguments().getParcelable(
                        "ToDo_PatientContext") : null;
    }

    /**
     * Leaves only the spinner visible; onViewCreated calls it while the provider's load state is
     * 0.
     */
    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
    private void loadAccess(){
        hasAccess = TodoHelper.hasAssignedTasksSecurityPoint(getPatientContext());
    }


    public void onGroupChanged(String id){
        refreshGroupItem(id);
    }
    /**
     * Sends a change payload carrying the new toggle value, so the adapter can rebind part of the
     * time-zone row instead of redrawing it; a negative index means the adapter has no such row,
     * and then nothing is sent.
     */
    public void refreshAlertTimeZone(boolean isChecked){
        int index = adapter.getTimeZonePosition();
        if(index >= 0){
            ScheduleAdapter.ScheduleChange change = adapter.createChange(
                    ScheduleAdapter.ScheduleChangeType.AlertWhenTimeZoneDifferDidChange, isChecked);
            adapter.notifyItemChanged(index, change);
        }
    }
    /**
     * An id the adapter cannot find gives a negative index and is ignored.
     */
    public void refreshGroupItem(String destinationId){
        int index = adapter.findPositionForId(destinationId);
        if(index >= 0){
            adapter.notifyItemChanged(index);
        }
    }
    /**
     * Writes the adapter field directly without notifying it, so rows show the new value only
     * after a later refresh.
     */
    public void setAdapterEnabled(boolean on){
        adapter.alertWhenTimeZoneDiffers = on;
    }
    public void refreshIfReady(){
        if(!viewReady)return;
        updateVisibility();
    }

    public void refreshTimeZone(String timeZoneId){
        int index = adapter.getTimeZonePosition();
        if(index >= 0){
            ScheduleAdapter.ScheduleChange change = adapter.createChange(
                    ScheduleAdapter.ScheduleChangeType.NotificationTimeZoneDidChange, timeZoneId);
            adapter.notifyItemChanged(index, change);
        }
    }

    /**
     * Rebinds every row first and then recomputes which of the list, the message or the spinner is
     * visible.
     */
    public void refreshAll() {
        if(!viewReady) return;
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * Rebinds only the positions returned by buildScheduleNumbers, one notification per position.
     */
    public void refreshAllItems() {
        for(int position : adapter.buildScheduleNumbers()) {
            adapter.notifyItemChanged(position);
        }
    }

    public void refreshAlert() {
        int index = adapter.getTimeZonePosition();
        if(index >= 0){
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * The payload carries only the change type and a null value.
     */
    public void onTimeZoneChanging() {
        int index = adapter.getTimeZonePosition();
        if(index >= 0){
            ScheduleAdapter.ScheduleChange change = adapter.createChange(
                    ScheduleAdapter.ScheduleChangeType.NotificationTimeZoneIsChanging, null);
            adapter.notifyItemChanged(index, change);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The data and the change callbacks can come only from the parent fragment, so this
        // fragment must be nested as a child; a parent missing either interface throws here.
        Fragment parent = getParentFragment();
        if(parent instanceof NotificationSettingsFragment.SettingsDataProvider){
            dataProvider = (NotificationSettingsFragment.SettingsDataProvider) parent;
        }else{
            throw new IllegalArgumentException(parent.toString() + " must implement " + NotificationSettingsFragment.SettingsDataProvider.class.getName());
        }
        if(parent instanceof ReminderChangeListener){
            changeListener = (ReminderChangeListener) parent;
        }else{
            throw new IllegalArgumentException(parent.toString() + " must implement " + ReminderChangeListener.class.getName());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.wp_cpn_manage_reminders_fragment
                , container
                , false);
        if (ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null && ContextProvider.get().getContext().getOrganization().getTheme() != null) {
            // sets the background color of the root element to the theme's background color.
            fragmentView.setBackgroundColor(ContextProvider.get().getContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        // Access is read before the adapter is built. The adapter is created anew on every view
        // creation, while dataProvider and changeListener were already set in onAttach.
        loadAccess();
        adapter = new ScheduleAdapter(getPatientContext(), this);
        adapter.setDataListener(dataProvider);
        adapter.setDisplayListener(changeListener);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields still point at the destroyed views, so this flag keeps refreshIfReady
        // and refreshAll away from them.
        viewReady = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.wp_notificationgroups_loading);
        emptyView = (TextView) view.findViewById(R.id.wp_notificationgroups_emptyView);
        container = view.findViewById(R.id.wp_notificationGroupsContainer);
        list = (RecyclerView) view.findViewById(R.id.wp_notificationgroups_list);
        if (ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null && ContextProvider.get().getContext().getOrganization().getTheme() != null) {
            // sets the background color of the list to the theme's background color.
            IPEOrganization o = ContextProvider.get().getContext().getOrganization();
            list.setBackgroundColor(o.getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Set only after the adapter is attached, so refreshes that pass the viewReady check act
        // on a displayed list.
        viewReady = true;

        // State 0 means the load is still running; any other state goes through updateVisibility,
        // which also covers a failed load.
        if(dataProvider.getLoadState() == 0) {
            showLoading();
        } else {
            updateVisibility();
        }
    }
}
