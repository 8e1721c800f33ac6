/*
 * Builds and runs the screen that shows the online check-in web page for one appointment. Three
 * factory methods build its intents, and readIntentExtras reads them back by the same private
 * keys. It may instead read a "queryparameters" list, and then its own keys are ignored. From
 * these it picks a title and a non-null orgInfo. It then either shows a server error for a blank
 * CSN or loads the "Echeckin" page, with login or for a stored patient context index on arrival
 * intents. When the activity finishes or is destroyed, it stops location monitoring, refreshes
 * alerts and sends local broadcasts so appointment lists reload.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.SessionManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that display the MyChart site to check in online.
 */
public class WebCheckInOnlineActivity extends JavaScriptWebViewActivity {
    /**
     * These private keys are written only by the factory methods below and read back in
     * getContextId, readIntentExtras and onPause.
     */
    private static final String APPT_CSN_KEY = "epic.mychart.android.library.appointments.WebCheckInOnlineActivity#apptcsnkey";
    private static final String APPT_ORG_KEY = "epic.mychart.android.library.appointments.WebCheckInOnlineActivity#apptorgkey";
    private static final String ARRIVAL_INTENT_KEY = "geofence#arrivalkey";
    private static final String SHOW_ACCESS_ICON_INTENT_KEY = "geofence#patientIndexKey";
    private static final String E_VISIT = "isEVisit";
    private static final String IS_INPATIENT = "isInpateint";
    /**
     * Serves both as an intent extra key, where only its presence counts, and as the name of the
     * web parameter sent to the page.
     */
    private static final String IS_ENCRYPTED_VALUE = "IsEncrypted";

    /**
     * Obtains an intent to check in online.
     * @param context The context to use
     * @param checkInCSN The appointment CSN
     * @param organizationInfo The organization info
     * @param isInpatient isInpatient
     * @return The intent to use
     */
    public static Intent createCheckInIntent(Context context, String checkInCSN, OrganizationInfo organizationInfo, Boolean isInpatient, Boolean isEncrypted, Boolean isEVisit) {
        Intent checkInIntent = new Intent(context, WebCheckInOnlineActivity.class);
        checkInIntent.putExtra(APPT_CSN_KEY, checkInCSN);
        checkInIntent.putExtra(APPT_ORG_KEY, organizationInfo);
        checkInIntent.putExtra(IS_INPATIENT, isInpatient);
        checkInIntent.putExtra(E_VISIT, isEVisit);
        // isEncrypted is unboxed here, so callers must pass a non-null value.
        if(isEncrypted) {
            // The "1" value is never read back; readIntentExtras only checks hasExtra.
            checkInIntent.putExtra(IS_ENCRYPTED_VALUE, "1");
        }
        return checkInIntent;
    }

    /**
     * Obtains an intent to check in online for an appointment of the given organization. A check-in
     * that is already complete opens the post check-in page instead.
     */
    public static Intent makeIntent(Context context, String checkInCSN, String organizationId, Boolean isExternal, boolean isInpatient, boolean isCheckInComplete) {
        // The organization name is left null; only the ID and external flag travel with the
        // intent.
        OrganizationInfo organizationInfo = new OrganizationInfo(organizationId, null, isExternal);
        if (isCheckInComplete) {
            // Can return null when context is null or the CSN is blank, so makeIntent can return
            // null too.
            return WebPostCheckInOnlineActivity.createPostCheckInIntent(context, checkInCSN, organizationInfo);
        }
        // Passes false for both encryption and e-visit, so the plain check-in title is used and no
        // IsEncrypted parameter is sent.
        return createCheckInIntent(context, checkInCSN, organizationInfo, isInpatient, false, false);
    }

