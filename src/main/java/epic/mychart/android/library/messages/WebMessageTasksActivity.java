/*
 * Opens a logged-in web page for a message task, chosen by a mode string and scoped by optional
 * message and task IDs and an organization. createIntent packs these values into extras.
 * readIntentExtras reads them back, derives the button code and title from the mode, and then
 * either shows a server error for a blank mode or launches the web view with "mid" and "task"
 * parameters. Finishing a questionnaire workflow ends the activity with a true result. Cancelling
 * steps back through web history before logging out.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextFormatter;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity used to display the web messaging Web Messages Tasks Web page (questionnaires and scheduling tickets).
 */
public class WebMessageTasksActivity extends JavaScriptWebViewActivity {
    public String mMode = null;

    /**
     * Returns null when context is null, so callers must check the result before starting it.
     */
    public static Intent createIntent(Context context, String mode, String messageID, String taskID, OrganizationInfo orgInfo) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, WebMessageTasksActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#modekey", mode);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#messageidkey", messageID);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#taskidkey", taskID);
        intent.putExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#orgkey", orgInfo);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        mMode = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#modekey");
        String messageID = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#messageidkey");
        String taskID = intent.getStringExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#taskidkey");
        orgInfo = intent.getParcelableExtra("epic.mychart.android.library.appointments.WebMessageTasksActivity#orgkey");
        if (orgInfo == null) {
            // Default to a non-external organization
            orgInfo = new OrganizationInfo("", "", false);
        }
        // A null mode is passed as "", so both helpers fall into their unknown branch and give
        // code 0 and an empty title.
        buttonType = getModeCode(mMode == null ? "" : mMode);
        title = getModeTitle(mMode == null ? "" : mMode);
        loadingView = findViewById(R.id.Loading_Container);
        // A blank or whitespace-only mode shows the server error, and no page is launched.
        if (StringUtils.isNullOrWhiteSpace(mMode)) {
            showServerError();
        }
        else {
            List<Parameter> parameters = new ArrayList<>();
            // Each ID is added only when it is non-empty; when both are empty, the page launches
            // with no parameters.
            if(!TextFormatter.isNullOrEmpty(messageID)) {
                parameters.add(new Parameter("mid", messageID));
            }
            if(!TextFormatter.isNullOrEmpty(taskID)) {
                parameters.add(new Parameter("task", taskID));
            }
            launchWebViewWithLogin(mMode, parameters, true, orgInfo.isExternal(), orgInfo.getOrganizationId());
        }
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public void handleWorkflowUrl(String url) {
        super.handleWorkflowUrl(url);
        // Check to see what task we just finished so we can respond appropriately.
        if (mMode.equalsIgnoreCase("Questionnaire") || mMode.equalsIgnoreCase("HistoryQuestionnaire")) {
            finishWithResult(true);
        }
    }

    @Override
    public void onCancelWorkflow() {
        // Each cancel steps back one page in the web history while it can; a cancel on the first
        // page logs out through logout2.
        if (webView.canGoBack()) {
            webView.goBack();
            // Reset the backHandled flag
            backHandled.set(false);
        }
        else {
            logout2();
        }
    }

    /**
     * Case-insensitive mapping stored as buttonType: Questionnaire or HistoryQuestionnaire gives
     * 2, Ticket gives 1, and anything else gives 0.
     */
    public int getModeCode(String mode) {
        if (mode.equalsIgnoreCase("Questionnaire") || mode.equalsIgnoreCase("HistoryQuestionnaire")) {
            return 2;
        } else if (mode.equalsIgnoreCase("Ticket")) {
            return 1;
        } else {
            // Unknown mode
            return 0;
        }
    }

    public String getModeTitle(String mode) {
        if (mode.equalsIgnoreCase("Questionnaire") || mode.equalsIgnoreCase("HistoryQuestionnaire")) {
            return BaseFeatureType.QUESTIONNAIRES.getName(this);
        } else if (mode.equalsIgnoreCase("Ticket")) {
            return BaseFeatureType.WEB_SCHEDULE_APPOINTMENT.getName(this);
        } else {
            // Unknown mode
            return "";
        }
    }

    /**
     * Back only dismisses popups here; super is not called, so back neither moves the web view nor
     * leaves the activity.
     */
    @Override
    public void goBackOrExit() {
        dismissPopups();
    }
}
