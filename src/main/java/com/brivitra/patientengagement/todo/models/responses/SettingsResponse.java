/*
 * Gson model of a patient's notification preferences, holding both flat reminder and digest fields
 * and a nested NotificationSettings object. getSettings picks the source: when the
 * task-notification check on the patient context fails, it builds a settings object from the flat
 * fields, otherwise it returns the nested one as parsed.
 */
package com.brivitra.patientengagement.todo.models.responses;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.NotificationSettings;

import com.google.gson.annotations.SerializedName;

public class SettingsResponse
{
    @SerializedName(value = "ReceiveTaskReminders")
    private boolean receiveTaskReminders =  false;

    @SerializedName(value = "UseDailyDigest")
    private boolean useDailyDigest = false;

    @SerializedName(value = "DailyDigestTimeUTC")
    private String dailyDigestTimeUtc = "";

    @SerializedName(value = "Setting")
    private NotificationSettings setting = new NotificationSettings();


    /**
     * The local variable shadows the field, so building these defaults never touches the parsed
     * nested settings. One flag feeds all five reminder categories: with ReceiveTaskReminders
     * false, general, education, medication, questionnaire and flowsheet reminders all come out
     * false.
     */
    private NotificationSettings buildDefault()
    {
        // Every task reminder type follows the single legacy reminder flag
        NotificationSettings setting = new NotificationSettings(true);
        setting.setReceiveDailyDigest(useDailyDigest);
        setting.setDailyDigestTime(dailyDigestTimeUtc);

        setting.setReceiveGeneralTaskReminders(receiveTaskReminders);
        setting.setReceiveEducationTaskReminders(receiveTaskReminders);
        setting.setReceiveMedicationTaskReminders(receiveTaskReminders);
        setting.setReceiveQuestionnaireTaskReminders(receiveTaskReminders);
        setting.setReceiveFlowsheetTaskReminders(receiveTaskReminders);
        return setting;
    }


    public NotificationSettings getSettings(PatientContext pctx)
    {
        // Builds a new object on each call in this branch, so changes to the result are not kept
        // on this response.
        if (!TodoHelper.isMyc3TaskNotificationsEnabled(pctx))
            return buildDefault();

        //It's already defaulted out.
        return setting;
    }
}
