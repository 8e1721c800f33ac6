/*
 * Represents an alert about inpatient lab results. The constructor gathers the lab name, formatted
 * date, encounter identifier, encounter alert count and lab id from the alert options.
 * createIntent takes one of two routes. A single result opens the detail screen for that lab in
 * the encounter's bedside context. Any other count opens the test results list fragment,
 * preferring inpatient access and falling back to outpatient access. When neither route applies
 * the user sees an informational dialog and null is returned; getDisplayString needs both a lab
 * name and a date or it yields an empty string.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPInpatientLabsAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Inpatient Labs alert.
 */
public class InpatientLabsAlert extends BaseAlert implements IWPInpatientLabsAlert {
    /**
     * Built by FormattedAlertDate.create with the third argument set to true. A null value blanks
     * the display string.
     */
    public FormattedAlertDate labDate;
    public String labName;
    /**
     * Encounter identifier from NOW_ENCOUNTER_CSN, used in createIntent to build the bedside
     * context for the encounter.
     */
    public final String encounterCsn;
    public final int encounterAlertCount;

    /**
     * Stays null when the KEY option is null or empty, or when splitting it yields no parts.
     */
    @Nullable
    public String labId;

    public InpatientLabsAlert(Context context, DummyAlert alert) {
        super(alert);

        labName = alert.getOptions().getValue(AlertInfo.AlertInfoKey.NAME);
        labDate = FormattedAlertDate.create(context, alert, true);

        // Get encounter alert related fields
        encounterCsn = alert.getOptions().getValue(AlertInfo.AlertInfoKey.NOW_ENCOUNTER_CSN);
        // Parsed as an integer, with 0 passed as the fallback value.
        encounterAlertCount = TextFormatter.parseIntOrDefault(alert.getOptions().getValue(AlertInfo.AlertInfoKey.NUMBER_OF_ENCOUNTER_ALERTS), 0);

        // The lab id is the first part of the '^'-separated alert key
        final String alertKey = alert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);
        if (!TextFormatter.isNullOrEmpty(alertKey)) {
            // split takes a regex, so the caret is escaped. For a key "123^456" the parts are
            // "123" and "456" and labId becomes "123". A key of just "^" yields zero parts because
            // trailing empty strings are dropped, which is why the length is checked.
            final String[] parsedKeys = alertKey.split("\\^");
            if (parsedKeys.length > 0) {
                labId = parsedKeys[0];
            }
        }
    }

    @Nullable
    @Override
    public Intent createIntent(Context context) {
        // A count of exactly one goes straight to the detail screen for labId without consulting
        // the test results component API. A count of 0, or of 2 or more, takes the list route
        // below.
        if (getCount() == 1) {
            BedsideContext bedsideContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), getPatient(), encounterCsn);
            return TestResultDetailActivity.createIntentWithEncounter(context, getPatientIndex(), getLabId(), bedsideContext);
        }

        Intent launchIntent = null;
        ITestResultsComponentAPI testResultsApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
        if (testResultsApi != null) {
            final BedsideContext bedsideContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), getPatient(), encounterCsn);
            final PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), getPatient());
            // Inpatient access in the encounter's bedside context is checked first. The list opens
            // in the plain patient context only when that is not allowed and outpatient access is.
            if (testResultsApi.hasAccessForInpatientTestResults(bedsideContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                launchIntent = ComponentActivity.createDefaultFragmentIntent(context, testResultsApi.getTestResultsFragment(bedsideContext, BaseFeatureType.TEST_RESULTS_LIST.getName(context)));
            } else if (testResultsApi.hasAccessForOutpatientTestResults(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                launchIntent = ComponentActivity.createDefaultFragmentIntent(context, testResultsApi.getTestResultsFragment(patientContext, BaseFeatureType.TEST_RESULTS_LIST.getName(context)));
            }
        }

        // Reached when the API is missing or neither access check returned ACCESS_ALLOWED. The
        // dialog is shown here and the caller receives null.
        if (launchIntent == null) {
            DialogHelper.showInfoDialogText(context, context.getString(R.string.wp_messagebody_unavailable_alert_title), context.getString(R.string.wp_deeplink_notsupported));
        }

        return  launchIntent;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.TEST_RESULTS_LIST.getBitmap();
    }

    @DrawableRes
    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_testresults;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public int getEncounterAlertCount() {
        return encounterAlertCount;
    }

    @Override
    public String getEncounterCSN() {
        return encounterCsn;
    }

    @Override
    public String getDisplayString(Context context) {
        final int labCount = getCount();
        // A missing name or date returns "" before any plural lookup, since the message needs
        // both.
        if (TextFormatter.isNullOrEmpty(getLabName()) || getLabDate() == null) {
            // Without a lab name and date there is nothing to display.
            return "";
        }

        String displayString;
        if (ViewUtils.isProxyPatient(getPatient())) {
            // For proxy patients the format arguments are nickname, lab name, date and count, in
            // that order; otherwise they are name, date and count. The count also picks the plural
            // form.
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_inpatientlabs_pt, labCount, getPatient().getNickname(), getLabName(), getLabDate(), labCount);
        } else {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_inpatientlabs, labCount, getLabName(), getLabDate(), labCount);
        }
        return displayString;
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

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}
