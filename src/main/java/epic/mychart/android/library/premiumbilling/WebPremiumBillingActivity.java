package epic.mychart.android.library.premiumbilling;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;

import springboard.alerts.BaseAlert;

/**
 * Web interface for Premium Billing. This will load the Premium Billing WebPage, passing along
 * any parameters provided in the extras.
 *
 * @see JavaScriptWebViewActivity
 */
public class WebPremiumBillingActivity extends JavaScriptWebViewActivity {
    /**
     * Returns an intent for the activity for viewing the premium billing web page.
     *
     * @param context Context used to create the intent.
     * @param alert   The alert, we use this to determine the patient index.
     * @return An Intent to open the activity, or null if the user lacks security access or if
     * the organization does not support the feature.
     */
    public static Intent makeIntent(Context context, BaseAlert alert) {
        // Get the patient index from the alert.
        int patientIndex = alert.getPatientIndex();

        //User access rights & Check server support
        if (SessionManager.patientAtIndexMatches(BaseFeatureType.PREMIUM_BILLING.getSecurityPointStrings(), patientIndex) && BaseFeatureType.PREMIUM_BILLING.isServerSupported())
            return new Intent(context, WebPremiumBillingActivity.class);
        // Returns null unless the patient at the alert's index has the feature's security points
        // and the server supports the feature, so callers must handle a null intent.
        return null;
    }

    @Override
    public void readIntentExtras(Intent intent) {

        // These fields are set before the page load below is started, and setupScreen later
        // reads title.
        buttonType = BUTTON_CLOSE;
        title = BaseFeatureType.PREMIUM_BILLING.getName(this);
        loadingView = findViewById(R.id.Loading_Container);

        // Load the Premium Billing page, passing along any extra parameters.
        String action = "PremiumBilling";
        // When present, the "parameters" extra is read as a parcelable list and passed through.
        // Otherwise null is passed, so the "PremiumBilling" action loads with no extra parameters.
        if (intent.hasExtra("parameters")) {
            launchWebViewDefault(action, intent.getParcelableArrayListExtra("parameters"), true);
        } else {
            launchWebViewDefault(action, null, true);
        }
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public void onWebPageFinished(WebView view, String url) {
        // Refresh the alerts
        AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
        // Runs on every finished page load, so each load refreshes the alerts for the current
        // patient before the base handling.
        super.onWebPageFinished(view, url);
    }
}