    /**
     * Obtains an intent to check in automatically for arrival notifications.
     * @param context The context to use
     * @param appointmentCSN The appointment CSN
     * @param index The context index
     * @return The intent to use
     */
    public static Intent createArrivalIntent(Context context, String appointmentCSN, int index) {
        if (context == null || StringUtils.isNullOrWhiteSpace(appointmentCSN)) {
            // Callers must handle a null intent when context is missing or the CSN is blank.
            return null;
        }

        Intent checkInIntent = new Intent(context, WebCheckInOnlineActivity.class);
        checkInIntent.putExtra(APPT_CSN_KEY, appointmentCSN);
        // The index is read back as the patient context by getContextId and by the arrival branch
        // of readIntentExtras.
        checkInIntent.putExtra(SHOW_ACCESS_ICON_INTENT_KEY, index);
        checkInIntent.putExtra(ARRIVAL_INTENT_KEY, true);
        return checkInIntent;
    }

    @Override
    public int getContextId() {
        // Only arrival intents use the stored index, falling back to the local user index;
        // onDestroy relies on this to refresh alerts for the right patient.
        if (getIntent() != null && getIntent().getBooleanExtra(ARRIVAL_INTENT_KEY, false)) {
            return getIntent().getIntExtra(SHOW_ACCESS_ICON_INTENT_KEY, SessionManager.getLocalUserIndex());
        }

        return super.getContextId();
    }

