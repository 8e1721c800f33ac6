package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that display the MyChart site for appointment display to check in and get estimated time.
 */
public class WebPostCheckInOnlineActivity extends JavaScriptWebViewActivity {
    private static final String APPT_CSN_KEY = "epic.mychart.android.library.appointments.WebPostCheckInOnlineActivity#apptcsnkey";
    private static final String APPT_ORG_KEY = "epic.mychart.android.library.appointments.WebPostCheckInOnlineActivity#apptorgkey";

    /**
     * Obtains an intent for post check-in online.
     * @param context The context to use
     * @param appointment The appointment to use
     * @return The intent to use
     */
    public static Intent createPostCheckInIntent(Context context, String appointment, OrganizationInfo organizationInfo) {
        // Returns null when the context is missing or the appointment CSN is blank; callers must
        // handle a null intent.
        if (context == null || StringUtils.isNullOrWhiteSpace(appointment)) {
            return null;
        }

        Intent checkInIntent = new Intent(context, WebPostCheckInOnlineActivity.class);
        checkInIntent.putExtra(APPT_CSN_KEY, appointment);
        checkInIntent.putExtra(APPT_ORG_KEY, organizationInfo);
        return checkInIntent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        // The title and loading container are set before validation, so they exist even if the
        // activity finishes at once.
        buttonType = BUTTON_NONE;
        title = getString(R.string.wp_futureappointment_additionalstep_title);
        loadingView = findViewById(R.id.Loading_Container);

        // Read the intent
        String checkInCSN = intent.getStringExtra(APPT_CSN_KEY);
        OrganizationInfo organizationInfo = intent.getParcelableExtra(APPT_ORG_KEY);
        // From here orgInfo is never null, so the launch below needs no check.
        orgInfo = (organizationInfo == null) ? new OrganizationInfo(false) : organizationInfo;

        // Validate parameters.
        if (StringUtils.isNullOrWhiteSpace(checkInCSN)) {
            // A blank CSN ends the activity with a short toast instead of loading a page.
            Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Launch the web page
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("csn", checkInCSN));
            launchWebViewWithLogin("ApptDetails", params, true, orgInfo.isExternal(), orgInfo.getOrganizationId());
        }
    }
    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public void handleWorkflowUrl(String weburl) {
        // Any workflow URL ends the activity with a success result; the superclass handling is not
        // called.
        finishWithResult(true);
    }

    @Override
    public void onBackPressed() {
        // Back calls logout2 instead of the default back handling.
        super.logout2();
    }
}
