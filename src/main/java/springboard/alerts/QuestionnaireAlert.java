/*
 * Represents an alert for questionnaires, keeping the encounter identifier from the alert options.
 * createIntent looks up the questionnaires component API and tries the encounter's inpatient
 * questionnaires first, then the patient's own questionnaires. If neither is allowed or the API is
 * absent, it shows an informational dialog and returns null. The display text is a pluralized
 * count that names the patient for proxy patients. The alert is hidden unless the mobile-optimized
 * web mode is on.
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
import com.brivitra.patientengagement.core.component.IQuestionnairesComponentAPI;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPQuestionnaireRemindersAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebSessionLauncher;

/**
 * Questionnaire reminders alert.
 */
public class QuestionnaireAlert extends BaseAlert implements IWPQuestionnaireRemindersAlert {
    /**
     * May be null or empty, in which case createIntent skips the encounter route.
     */
    public final String encounterCsn;

    public QuestionnaireAlert(DummyAlert alert) {
        super(alert);

        // Get Encounter alert related fields
        encounterCsn = alert.getOptions().getValue(AlertInfo.AlertInfoKey.NOW_ENCOUNTER_CSN);
    }

    @Nullable
    @Override
    public Intent createIntent(Context context) {
        Intent launchIntent = null;
        IQuestionnairesComponentAPI questionnairesApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
        if (questionnairesApi != null) {
            // Get encounter access response
            if (!TextFormatter.isNullOrEmpty(encounterCsn)) {
                BedsideContext encounterContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), getPatient(), encounterCsn);
                // A null context, or any result other than ACCESS_ALLOWED, leaves launchIntent
                // null so the patient route below is tried. The empty third argument is passed to
                // the inpatient fragment as is.
                if (encounterContext != null && questionnairesApi.hasAccessForInpatientQuestionnaires(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                    launchIntent = ComponentActivity.createDefaultFragmentIntent(context, questionnairesApi.getInpatientQuestionnairesFragment(encounterContext, context, ""));
                }
            }

            // Runs both when there was no encounter identifier and when the encounter route was
            // not allowed.
            if (launchIntent == null) {
                PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), getPatient());
                if (patientContext != null && questionnairesApi.hasAccessForPatientQuestionnaires(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                    launchIntent = ComponentActivity.createDefaultFragmentIntent(context, questionnairesApi.getPatientQuestionnairesFragment(patientContext, context));
                }
            }
        }
        // Covers a missing API as well as both routes being denied, so every null return is
        // preceded by this dialog.
        if (launchIntent == null) {
            DialogHelper.showInfoDialogText(context, context.getString(R.string.wp_messagebody_unavailable_alert_title), context.getString(R.string.wp_deeplink_notsupported));
        }
        return launchIntent;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.QUESTIONNAIRES.getBitmap();
    }

    @DrawableRes
    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_questionnaires;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public String getDisplayString(Context context) {
        String displayString;

        final int count = getCount();
        // The count both selects the plural form and fills the last placeholder; the proxy variant
        // puts the nickname before it.
        if (ViewUtils.isProxyPatient(getPatient())) {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_questionnaire_pt, count, getPatient().getNickname(), count);
        } else {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_questionnaire, count, count);
        }

        return displayString;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        // Reads global web session state rather than anything on this alert, so the result can
        // change between calls while the alert stays the same.
        return !WebSessionLauncher.isMobileOptimizedWeb();
    }
}
