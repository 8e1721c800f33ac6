package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.Collections;

/**
 *  WebFinancialAssistanceActivity displays the Financial Assistance activity.
 */

public class WebFinancialAssistanceActivity extends JavaScriptWebViewActivity {

    /**
     * Returns an Intent for starting the WebFinancialAssistanceActivity.
     * @param context The Context to create the Intent in.
     * @param index The index of the patient to check access for.
     * @return The Intent, or null if the patient doesn't have access to the billing accounts list.
     */
    public static Intent newIntent(Context context, int index) {
        //Check if patient access permits opening the webview
        if (!SessionManager.patientAtIndexMatches(Collections.unmodifiableSet(BaseFeatureType.BILLING_ACCOUNTS_LIST.getSecurityPointStrings()), index)) {
            // Callers must handle null. No Intent is built when the patient at index lacks the
            // billing accounts list security points.
            return null;
        }

        return new Intent(context, WebFinancialAssistanceActivity.class);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        buttonType = BUTTON_CLOSE;
        title = getString(R.string.wp_fa_title);

        // Keep a reference to the loading container from the layout.
        loadingView = findViewById(R.id.Loading_Container);

        // This page takes no extra query parameters.
        launchWebViewDefault("financialassistance", null, true);

        // Refresh the alerts
        AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public void onPause() {
        // The alerts refresh only when the activity is really closing, not on every pause, so they
        // update once on leaving as well as once at launch.
        if(isFinishing()) {
            AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
        }

        super.onPause();
    }
}
