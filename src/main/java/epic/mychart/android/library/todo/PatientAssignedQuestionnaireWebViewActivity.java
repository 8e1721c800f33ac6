package epic.mychart.android.library.todo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A web view activity that shows a questionnaire assigned to the patient as a to-do task.
 */
public class PatientAssignedQuestionnaireWebViewActivity extends JavaScriptWebViewActivity {

    public String surveyQuestionnaireId;
    public String taskId;
    public String taskInstant;

    /**
     * Creates an Intent for the {@link PatientAssignedQuestionnaireWebViewActivity} from the context given.
     * @param context The context creating the intent, generally the current Activity.
     * @param surveyQuestionnaireId ID of the questionnaire that was assigned to the patient.
     * @param taskId ID of the task that represents the assigned questionnaire.
     * @param taskInstant Instant of the task for this questionnaire.
     * @return An intent to launch the {@link PatientAssignedQuestionnaireWebViewActivity}
     */
    public static Intent createIntent(Context context, String surveyQuestionnaireId, String taskId, String taskInstant){
        Intent intent = new Intent(context, PatientAssignedQuestionnaireWebViewActivity.class);
        // These extra keys must match the ones read back in readIntentExtras.
        intent.putExtra("svyQtn", surveyQuestionnaireId);
        intent.putExtra("taskID", taskId);
        intent.putExtra("taskInstant", taskInstant);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        buttonType = BUTTON_FINISH_LATER;
        title = BaseFeatureType.QUESTIONNAIRES.getName(this);
        loadingView = findViewById(R.id.Loading_Container);

        this.surveyQuestionnaireId = intent.getStringExtra("svyQtn");
        this.taskId = intent.getStringExtra("taskID");
        this.taskInstant = intent.getStringExtra("taskInstant");

        // Only the task instant may be empty, because an empty instant marks a persistent
        // questionnaire; a blank questionnaire ID or empty task ID shows a generic error and
        // closes the activity.
        if(StringUtils.isNullOrWhiteSpace(surveyQuestionnaireId) || TextFormatter.isNullOrEmpty(taskId) || taskInstant == null){
            Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //Set up query parameters for the questionnaire
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("mode", "questionnaire"));
        params.add(new Parameter("link", "1"));
        params.add(new Parameter("src", "list"));
        params.add(new Parameter("svyQtn", surveyQuestionnaireId));
        params.add(new Parameter("sourceActivity", "ToDo"));

        // The questionnaire ID is sent as a query parameter; the task ID and instant stay in the
        // activity for the status update.
        launchWebViewDefault("custommode", params, true);
    }

    @Override
    public void handleWorkflowUrl(String url){
        // After logout, any further workflow URLs from the page are ignored.
        if (loggedOut) {
            return;
        }

        Uri questionnaireUri = Uri.parse(url);
        String status = questionnaireUri.getQueryParameter("qtnStatus");

        // URLs without a qtnStatus parameter, and statuses other than finished or cancelled, leave
        // the questionnaire open.
        if(status == null){
            return;
        }

        if(status.equals("finished")){
            finishWithResult(true);
            markToDoItemDone();
        }else if(status.equals("cancelled")){
            logout2();
            finish();
        }
    }

    /**
     * Marks this task as done and returns to the to-do list.
     */
    public final void markToDoItemDone() {
        // If no to-do component is registered, the task status is not updated, but the result is
        // still set and the activity still closes.
        IToDoComponentAPI toDoComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        if (toDoComponentAPI != null) {
            toDoComponentAPI.updateTaskStatus(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess()), this, taskId, taskInstant, 1, 0);
        }

        Intent resultIntent = new Intent();
        //An empty task instant marks a persistent questionnaire
        resultIntent.putExtra("RESULT_EXTRA_IS_PERSISTENT_QUESTIONNAIRE", taskInstant.isEmpty());
        // The result is set after the status update call, so the caller receives the persistent
        // flag along with the close.
        setResult(RESULT_OK, resultIntent);
        logout2();
        finish();
    }

    @Override
    public void setupScreen(){
        setTitle(title);
    }
}
