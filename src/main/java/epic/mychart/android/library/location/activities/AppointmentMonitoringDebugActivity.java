package epic.mychart.android.library.location.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;

import app.location.AppointmentAdapter;

/**
 * Activity for developer debugging for appointment monitoring.
 * Lists the appointments that are currently monitored for arrival.
 */
public class AppointmentMonitoringDebugActivity extends TitledMyChartActivity {

    // region Members

    public android.view.ViewGroup emptyView;

    /**
     * Developer-only screen listing the appointments currently monitored for arrival.
     */
    public androidx.recyclerview.widget.RecyclerView recyclerView;
    public AppointmentAdapter adapter;

    // endregion


    // region Lifecycle

    /**
     * Initialize recycler view, and display proper view based on if we have monitored appointments or not.
     */
    @Override
    public void onContentReady()
    {
        emptyView = (ViewGroup)findViewById(R.id.wp_apt_monitoring_activity_emptystate);

        recyclerView = (RecyclerView)findViewById(R.id.wp_apt_monitoring_activity_recyclerview);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The list is read once when content is ready. onResume does not reload it, so the screen
        // shows a snapshot until the activity is recreated.
        adapter = new AppointmentAdapter(
                AppointmentArrivalMonitoringManager.getActiveAppointments(this));

        recyclerView.setAdapter(adapter);

        // Adjust view based on if we have monitored appointments or not.
        if (adapter.getItemCount() > 0) {
            // INVISIBLE keeps the empty view's space in the layout, so the list sits in the same
            // place either way.
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    // endregion

    // region Implementation

    @Override
    public int getLayoutResId() {
        return R.layout.wp_apt_monitoring_debug_activity;
    }

    @Override
    public void setupScreen() {
        // The title is fixed and not a string resource, because this screen is only for debugging.
        setTitle("Monitored Appointments");
    }

    // endregion


    //region Unused functions

    @Override
    public void saveState(Bundle outState)
    {
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object oldState) {
        return false;
    }


    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return false;
    }
    //endregion
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void restoreState(Bundle savedInstanceState)
    {
    }

}
