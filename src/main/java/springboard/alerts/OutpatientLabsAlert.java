/*
 * Turns a lab results alert into springboard text and a destination. The constructor reads a lab
 * name, a formatted date and a lab id from the alert's options. getDisplayString uses the name,
 * the date and the base count to pick a plural message. createIntent tries, in order: the detail
 * screen for a single result, then the test results component if the patient has outpatient
 * access, and finally an information dialog with a null intent.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPOutpatientLabsAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

public class OutpatientLabsAlert extends BaseAlert implements IWPOutpatientLabsAlert {
    public String labName;
    /**
     * Checked for null in getDisplayString; when it is null, the count-only message is used
     * instead of the detailed one.
     */
    public FormattedAlertDate labDate;

    /**
     * Stays null when the KEY option is null or empty, or when splitting it yields no pieces.
     */
    public String labId;

    public OutpatientLabsAlert(Context context, DummyAlert alert) {
        super(alert);

        this.labName = alert.getOptions().getValue(AlertInfo.AlertInfoKey.NAME);

        this.labDate = FormattedAlertDate.create(context, alert, true);

        // The lab id is the first '^'-separated piece of the key
        String labKey = alert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);
        if(!TextFormatter.isNullOrEmpty(labKey)) {
            // split takes a regular expression, so the caret must be escaped; for example, a key
            // "123^45" gives labId "123".
            String[] splits = labKey.split("\\^");
            // This guard matters: a key of just "^" splits into an empty array, because Java drops
            // trailing empty strings, so labId stays null.
            if(splits.length > 0){
                this.labId = splits[0];
            }
        }
    }

    @Override
    public boolean isNavigable() {
        return false;
    }

    @Override
    public Intent createIntent(Context parentContext) {
        Intent intent = null;
        // If there is only one lab result navigate to it
        if(getCount() == 1) {
            intent = TestResultDetailActivity.createIntent(parentContext, getPatientIndex(), getLabId());
        }

        // Returning early skips the component lookup and the fallback dialog.
        if (intent != null)
        {
            return intent;
        }

        // If that is not available use the lab list component
        ITestResultsComponentAPI testResults = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
        // When the test results component is not registered, the lookup gives null, intent stays
        // null, and the dialog below is shown.
        if(testResults != null) {
            PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), getPatient());
            // Needs both a patient context, built from the session's server, the authentication
            // response and the patient, and an access result of exactly ACCESS_ALLOWED. Any other
            // result leaves intent null.
            if(patientContext != null && (testResults.hasAccessForOutpatientTestResults(patientContext) == ComponentAccessResult.ACCESS_ALLOWED)) {
                // Results are available, create intent for results fragment
                intent = ComponentActivity.createDefaultFragmentIntent(parentContext, testResults.getTestResultsFragment(patientContext, BaseFeatureType.TEST_RESULTS_LIST.getName(parentContext)));
            }
        }

        // If there is no intent show an informational alert
        if(intent == null) {
            // The dialog is shown as a side effect inside createIntent, and null is still
            // returned, so callers must not try to start an activity in that case.
            DialogHelper.showInfoDialogText(parentContext,
                    parentContext.getString(R.string.wp_messagebody_unavailable_alert_title),
                    parentContext.getString(R.string.wp_deeplink_notsupported));
        }

        return intent;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        String toReturn;
        int count = getCount();

        // The detailed message needs a name with non-whitespace text and a non-null date. count
        // serves both as the plural selector and as the last format argument; for example, count 3
        // picks the plural form and fills in 3.
        if(!StringUtils.isNullOrWhiteSpace(getLabName()) && getLabDate() != null) {
            if (ViewUtils.isProxyPatient(getPatient())) {
                toReturn = context.getResources().getQuantityString(R.plurals.wp_alert_labs_pt, count, getPatient().getNickname(), getLabName(), getLabDate(), count);
            } else {
                toReturn = context.getResources().getQuantityString(R.plurals.wp_alert_labs, count, getLabName(), getLabDate(), count);
            }
        } else {
            // The fallback messages leave out name and date and carry only the count, plus the
            // nickname for proxy patients.
            if (ViewUtils.isProxyPatient(getPatient())) {
                toReturn = context.getResources().getQuantityString(R.plurals.wp_alert_labs_pt_2010, count, getPatient().getNickname(), count);
            } else {
                toReturn = context.getResources().getQuantityString(R.plurals.wp_alert_labs_2010, count, count);
            }
        }

        return toReturn;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.TEST_RESULTS_LIST.getBitmap();
    }

    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_testresults;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public IWPFormattedDate getLabDate() {
        return labDate;
    }

    @Override
    public String getLabId() {
        return labId;
    }

    @Override
    public String getLabName() {
        return labName;
    }
}
