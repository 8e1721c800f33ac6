package epic.mychart.android.library.healthadvisories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import springboard.alerts.BaseAlert;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

public class HealthAdvisoriesActivity extends TitledMyChartActivity {
    public TextView emptyView;

    public RecyclerView listView;

    public CustomAsyncTask<?> loadTask;

    public boolean dataReceived;

    public boolean loadFinished;

    // These lists will allow us to sort each new set of advisories into its corresponding status group
    // In order to have a header for each group, we will construct that header for display in the list.
    public final List<HealthAdvisory> overdueItems = new ArrayList<>();
    public final List<HealthAdvisory> dueItems = new ArrayList<>();
    public final List<HealthAdvisory> otherItems = new ArrayList<>();
    
    public final List<HealthAdvisory> pendingItems = new ArrayList<>();

    // This list is what will actually be displayed in the list
    // The order of elements in the List is kept the same as how they will be displayed
    public final List<HealthAdvisory> displayItems = new ArrayList<>();

    public View loadingView;

    /**
     * Returns null when the patient at the alert's index lacks the HEALTHREMINDERS key. Callers
     * must handle a null intent.
     */
    public static Intent createIntent(Context context, BaseAlert alert) {
        Intent launchIntent = null;
        if (Session.patientHasKey("HEALTHREMINDERS", alert.getPatientIndex())) {
            launchIntent = new Intent(context, HealthAdvisoriesActivity.class);
        }
        return launchIntent;
    }

    /**
     * Clears all four groups first, so repeated loads do not duplicate items. Due and DueSoon
     * share a group. Every other status, including Unknown, goes to other, except Overdue and
     * Pending. getStatus reports Pending whenever an update is pending, overriding the server
     * status.
     */
    public final void sortAdvisories(List<HealthAdvisory> newAdvisories) {
        // Dump the old lists
        overdueItems.clear();
        dueItems.clear();
        otherItems.clear();
        pendingItems.clear();

        // Now sort the new ones
        for (HealthAdvisory e : newAdvisories) {
            switch (e.getStatus()) {
                case Overdue:
                    overdueItems.add(e);
                    break;
                case Due:
                case DueSoon:
                    dueItems.add(e);
                    break;
                case Pending:
                    pendingItems.add(e);
                    break;
                case Postponed:
                case NotDue:
                case Addressed:
                case Completed:
                case AgedOut:
                case Excluded:
                default:
                    otherItems.add(e);
            }
        }
    }

    /**
     * The order here is the display order: overdue, due, other, pending. Each non-empty group is
     * preceded by its shared header object, and empty groups get no header.
     */
    public final void buildDisplayList() {
        displayItems.clear();

        if (! overdueItems.isEmpty()) {
            // Board the overdue
            displayItems.add(DummyHealthAdvisory.getOverdueHeader());
            displayItems.addAll(overdueItems);
        }

        if (! dueItems.isEmpty()) {
            // And the due next
            displayItems.add(DummyHealthAdvisory.getDueHeader());
            displayItems.addAll(dueItems);
        }

        if (! otherItems.isEmpty()) {
            // The rest will have to wait in case
            displayItems.add(DummyHealthAdvisory.getOtherHeader());
            displayItems.addAll(otherItems);
        }

        if (!pendingItems.isEmpty()) {
            displayItems.add(DummyHealthAdvisory.getPendingHeader());
            displayItems.addAll(pendingItems);
        }
    }

    /**
     * The adapter is set only when there is something to show. showData shows the empty view
     * in the other case.
     */
    public final void bindList() {
        if (!displayItems.isEmpty()) {
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.setAdapter(new HealthAdvisoryAdapter(this, displayItems));
        }
    }

    @Override
    public void saveState(Bundle outState) { /* no code */ }

    @Override
    public void restoreState(Bundle savedInstanceState) { /*no code*/ }

    @Override
    @SuppressWarnings("unchecked")
    public boolean restoreCustomState(Object retainedState) {
        // The retained state is the flat list built by getRetainedState, and it is regrouped here.
        List<HealthAdvisory> advisories = (List<HealthAdvisory>) retainedState;
        if (advisories != null) {
            sortAdvisories(advisories);
            buildDisplayList();
            dataReceived = true;
        }
        // True means data came from retained state, which also makes isDataLoaded return true.
        return dataReceived;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 with RESULT_OK, alerts are refreshed, the returned intent is launched
        // and this screen closes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AlertManager.getInstance().refresh(this, Session.getCurrentPatientAccess());
            startActivity(data);
            finish();
        }
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        // Becomes true once advisories were either restored or loaded.
        return dataReceived || loadFinished;
    }

    @Override
    public void showData() {
        // displayItems must already be built when this runs; otherwise the empty view is shown.
        loadingView.setVisibility(View.GONE);
        if(displayItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (listView.getAdapter() == null) {
                bindList();
            }
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        // The task is kept so onPause can cancel it. On success the steps run in order: group,
        // build the display list, bind, mark finished, then showData reads displayItems.
        loadTask = HealthAdvisoryTasks.createAdvisoriesTask(new HealthAdvisoryTasks.HealthAdvisoriesListener() {
            @Override
            public void onAdvisoriesLoaded(List<HealthAdvisory> advisories) {
                sortAdvisories(advisories);
                buildDisplayList();
                bindList();
                loadFinished = true;
                showData();
            }

            @Override
            public void onError(NetworkCallResult error) {
                onDeviceError(error, true);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_had_health_advisories;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Cancels the load only when the activity is finishing, not on an ordinary pause.
        if (loadTask != null && isFinishing()) {
            loadTask.cancel(true);
        }
        super.onPause();
    }

    @Override
    public Object getRetainedState() {
        // We retain the advisories we've already downloaded
        List<HealthAdvisory> completeList = new ArrayList<>();
        completeList.addAll(overdueItems);
        completeList.addAll(dueItems);
        completeList.addAll(otherItems);
        completeList.addAll(pendingItems);
        return completeList;
    }

    @Override
    public void setupScreen() {
        setTitle(BaseFeatureType.HEALTH_REMINDERS_LIST.getName(this));
        View root = findViewById(R.id.wp_health_advisories_root);

        loadingView = findViewById(R.id.wp_healthadvisories_loading);
        emptyView = findViewById(R.id.wp_HealthAdvisories_EmptyView);
        listView = findViewById(R.id.wp_HealthAdvisories_List);

        // Apply colors from theme
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null) {
            // Background for the activity
            root.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            // Background for the items
            listView.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }
}
