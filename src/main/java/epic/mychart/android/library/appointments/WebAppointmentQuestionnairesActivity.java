/*
 * Opens the web questionnaire pages for one appointment, identified by its CSN. createIntent puts
 * the CSN and organization under two extra keys, which readIntentExtras reads back.
 * readIntentExtras picks a page name from feature and access-key checks and loads it behind login.
 * Finishing the workflow returns RESULT_OK to the caller, and cancelling first walks back through
 * the web view's history.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that loads the appointment questionnaires web pages
 */
public class WebAppointmentQuestionnairesActivity extends JavaScriptWebViewActivity
{
    /**
     * Both keys are written by createIntent and read back in readIntentExtras.
     */
    private static final String appointmentCsnKey = "epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#apptcsnkey";
    private static final String appointmentOrgKey = "epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#apptorgkey";

    public static Intent createIntent(Context context, String csn, OrganizationInfo organizationInfo)
    {
        // A blank CSN, such as "  ", also makes this return null.
        if (context == null || StringUtils.isNullOrWhiteSpace(csn))
        {
            return null; // Must have context and a csn to be able to run an intent.
        }

        Intent intent = new Intent(context, WebAppointmentQuestionnairesActivity.class);
        intent.putExtra(appointmentCsnKey, csn);
        intent.putExtra(appointmentOrgKey, organizationInfo);

        return intent;
    }

    @Override
    public void setupScreen()
    {
        setTitle(title);
    }

    @Override
    public void readIntentExtras(Intent intent)
    {
        buttonType = BUTTON_FINISH_LATER;
        // Set the title of this activity.
        title = BaseFeatureType.QUESTIONNAIRES.getName(this);
        // Get the progress container.
        loadingView = findViewById(R.id.Loading_Container);

        // Get the organization info.
        orgInfo = intent.getParcelableExtra(appointmentOrgKey);
        // An empty organization keeps the canAcceptDirectUrl and getOrganizationId calls below
        // from running on null.
        if (orgInfo == null)
        {
            orgInfo = new OrganizationInfo();
        }

        // Get the csn of the appointment.
        String csn = intent.getStringExtra(appointmentCsnKey);

        // The csn must not be null or white space.
        if (StringUtils.isNullOrWhiteSpace(csn))
        {
            // Reached only by an intent that did not come from createIntent, since that method
            // rejects a blank CSN.
            showServerError();
        }
        else
        {
            List<Parameter> queryParameters = new ArrayList<>();
            queryParameters.add(new Parameter("csn", csn));
            String url;
            // The two short page names apply only when the MO_DIRECT_URL feature is on and the
            // organization does not accept a direct URL. The GENERALQUESTIONNAIRE access key then
            // chooses between them; every other case loads "AppointmentQuestionnaires".
            if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_DIRECT_URL) && !orgInfo.canAcceptDirectUrl())
            {
                boolean hadAccessKey = Session.hasAccessKey("GENERALQUESTIONNAIRE", Session.getPatientAccess(getContextId()));
                url = hadAccessKey ? "apptquestionnaire" : "appthistques";
            }
            else
            {
                url = "AppointmentQuestionnaires";
            }
            launchWebViewWithLogin(url, queryParameters, true, orgInfo.canAcceptDirectUrl(), orgInfo.getOrganizationId());
        }
    }

    @Override
    public void onWorkflowCompleteAndClose(Uri uri)
    {
        // Report success to the caller.
        setResult(Activity.RESULT_OK, new Intent());
        // The result is set before the superclass handles the close, so the caller receives
        // RESULT_OK.
        super.onWorkflowCompleteAndClose(uri);
    }

    @Override
    public void handleWorkflowUrl(String linkQuery)
    {
        // Reports success before the superclass processes the workflow link.
        finishWithResult(true);
        super.handleWorkflowUrl(linkQuery);
    }

    @Override
    public void onCancelWorkflow()
    {
        if (webView.canGoBack())
        {
            // Go backwards in the webview.
            webView.goBack();
            // Resets backHandled after a step back inside the web view.
            backHandled.set(false);
        }
        else
        {
            // Nothing left to go back to in the webview.
            logout2();
        }
    }

    @Override
    public void goBackOrExit()
    {
        // Only dismisses popups; it neither navigates back nor closes the activity.
        dismissPopups();
    }
}
