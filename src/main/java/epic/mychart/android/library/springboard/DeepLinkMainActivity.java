package epic.mychart.android.library.springboard;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

/**
 * Activity that launches a pending DeepLink, or otherwise redirects to MyChart's Main activity.
 */
public class DeepLinkMainActivity extends TitledMyChartActivity {
    // Flag indicating DeepLinkManager has launched a pending DeepLink.
    public boolean deepLinkLaunched = false;
    /**
     * Bundle key under which deepLinkLaunched survives activity recreation.
     */
    public static String launchedKey = "DeepLinkMainActivity_launched";
    public int requestCode;

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object retainedState) {
        return false;
    }

    @Override
    public void setupScreen() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_web_view;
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
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured at creation so onResume can switch the user context back to this user before
        // opening the main activity.
        requestCode = Session.getLocalUserIndex();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Launch the pending deep link. If it was launched, flag it and stay here.
        if (DeepLinkManager.hasPendingDeepLink() &&
                DeepLinkManager.launchPendingDeepLink(this, true) == DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess) {
            // Staying here lets a later onResume with no launchable link fall through to the main
            // activity. The flag then suppresses the home page overlay.
            deepLinkLaunched = true;
            return;
        }

        // Default to going to the MyChart Main activity.
        DeepLinkManager.resetStatus();

        // Switching before building the intent opens the main activity for the user captured in
        // onCreate.
        Session.switchUserContext(this, requestCode);
        // Read the patient access after switching, so it belongs to that same user.
        PatientAccess storedAccountData = Session.getCurrentPatientAccess();
        Intent i = MyChartManager.getMainActivityIntentInternal(this, deepLinkLaunched ? IHomePageComponentAPI.HomepageOverlayType.NONE : IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC, storedAccountData);
        startActivity(i);
        // Finishing keeps this routing screen out of the back stack.
        finish();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putBoolean(launchedKey, deepLinkLaunched);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        deepLinkLaunched = savedInstanceState.getBoolean(launchedKey);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
