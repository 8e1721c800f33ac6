/*
 * Shows the patient estimates web page in a JavaScriptWebViewActivity with a close button.
 * readIntentExtras sets the title and loading view, reads optional query parameters and an
 * optional mode from the intent, and launches the web view. Alerts are refreshed right after
 * launching and again on every onStop.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.List;

/**
 *  WebPatientEstimatesActivity displays the Patient Estimates activity.
 */

public class WebPatientEstimatesActivity extends JavaScriptWebViewActivity {
    @Override
    public void readIntentExtras(Intent intent) {
        buttonType = BUTTON_CLOSE;
        title = BaseFeatureType.PATIENT_ESTIMATES.getName(this);

        // Keep a reference to the loading container from the layout.
        loadingView = findViewById(R.id.Loading_Container);

        List<Parameter> extras = null;

        // Query parameters are optional; without them null is passed and the page loads with no
        // extra parameters.
        if (intent.hasExtra("queryparameters")) {
            extras = intent.getParcelableArrayListExtra("queryparameters");
            for (Parameter param : extras) {
                // Each value is replaced by its encoded form before the page is launched.
                param.setValue(param.getEncodedValue());
            }
        }

        // The patientestimates mode is the default unless the intent supplies estimate_mode_key.
        String mode = "patientestimates";
        if (intent.hasExtra("estimate_mode_key")) {
            mode = intent.getStringExtra("estimate_mode_key");
        }

        launchWebViewDefault(mode, extras, true);

        // Refresh the alerts
        AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public void onStop() {
        // The base class stops first, and the alerts are then refreshed for the current patient's
        // access.
        super.onStop();

        // Refresh the alerts
        AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
    }
}
