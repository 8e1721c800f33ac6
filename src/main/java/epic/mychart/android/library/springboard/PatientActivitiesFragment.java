/*
 * Builds a grid of springboard entries for one patient and keeps the alert badges on them current.
 * The patient and an optional list of activity descriptors travel in the fragment arguments.
 * onCreateView combines custom features from the host's ActivityListProvider with standard and
 * extra items through SpringboardBuilder, adds one view per entry to the grid, then seeds the
 * badges from the alerts AlertManager already holds. Between onResume and onPause the fragment is
 * registered with AlertManager, and each onAlertsUpdated recomputes the per-type counts and
 * refreshes the badges on feature items.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;

import springboard.alerts.BaseAlert;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.PostLoginMyChartActivity;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the patient's activities in a grid with alert badges.
 */
public class PatientActivitiesFragment extends MyChartFragment implements AlertManager.AlertListener {

////////////////////////////////
/////////// Interface //////////
////////////////////////////////

    /**
     * Facilitates callback to obtain the latest list of activities from the
     * list of available springboard items.
     */
    public interface ActivityListProvider {
        /**
         * Supplies the features passed to SpringboardBuilder.addCustomFeatures in onCreateView.
         */
        List<? extends PatientSpringboardEntry> getActivities();
    }

////////////////////////////////
/////// Instance Variables /////
////////////////////////////////

    public ActivityListProvider listener;
    /**
     * Built only when there are entries; badge updates are skipped while it is null.
     */
    public SpringboardAdapter adapter;
    /**
     * Sum of visible alert counts keyed by alert type string, rebuilt by refreshActivityCounts and
     * also handed to SpringboardBuilder.
     */
    public Map<String, Integer> countsByType = new HashMap<>();
    public SmartGridLayout gridLayout = null;
    /**
     * The patient from the arguments, used for building entries and for alert registration.
     */
    public PatientAccess patient;
    /**
     * Null when no descriptors were passed; otherwise a fixed-size list backed by the argument
     * array.
     */
    public List<String> filteredDescriptors;

////////////////////////////////
/////// Constructors ///////////
////////////////////////////////

