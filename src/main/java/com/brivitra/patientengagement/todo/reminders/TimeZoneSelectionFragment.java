package com.brivitra.patientengagement.todo.reminders;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.responses.TimeZoneListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneSelectionFragment extends Fragment {
    /**
     * Bundle key for the title of the zone the screen opened with. getCurrentTimeZone reads it
     * when the currentTimeZone field is unset.
     */
    private static String SELECTED_TITLE_KEY = "ToDo.reminders.TimeZoneSelectionHostFragment.selectedTimeZoneTitle";
    private TimeZoneListAdapter adapter;
    /**
     * The zone the screen opened with. Rows equal to it get the checkmark and the selected flag.
     */
    private TimeZoneItem currentTimeZone;
    private TextView emptyView;
    /**
     * Set once populateTimeZones finds a match for the device zone. Each later fallback pass is
     * skipped after that.
     */
    private boolean hasSelection;
    private View listContainer;
    private RecyclerView listView;
    private View loadingView;
    /**
     * True once the fetch has completed or failed. updateListVisibility does nothing until then.
     */
    private boolean loaded;
    private EditText searchBox;
    /**
     * The last query passed to filterTimeZones, used to decide whether a new query can narrow the
     * shown list.
     */
    private String searchText;
    /**
     * The list entry that populateTimeZones matched to the device zone.
     */
    private TimeZoneItem selectedTimeZone;
    private View rootView;
    /**
     * The full list, limited to device-known ids and sorted. Search results are separate lists
     * built from it.
     */
    private ArrayList<TimeZoneItem> timeZones;

    public TimeZoneSelectionFragment() {
        this.adapter = new TimeZoneListAdapter(this);
        this.hasSelection = false;
        this.timeZones = new ArrayList<>();
        this.searchText = "";
        this.loaded = false;
    }

    /**
     * Sets the current zone field directly and also stores its title in the arguments, so
     * getCurrentTimeZone can rebuild the zone when the field is empty.
     */
    public static TimeZoneSelectionFragment newInstance(PatientContext patientContext, Fragment fragment, TimeZoneItem timeZoneItem) {
        TimeZoneSelectionFragment timeZoneSelectionFragmentNewInstanceForZone = newInstanceForZone(patientContext, timeZoneItem.getTitle());
        timeZoneSelectionFragmentNewInstanceForZone.setCurrentTimeZone(timeZoneItem);
        return timeZoneSelectionFragmentNewInstanceForZone;
    }

    /**
     * Packs the patient context and the zone title into the arguments bundle, which survives
     * fragment recreation while plain fields do not.
     */
    private static TimeZoneSelectionFragment newInstanceForZone(PatientContext patientContext, String timeZoneTitle) {
        TimeZoneSelectionFragment timeZoneSelectionFragment = new TimeZoneSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToDo_PatientContext", patientContext);
        bundle.putString(SELECTED_TITLE_KEY, timeZoneTitle);
        timeZoneSelectionFragment.setArguments(bundle);
        return timeZoneSelectionFragment;
    }

    private void setCurrentTimeZone(TimeZoneItem timeZoneItem) {
        this.currentTimeZone = timeZoneItem;
    }

    /**
     * Notifying the whole data set is needed because the list object itself is replaced.
     */
    private void setAdapterItems(ArrayList<TimeZoneItem> items) {
        this.adapter.setTimeZones(items);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 0 is IMPORTANT_FOR_ACCESSIBILITY_AUTO and 4 is NO_HIDE_DESCENDANTS. onStop hides the whole
     * subtree from accessibility services, and onViewCreated and onResume restore it and move
     * focus to the root. Does nothing before the view exists.
     */
    private void setListAccessible(boolean accessible) {
        if (accessible) {
            View view = this.rootView;
            if (view != null) {
                view.setImportantForAccessibility(0);
                this.rootView.requestFocus();
                return;
            }
            return;
        }
        View view = this.rootView;
        if (view != null) {
            view.setImportantForAccessibility(4);
        }
    }

    private ArrayList<TimeZoneItem> getAdapterItems() {
        return this.adapter.getTimeZones();
    }

    /**
     * Appends each server item whose title is a device-known time zone id to timeZones, so an
     * unknown id never reaches the list. Matching the device zone marks the item prioritized and
     * makes it selectedTimeZone. Matching the current zone marks it selected, and one item can be
     * both.
     */
    private void populateTimeZones(ArrayList<TimeZoneItem> items) {
        TimeZoneItem deviceTimeZone = TodoHelper.nowInDefaultZone();
        List availableIds = Arrays.asList(TimeZone.getAvailableIDs());
        for (TimeZoneItem timeZoneItem : items) {
            if (availableIds.contains(timeZoneItem.getTitle())) {
                this.timeZones.add(timeZoneItem);
                if (timeZoneItem.equals(deviceTimeZone)) {
                    timeZoneItem.setPrioritized(true);
                    this.selectedTimeZone = timeZoneItem;
                    this.hasSelection = true;
                }
                if (timeZoneItem.equals(getCurrentTimeZone())) {
                    timeZoneItem.setSelected(true);
                }
            }
        }
        // No exact match for the device zone: fall back to its standard name, then to its offset
        if (!this.hasSelection) {
            Iterator<TimeZoneItem> iterator = this.timeZones.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                TimeZoneItem candidate = iterator.next();
                // The first item in list order with the same standard name wins, and the loop
                // stops there.
                if (candidate.getStandardName().equals(deviceTimeZone.getStandardName())) {
                    candidate.setPrioritized(true);
                    this.hasSelection = true;
                    this.selectedTimeZone = candidate;
                    break;
                }
            }
        }
        if (!this.hasSelection) {
            Iterator<TimeZoneItem> iterator = this.timeZones.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                TimeZoneItem candidate = iterator.next();
                // The last fallback compares raw UTC offsets, so the first item sharing the device
                // zone's offset is prioritized. If none shares it, nothing is prioritized and
                // selectedTimeZone stays null.
                if (candidate.getUtcOffsetMillis() == deviceTimeZone.getUtcOffsetMillis()) {
                    candidate.setPrioritized(true);
                    this.hasSelection = true;
                    this.selectedTimeZone = candidate;
                    break;
                }
            }
        }
        // Sorting uses TimeZoneItem's natural order and runs after flagging. Which row the adapter
        // gives each header to depends on that order.
        Collections.sort(this.timeZones);
    }

    /**
     * The spinner is shown first. Without a patient context and a patient, no request is made,
     * loaded stays false and the spinner stays up.
     */
    private void loadTimeZones() {
        showLoading();
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            ToDoService.getInstance().getTimeZoneList(getPatientContext()).setCompleteListener(new OnWebServiceCompleteListener<TimeZoneListResponse>() {
                @Override // com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener
                public void onWebServiceComplete(TimeZoneListResponse timeZoneListResponse) {
                    // On success it populates, gives the adapter the master list itself, then
                    // marks the list loaded so updateListVisibility can swap the spinner for the
                    // list or the empty text.
                    TimeZoneSelectionFragment.this.populateTimeZones(timeZoneListResponse.getTimeZones());
                    TimeZoneSelectionFragment.this.setAdapterItems(TimeZoneSelectionFragment.this.timeZones);
                    TimeZoneSelectionFragment.this.loaded = true;
                    TimeZoneSelectionFragment.this.updateListVisibility();
                }
            }).setErrorListener(new OnWebServiceErrorListener() {
                @Override // com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener
                public void onWebServiceError(WebServiceFailedException webServiceFailedException) {
                    // The toast is shown only while an activity is attached. loaded is still set,
                    // so the spinner gives way to the adapter's list, which before any load is
                    // empty and so shows the empty text.
                    if (TimeZoneSelectionFragment.this.getActivity() != null) {
                        ToastUtil.makeText(TimeZoneSelectionFragment.this.getActivity(), R.string.wp_generic_servererror, 1).show();
                    }
                    TimeZoneSelectionFragment.this.loaded = true;
                    TimeZoneSelectionFragment.this.updateListVisibility();
                }
            }).run();
        }
    }

    /**
     * Fetches only while nothing has loaded. After a view is recreated, the existing adapter
     * contents are shown as they are.
     */
    private void updateView() {
        if (this.loaded) {
            updateListVisibility();
        } else {
            loadTimeZones();
        }
    }

    /**
     * Goes by the adapter's current list, not the master list, so a search with no matches also
     * shows the empty text.
     */
    private void updateListVisibility() {
        if (!this.loaded) {
            return;
        }
        this.loadingView.setVisibility(8);
        if (getAdapterItems().isEmpty()) {
            this.emptyView.setVisibility(0);
            this.listContainer.setVisibility(8);
            this.emptyView.setText(R.string.wp_todo_timezonelist_empty);
        } else {
            this.listContainer.setVisibility(0);
            this.emptyView.setVisibility(8);
        }
    }

    private void showLoading() {
        this.loadingView.setVisibility(0);
        this.listContainer.setVisibility(8);
        this.emptyView.setVisibility(8);
    }

    /**
     * Before loading, or when no entry matched the device zone, it falls back to a fresh item for
     * the device's default zone.
     */
    public TimeZoneItem getSelectedTimeZone() {
        TimeZoneItem timeZoneItem = this.selectedTimeZone;
        return timeZoneItem != null ? timeZoneItem : TodoHelper.nowInDefaultZone();
    }

    /**
     * Example: typing "lon" after "lo" filters the rows already shown, while deleting back to "l"
     * or pasting a different text rescans timeZones. A row is kept when the query appears,
     * ignoring case, in its standard name, city name or offset label. Prioritized or selected rows
     * are kept whatever the query, and an empty query matches every row.
     */
    public void filterTimeZones(String query) {
        ArrayList<TimeZoneItem> source;
        // A longer query that extends the previous one only narrows the current results;
        // otherwise search the full list again
        if (query.length() > this.searchText.length() && query.startsWith(this.searchText)) {
            source = this.adapter.getTimeZones();
        } else {
            source = this.timeZones;
        }
        this.searchText = query;
        ArrayList<TimeZoneItem> filtered = new ArrayList<>();
        for (TimeZoneItem timeZoneItem : source) {
            String standardName = timeZoneItem.getStandardName().toLowerCase();
            String cityName = timeZoneItem.getCityName().toLowerCase();
            String offsetLabel = timeZoneItem.getOffsetLabel().toLowerCase();
            if (standardName.contains(this.searchText.toLowerCase()) || cityName.contains(this.searchText.toLowerCase()) || offsetLabel.contains(this.searchText.toLowerCase()) || timeZoneItem.isPrioritized() || timeZoneItem.isSelected()) {
                filtered.add(timeZoneItem);
            }
        }
        setAdapterItems(filtered);
    }

    /**
     * Acts only when the target is a ManageScheduleHostFragment. It hides the keyboard, refreshes
     * the host, pops this screen and saves the choice only if it differs from the current zone, so
     * picking the checked row saves nothing.
     */
    public void selectTimeZone(TimeZoneItem timeZoneItem) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof ManageScheduleHostFragment) {
            ManageScheduleHostFragment manageScheduleHostFragment = (ManageScheduleHostFragment) targetFragment;
            ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(getView().getWindowToken(), 0);
            manageScheduleHostFragment.refreshDisplaySettings();
            getFragmentManager().popBackStack();
            if (!timeZoneItem.equals(getCurrentTimeZone())) {
                manageScheduleHostFragment.saveTimeZoneSelection(timeZoneItem);
            }
        }
    }

    /**
     * Null when there are no arguments or no stored context; loadTimeZones then skips the request.
     */
    public PatientContext getPatientContext() {
        return (getArguments() == null || !getArguments().containsKey("ToDo_PatientContext")) ? null : (PatientContext) getArguments().getParcelable("ToDo_PatientContext");
    }

    /**
     * When the field is unset, such as after recreation, it builds an item from the stored title,
     * or from "GMT" when no title was stored. A new object is built on each call, so comparisons
     * rely on TimeZoneItem.equals.
     */
    public TimeZoneItem getCurrentTimeZone() {
        TimeZoneItem timeZoneItem = this.currentTimeZone;
        if (timeZoneItem != null) {
            return timeZoneItem;
        }
        return new TimeZoneItem((getArguments() != null && getArguments().containsKey(SELECTED_TITLE_KEY)) ? getArguments().getString(SELECTED_TITLE_KEY) : "GMT");
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getActivity().setTitle(R.string.wp_todo_title_notificationtimezone);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.wp_cpn_time_zone_selection_fragment, viewGroup, false);
        // The background is branded only when the session, organization and theme are all present.
        // Otherwise the layout's own background stays.
        if (ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null && ContextProvider.get().getContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.get().getContext().getOrganization();
            this.rootView.setBackgroundColor(organization.getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.wp_todo_title_notificationtimezone);
        setListAccessible(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        // Runs on every stop, including after selectTimeZone pops this screen, so the host's
        // updateTitle runs on each way out.
        super.onStop();
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof ManageScheduleHostFragment) {
            ((ManageScheduleHostFragment) targetFragment).updateTitle();
        }
        setListAccessible(false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views must be looked up before updateView, since showLoading and updateListVisibility
        // use them.
        this.loadingView = view.findViewById(R.id.wp_time_zone_list_loading);
        this.emptyView = (TextView) view.findViewById(R.id.wp_time_zone_emptyView);
        EditText editText = (EditText) view.findViewById(R.id.wp_time_zone_searchbox);
        this.searchBox = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filters on every change. Edits that do not extend the query search the full
                // list again.
                TimeZoneSelectionFragment.this.filterTimeZones(charSequence.toString());
            }
        });
        this.listContainer = view.findViewById(R.id.wp_time_zone_list_container);
        this.listView = (RecyclerView) view.findViewById(R.id.wp_time_zone_list);
        // The adapter is created in the constructor, so a recreated view attaches the same adapter
        // with its current list.
        this.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.listView.setAdapter(this.adapter);
        updateView();
        setListAccessible(true);
    }
}
