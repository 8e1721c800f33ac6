/*
 * Shows the education titles assigned to an encounter or a patient, and opens a title's contents
 * when it is tapped. onCreateView builds the list, loading and empty views and then calls
 * loadTitles, which gets LiveData from an activity-scoped EducationTitlesViewModel and observes
 * it; every non-null value goes through showTitles, which fills the adapter and toggles the three
 * views. Load failures arrive through the ErrorListener callback. The hosting activity must
 * implement IComponentHost, which sets the screen title and pushes the contents screen.
 */
package com.brivitra.patientengagement.education.titles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.contents.EducationContentsComponent;
import com.brivitra.patientengagement.education.models.EducationTitle;
import com.brivitra.patientengagement.education.models.EducationTitleList;

public class EducationTitlesFragment extends Fragment implements TitleListAdapter.TitleSelectionListener,
        Observer<EducationTitleList>, EducationTitlesViewModel.ErrorListener {

    /**
     * Argument keys; each factory sets exactly one of the two context keys, plus the screen title.
     */
    private static final String KEY_PATIENT_CONTEXT = "EducationTitlesFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_ENCOUNTER_CONTEXT = "EducationTitlesFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_ACTIVITY_TITLE = "EducationTitlesFragment.KEY_ACTIVITY_TITLE";

    private PatientContext patientContext;
    private EncounterContext encounterContext;
    private String activityTitle;
    private RecyclerView recyclerView;
    private TitleListAdapter adapter;
    private TextView emptyView;
    private View loadingView;
    private IComponentHost host;

    /**
     * Encounter-based lists are later shown split into in-progress and completed sections.
     */
    public static EducationTitlesFragment newInstance(EncounterContext encounterContext, String activityTitle) {
        EducationTitlesFragment result = new EducationTitlesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        bundle.putString(KEY_ACTIVITY_TITLE, activityTitle);
        result.setArguments(bundle);
        return result;
    }

    /**
     * Patient-based lists are shown as one flat list sorted by date.
     */
    public static EducationTitlesFragment newInstance(PatientContext patientContext, String activityTitle) {
        EducationTitlesFragment result = new EducationTitlesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        bundle.putString(KEY_ACTIVITY_TITLE, activityTitle);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            host = (IComponentHost) context;
        } else {
            // Failing here means host is non-null from attach until onDetach clears it.
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the title is restored whenever the fragment comes back
        // into view, such as after leaving the contents screen.
        updateActivityTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_education_titles_fragment, container, false);

        final IPETheme theme = getTheme();
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        recyclerView = view.findViewById(R.id.wp_education_titles_recyclerview);
        adapter = new TitleListAdapter(this, theme);
        recyclerView.setAdapter(adapter);
        // The list stays hidden and the loading view shown until showTitles has a result to choose
        // between the list and the empty view.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);

        emptyView = view.findViewById(R.id.wp_education_titles_emptylist_textview);

        loadingView = view.findViewById(R.id.wp_education_titles_loading);
        loadingView.setVisibility(View.VISIBLE);

        loadTitles();

        return view;
    }

    private void loadTitles() {
        if (getActivity() == null) return;

        // Scoping the ViewModel to the activity lets the same instance serve every view this
        // fragment creates in that activity; the error listener is registered on each load.
        EducationTitlesViewModel viewModel = ViewModelProviders.of(getActivity()).get(EducationTitlesViewModel.class);
        viewModel.addErrorListener(this);

        LiveData<EducationTitleList> titleListLiveData = null;
        // An encounter context wins when both are present; with neither, nothing is observed and
        // the loading view stays visible.
        if (encounterContext != null) {
            titleListLiveData = viewModel.getTitles(encounterContext);
        } else if (patientContext != null) {
            titleListLiveData = viewModel.getTitles(patientContext);
        }
        if (titleListLiveData != null) {
            titleListLiveData.observe(this, this);

            // A value that is already loaded is shown right away instead of waiting for the
            // observer.
            if (titleListLiveData.getValue() != null) {
                showTitles(titleListLiveData.getValue());
            }
        }
    }

    private IPETheme getTheme() {
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        if (organizationContext != null && organizationContext.getOrganization() != null) {
            return organizationContext.getOrganization().getTheme();
        }
        return null;
    }

    private void showTitles(EducationTitleList list) {
        if (adapter != null) {
            // Only encounter-based lists are split into in-progress and completed sections.
            boolean isGroupedByAcuity = encounterContext != null;
            adapter.setTitles(list.getTitles(), isGroupedByAcuity);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null && recyclerView != null) {
            // A null or empty title list shows the empty message instead of the list.
            if (list.getTitles() != null && list.getTitles().size() != 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void updateActivityTitle() {
        // The host's title is preferred; the activity title is set only when no host is attached.
        if (host != null) {
            host.setComponentTitle(activityTitle);
        } else {
            if (getActivity() != null) {
                getActivity().setTitle(activityTitle);
            }
        }
    }

    @Override
    public void onWebServiceFailed(WebServiceFailedException exception) {
        // The host gets the first chance to handle the failure; a generic toast appears only when
        // there is no host or it declines, and only while an activity is present.
        if ((host == null || !host.handleWebServiceTaskFailed(exception)) && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTitleSelected(EducationTitle title) {
        EducationContentsComponent fragment = null;
        // Passes on the same context that loaded the list, preferring the encounter as loadTitles
        // does, and opens the contents as a drill-down screen.
        if (encounterContext != null) {
            fragment = EducationContentsComponent.newInstance(title, encounterContext, activityTitle);
        } else if (patientContext != null) {
            fragment = EducationContentsComponent.newInstance(title, patientContext, activityTitle);
        }
        if (fragment != null) {
            host.launchComponentFragment(fragment, NavigationType.DRILLDOWN);
        }
    }

    @Override
    public void onChanged(EducationTitleList educationTitleList) {
        // Null values from the LiveData are ignored, leaving the current display as it is.
        if (educationTitleList != null) {
            showTitles(educationTitleList);
        }
    }

}