    public static PatientActivitiesFragment newInstance(PatientAccess patient, List<String> filteredDescriptors) {
        PatientActivitiesFragment instance = new PatientActivitiesFragment();
        Bundle args = new Bundle();
        args.putParcelable(".springboard.WPPatientActivityFragment#ARG_PATIENT", patient);
        // A null list is left out of the Bundle, so onCreate leaves filteredDescriptors null.
        if (filteredDescriptors != null) {
            args.putStringArray(".springboard.WPPatientActivityFragment#ARG_FILTERED_ACTIVITY_DESCRIPTORS", filteredDescriptors.toArray(new String[filteredDescriptors.size()]));
        }
        instance.setArguments(args);

        return instance;
    }

////////////////////////////////////////
///////// Fragment Lifecycle ///////////
////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Try to set the ActivityListProvider by having the Activity implement it.
        if (context instanceof ActivityListProvider) {
            listener = (ActivityListProvider)context;
        } else {
            throw new ClassCastException(context.toString() + " must implement " + ActivityListProvider.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Patient and descriptors are read back under the same keys newInstance wrote.
            patient = args.getParcelable(".springboard.WPPatientActivityFragment#ARG_PATIENT");
            String[] filteredDescriptorsArr = args.getStringArray(".springboard.WPPatientActivityFragment#ARG_FILTERED_ACTIVITY_DESCRIPTORS");
            if (filteredDescriptorsArr != null) {
                filteredDescriptors = Arrays.asList(filteredDescriptorsArr);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a ready session the fragment has no view, so gridLayout stays null and badge
        // updates do nothing.
        if (!ViewUtils.isReady()) {
            return null;
        }

        // Inflate the layout and get views.
        View view = inflater.inflate(R.layout.wp_spr_patient_activities_item_fragment, container, false);
        gridLayout = (SmartGridLayout)view.findViewById(R.id.wp_fragment_pt_activities_item_grid);
        TextView title = (TextView)view.findViewById(R.id.wp_fragment_pt_activities_item_title);
        UiStyleUtil.applyHeaderStyle(title);

        // This patient comes from the session, not from the arguments, and only decides the title;
        // entries and alerts use the field this.patient.
        PatientAccess patient = Session.getCurrentPatientAccess();
        String nowContextId = (patient != null) ? patient.getNowContextId() : null;

        //Check to see if this is MyC Now and set the title accordingly
        //Default title if not MyC Now
        CharSequence titleText = null;
        // The layout's own title stays unless a MyChart Now context yields a non-empty title from
        // that component.
        if (!TextFormatter.isNullOrEmpty(nowContextId)) {
            IMyChartNowComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (componentAPI != null) {
                titleText = componentAPI.getMyChartNowOtherActivityListTitle(getContext(), nowContextId);
            }
        }
        if (!TextFormatter.isNullOrEmpty(titleText)) {
            title.setText(titleText);
        }
        
        // Use a fixed item size for patient activities.
        int activityPixels = Math.round(getContext().getResources().getDimension(R.dimen.wp_main_pt_activity_item_width));
        // getDimension returns pixels as a float; rounding gives whole pixels, so 88.6 becomes 89.
        gridLayout.setItemWidth(activityPixels);

        // Get the activities.
        List<SpringboardEntry> entries = new ArrayList<>();
        SpringboardBuilder newBuilder = new SpringboardBuilder();
        newBuilder.setPatient(this.patient);
        // Custom features go in first, then standard features, then extra items, all into the same
        // entries list; listener is set in onAttach, which the framework runs before onCreateView.
        newBuilder.addCustomFeatures(getContext(), entries, countsByType, listener.getActivities(), filteredDescriptors);
        newBuilder.addStandardFeatures(getContext(), entries, countsByType, filteredDescriptors);
        newBuilder.addExtraItems(getContext(), entries, countsByType);

        // With no entries the grid is hidden, the empty message is shown instead, and no adapter
        // is built.
        boolean shouldDisplayEmptyMessage = entries.size() == 0;

        if (shouldDisplayEmptyMessage) {
            gridLayout.setVisibility(View.GONE);
            view.findViewById(R.id.wp_fragment_pt_activities_item_empty).setVisibility(View.VISIBLE);
        } else {
            adapter = new SpringboardAdapter(getActivity(), entries);

            // Each view is made by the adapter with no view to reuse and added straight to the
            // grid, one child per entry, which refreshActivityCounts walks later.
            for (int i = 0; i < entries.size(); i++) {
                View springboardItem = adapter.getView(i, null, gridLayout);
                gridLayout.addView(springboardItem);
            }
        }
        List<BaseAlert> alerts = AlertManager.getInstance().getAlerts(this.patient);
        // Seeds the badges from the alerts AlertManager currently holds for this patient, before
        // any listener update arrives.
        refreshActivityCounts(alerts);

        return view;
    }

    /**
     * Dropping the host here leaves listener null until the next onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Perform cleanup.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering stops alert updates while the fragment is paused; onResume registers
        // again.
        AlertManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers before asking for a refresh, so the manager knows this listener and its
        // patient when it refreshes for it.
        AlertManager.getInstance().registerListener(this, patient);
        AlertManager.getInstance().refreshForListener(getContext(), this);
        // Only a PostLoginMyChartActivity host starts appointment monitoring; other hosts skip
        // this step.
        if (getActivity() instanceof PostLoginMyChartActivity) {
            PostLoginMyChartActivity activity = (PostLoginMyChartActivity)getActivity();
            activity.startAppointmentMonitoring();
        }
    }


////////////////////////////
///// Helper /////////////
/////////////////////////

    public void refreshActivityCounts(List<BaseAlert> alerts) {
        // Create a count for each type.
        countsByType.clear();
        // Hidden or empty alerts are skipped, and the others add to their type's total, so two
        // alerts of one type with counts 2 and 3 give 5.
        for (BaseAlert alert : alerts) {
            if (!alert.isHiddenOrEmpty()) {
                if (countsByType.containsKey(alert.getAlertType().getTypeString())) {
                    countsByType.put(alert.getAlertType().getTypeString(), countsByType.get(alert.getAlertType().getTypeString()) + alert.getCount());
                } else {
                    countsByType.put(alert.getAlertType().getTypeString(), alert.getCount());
                }
            }
        }

        // The grid is null when onCreateView returned no view, and it has no children when there
        // were no entries.
        if (gridLayout != null && gridLayout.getChildCount() > 0) {
            // Update the badge on the Springboard from the provided counts.
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View item = gridLayout.getChildAt(i);
                Object tag = SpringboardAdapter.getItem(item);

                // Only children tagged as FeatureItem get a badge; other entries are left as they
                // are.
                if (tag instanceof FeatureItem && adapter != null) {
                    adapter.updateBadge(item, countsByType);
                }
            }
        }
    }


///////////////////////////////////
/////// Badging Implementation ///////
///////////////////////////////////

    @Override
    public void onAlertsFailed(PatientAccess patient) {
        // Intentionally blank.
    }

    /**
     * Recounts the badges from the given alerts, replacing the previous totals.
     */
    @Override
    public void onAlertsUpdated(PatientAccess patient, List<BaseAlert> alerts) {
        refreshActivityCounts(alerts);
    }

}