    @Override
    public void readIntentExtras(Intent intent) {
        boolean isEVisit = false;
        boolean isInpatient = false;
        String checkInCSN = null;
        OrganizationInfo organizationInfo = null;
        boolean isArrivalIntent = false;
        boolean isEncrypted = false;

        // A "queryparameters" list takes priority, so e-visit, inpatient and arrival stay false
        // and the default title and login launch are used.
        if(intent != null && intent.hasExtra("queryparameters")){
            ArrayList<Parameter> queryParams = intent.getParcelableArrayListExtra("queryparameters");
            String isEncryptedValue = null;
            // Names match case-insensitively, and when a name repeats, the last value wins.
            for (Parameter param : queryParams) {
                if (param.getName().equalsIgnoreCase("csn")) {
                    checkInCSN = param.getValue();
                    // A csn parameter makes the CSN count as encrypted unless isCsnEncrypted says
                    // otherwise.
                    isEncrypted = true;
                }
                if (param.getName().equalsIgnoreCase("isCsnEncrypted")) {
                    isEncryptedValue = param.getValue();
                }
                if (param.getName().equalsIgnoreCase("h2g_org_id")) {
                    // An organization from query parameters is always marked external, with a null
                    // name.
                    organizationInfo = new OrganizationInfo(param.getValue(), null, true);
                }
            }
            // An explicit isCsnEncrypted value overrides the default set by the csn parameter.
            if(isEncryptedValue != null) {
                // Boolean.valueOf is true only for "true" in any case, so isCsnEncrypted=1 yields
                // false and isCsnEncrypted=TRUE yields true.
                isEncrypted = Boolean.valueOf(isEncryptedValue);
            }
        }  else if (intent != null){
            isEVisit = intent.getBooleanExtra(E_VISIT, false);
            isInpatient = intent.getBooleanExtra(IS_INPATIENT, false);
            checkInCSN = intent.getStringExtra(APPT_CSN_KEY);
            organizationInfo = intent.getParcelableExtra(APPT_ORG_KEY);
            isArrivalIntent = intent.getBooleanExtra(ARRIVAL_INTENT_KEY, false);
            // Presence alone marks encryption, matching createCheckInIntent, which adds the extra
            // only when it is true.
            isEncrypted = intent.hasExtra(IS_ENCRYPTED_VALUE);
        }

        buttonType = BUTTON_FINISH_LATER;
        // E-visit wins over inpatient when both flags are set.
        if (isEVisit) {
            title = CustomStrings.getString(this, CustomStrings.StringType.EVISIT_TITLE);
        } else if (isInpatient) {
            title = CustomStrings.getString(this, CustomStrings.StringType.ECHECKIN_FOR_INPATIENT);
        } else {
            title = CustomStrings.getString(this, CustomStrings.StringType.ECHECKIN);
        }
        loadingView = findViewById(R.id.Loading_Container);
        // From here orgInfo is never null, so the isExternal and getOrganizationId calls
        // below need no check.
        orgInfo = (organizationInfo == null) ? new OrganizationInfo(false) : organizationInfo;

        // launch the web page
        if(StringUtils.isNullOrWhiteSpace(checkInCSN)) {
            // With no CSN, no page is loaded and only the server error is shown.
            showServerError();
        } else {
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("csn", checkInCSN));
            params.add(new Parameter("isStandaloneSupported", "1"));
            if (isEncrypted) {
                params.add(new Parameter(IS_ENCRYPTED_VALUE, "1"));
            }
            if (!isArrivalIntent) {
                launchWebViewWithLogin("Echeckin", params, true, orgInfo.isExternal(), orgInfo.getOrganizationId());
            } else {
                // intent is non-null here because isArrivalIntent can only be set in the branch
                // that checked it.
                int contextIndex = intent.getIntExtra(SHOW_ACCESS_ICON_INTENT_KEY, SessionManager.getLocalUserIndex());
                updateIconForAccess(SessionManager.getPatientAccess(contextIndex));
                launchWebViewForContext("Echeckin", params, true, contextIndex);
            }
        }
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public void handleWorkflowUrl(String weburl) {
        Uri uri = Uri.parse(weburl);
        // Only the exact value "1" counts as an e-visit.
        boolean isEVisit = "1".equals(uri.getQueryParameter(E_VISIT));
        if (isEVisit) {
            String appointmentCSN = uri.getQueryParameter("csn");
            // Opens the appointment details for the CSN in the URL, then closes this screen
            // without passing the URL to the superclass.
            startActivity(FutureAppointmentFragment.createAppointmentIntent(this, appointmentCSN, true, null, null, null));
            finishWithResult(true);
            onCloseClicked();
            return;
        }

        finishWithResult(true);
        // For every other workflow URL, a successful result is set first, and the superclass then
        // handles the URL.
        super.handleWorkflowUrl(weburl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses getContextId so an arrival check-in refreshes alerts for its stored patient, not
        // the current one.
        AlertManager.getInstance().refresh(this, SessionManager.getPatientAccess(getContextId()));

        // Refresh appointment list
        Intent intent = new Intent("epic.mychart.android.library.AppointmentListFragment.Broadcast_Refresh_Future_Appointments");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
       // Runs only when the activity is finishing, so ordinary pauses keep location monitoring on
       // and send no broadcasts.
       if (isFinishing()) {
            AppointmentLocationManager.setMonitoring(false);

            if (getIntent() != null && getIntent().getBooleanExtra(ARRIVAL_INTENT_KEY, false)) {
                // Send a broadcast to update the hybrid list view to reflect the change in arrival status.
                Intent intent = new Intent("APPOINTMENT_ARRIVAL_STATUS_CHANGED");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

            Intent refreshActionIntent = new Intent("MyChartWebViewFragmentManager.ACTION_REFRESH");
            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshActionIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Before any navigation, back closes the screen.
        if (!navigated) {
            finish();
        } else if (!backHandled.getAndSet(true)) {
            dismissPopups();
        }
    }

    @Override
    public String cancelWorkflowCountScript() {
        // Returns 1 if any visible element with the button and cancelworkflow classes is not
        // display none, and otherwise 0. It also returns 0 if the script throws, for example when
        // jQuery's $ is missing.
        return "(function(){try{var n=0;$(\'.button.cancelworkflow\').filter(\':visible\').each(function(){if($(this).css(\'display\')!==\'none\'){n=1;return;}});" +
                "return n;}catch(err){return 0;}})()";
    }

    @Override
    public String continueLaterCountScript() {
        // JavaScript || keeps the superclass result when it is truthy and otherwise falls back to
        // the count of echeckincomplete elements, so a completed check-in page also counts.
        return super.continueLaterCountScript() + "||document.getElementsByClassName(\'echeckincomplete\').length";
    }
}
