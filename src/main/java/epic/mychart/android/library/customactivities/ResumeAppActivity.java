package epic.mychart.android.library.customactivities;

import android.content.Intent;
import android.os.Bundle;

import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * A non-UI (non-displayed) activity for handling resuming the app. When it is the root of its task it starts the app's launch activity,
 * and it always finishes as soon as it has been created.
 */
public class ResumeAppActivity extends MyChartActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new launch is started only when this is the task root. Otherwise finishing alone
        // returns to the activity beneath it.
        if(isTaskRoot()) { // nothing else is running in this task
            Intent resumeIntent = MyChartManager.getLaunchIntent(this);
            startActivity(resumeIntent);
        }
        // Always finishes, whether or not a launch intent was started.
        finish();
    }

    @Override
    public Object getRetainedState() {
        // No state to retain
        return null;
    }

    @Override
    public boolean restoreCustomState(Object customData) {
        return false;
    }

    @Override
    public void setupScreen() { }

    @Override
    public void saveState(Bundle outState) {
        // No state to save
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // No state to restore
    }

    @Override
    public void showData() { }

    @Override
    public void fetchData() { }

    @Override
    public boolean isDataShown() { return false; }

    @Override
    public boolean isDataLoaded() {
        // Reports not authenticated, so this activity never needs a logged-in session.
        return false;
    }
}
