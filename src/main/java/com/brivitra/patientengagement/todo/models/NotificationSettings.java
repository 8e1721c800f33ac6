/*
 * Records whether the server supports the daily digest and six task-reminder kinds, whether the
 * user may change each one, and whether each is on, plus a digest time string. Gson fills the
 * fields from the annotated keys and runs the no-arg constructor first, so any key missing from
 * the JSON keeps its false or empty default. The supportAll constructor grants support and change
 * permission for all seven kinds but leaves every receive flag off. Setters write only the receive
 * flags and the digest time. Support, permission and receive state are read through separate
 * getters, so callers combine them themselves.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

public class NotificationSettings {

    // Default values for fields
    @SerializedName("IsDailyDigestSupported")
    private boolean isDailyDigestSupported = false;
    /**
     * Each kind uses three keys: IsXSupported, CanChangeX and ReceiveX. All default to false, so a
     * partial payload reads as unsupported, locked and off.
     */
    @SerializedName("CanChangeDailyDigest")
    private boolean canChangeDailyDigest = false;
    @SerializedName("ReceiveDailyDigest")
    private boolean receiveDailyDigest = false;
    @SerializedName("DailyDigestTimeUTC")
    private String dailyDigestTime = "";
    @SerializedName("IsGeneralTaskReminderSupported")
    private boolean isGeneralTaskReminderSupported = false;
    @SerializedName("CanChangeGeneralTaskReminder")
    private boolean canChangeGeneralTaskReminder = false;
    @SerializedName("ReceiveGeneralTaskReminders")
    private boolean receiveGeneralTaskReminders = false;
    @SerializedName("IsMedicationTaskReminderSupported")
    private boolean isMedicationTaskReminderSupported = false;
    @SerializedName("CanChangeMedicationTaskReminder")
    private boolean canChangeMedicationTaskReminder = false;
    @SerializedName("ReceiveMedicationTaskReminders")
    private boolean receiveMedicationTaskReminders = false;
    @SerializedName("IsQuestionnaireTaskReminderSupported")
    private boolean isQuestionnaireTaskReminderSupported = false;
    @SerializedName("CanChangeQuestionnaireTaskReminder")
    private boolean canChangeQuestionnaireTaskReminder = false;
    @SerializedName("ReceiveQuestionnaireTaskReminders")
    private boolean receiveQuestionnaireTaskReminders = false;
    @SerializedName("IsFlowsheetTaskReminderSupported")
    private boolean isFlowsheetTaskReminderSupported = false;
    @SerializedName("CanChangeFlowsheetTaskReminder")
    private boolean canChangeFlowsheetTaskReminder = false;
    @SerializedName("ReceiveFlowsheetTaskReminders")
    private boolean receiveFlowsheetTaskReminders = false;
    @SerializedName("IsEducationTaskReminderSupported")
    private boolean isEducationTaskReminderSupported = false;
    @SerializedName("CanChangeEducationTaskReminder")
    private boolean canChangeEducationTaskReminder = false;
    @SerializedName("ReceiveEducationTaskReminders")
    private boolean receiveEducationTaskReminders = false;
    @SerializedName("IsAppointmentTaskReminderSupported")
    private boolean isAppointmentTaskReminderSupported = false;
    @SerializedName("CanChangeAppointmentTaskReminder")
    private boolean canChangeAppointmentTaskReminder = false;
    @SerializedName("ReceiveAppointmentTaskReminders")
    private boolean receiveAppointmentTaskReminders = false;


    public NotificationSettings() {
        // Delegating with false returns at once, so every flag stays false and the digest time
        // stays "".
        this(false);
    }

    // When true, marks every reminder type as supported and changeable
    public NotificationSettings(boolean supportAll) {
        // The early return leaves the initializer values in place. The receive flags are never set
        // here, even when supportAll is true, so a fully supported instance still starts with
        // every reminder switched off.
        if (!supportAll) {
            return;
        }
        isDailyDigestSupported = true;
        canChangeDailyDigest = true;
        isGeneralTaskReminderSupported = true;
        canChangeGeneralTaskReminder = true;
        isMedicationTaskReminderSupported = true;
        canChangeMedicationTaskReminder = true;
        isQuestionnaireTaskReminderSupported = true;
        canChangeQuestionnaireTaskReminder = true;
        isFlowsheetTaskReminderSupported = true;
        canChangeFlowsheetTaskReminder = true;
        isEducationTaskReminderSupported = true;
        canChangeEducationTaskReminder = true;
        isAppointmentTaskReminderSupported = true;
        canChangeAppointmentTaskReminder = true;
    }

    // SETTERS **************************************************************************************
    public void setDailyDigestTime(String dailyDigestTime){
        // Accepts any string, including null, and replaces the current value.
        this.dailyDigestTime = dailyDigestTime;
    }

    /**
     * Assigns without consulting canChangeAppointmentTaskReminder. The can-change getter placed
     * after each setter exposes the permission for a caller to check.
     */
    public void setReceiveAppointmentTaskReminders(boolean receiveAppointmentTaskReminders){
        this.receiveAppointmentTaskReminders = receiveAppointmentTaskReminders;
    }
    public boolean canChangeAppointmentTaskReminderValue(){
        return canChangeAppointmentTaskReminder;
    }

    public void setReceiveDailyDigest(boolean receiveDailyDigest){
        this.receiveDailyDigest = receiveDailyDigest;
    }
    /**
     * Returns the CanChangeDailyDigest permission, not the receive state, which
     * receiveDailyDigestEnabled reports.
     */
    public boolean isDailyDigestChangeable(){
        return canChangeDailyDigest;
    }

    public void setReceiveEducationTaskReminders(boolean receiveEducationTaskReminders){
        this.receiveEducationTaskReminders = receiveEducationTaskReminders;
    }
    public boolean isEducationChangeable(){
        return canChangeEducationTaskReminder;
    }

    public void setReceiveFlowsheetTaskReminders(boolean receiveFlowsheetTaskReminders){
        this.receiveFlowsheetTaskReminders = receiveFlowsheetTaskReminders;
    }
    public boolean isFlowsheetChangeable(){
        return canChangeFlowsheetTaskReminder;
    }

    public void setReceiveGeneralTaskReminders(boolean receiveGeneralTaskReminders){
        this.receiveGeneralTaskReminders = receiveGeneralTaskReminders;
    }
    public boolean isGeneralChangeable(){
        return canChangeGeneralTaskReminder;
    }

    /**
     * Like the other setters, it writes unconditionally and leaves the permission and support
     * flags untouched.
     */
    public void setReceiveMedicationTaskReminders(boolean receiveMedicationTaskRemindere){
        this.receiveMedicationTaskReminders = receiveMedicationTaskRemindere;
    }
    public boolean isMedicationChangeable(){
        return canChangeMedicationTaskReminder;
    }

    public void setReceiveQuestionnaireTaskReminders(boolean receiveQuestionnaireTaskRemindere){
        this.receiveQuestionnaireTaskReminders = receiveQuestionnaireTaskRemindere;
    }
    public boolean isQuestionnaireChangeable(){
        return canChangeQuestionnaireTaskReminder;
    }


    // GETTERS **************************************************************************************
    public String getDailyDigestTime(){
        // Returns the raw stored text, "" when the JSON had no DailyDigestTimeUTC key.
        return dailyDigestTime;
    }

    /**
     * Appointment support is read through this Value-suffixed name, unlike the other six support
     * getters.
     */
    public boolean isAppointmentTaskReminderSupportedValue(){
        return isAppointmentTaskReminderSupported;
    }

    public boolean isDailyDigestSupported(){
        return isDailyDigestSupported;
    }

    public boolean isEducationTaskReminderSupported(){
        return isEducationTaskReminderSupported;
    }

    public boolean isFlowsheetTaskReminderSupported(){
        return isFlowsheetTaskReminderSupported;
    }

    public boolean isGeneralTaskReminderSupported(){
        return isGeneralTaskReminderSupported;
    }

    public boolean isMedicationTaskReminderSupported(){
        return isMedicationTaskReminderSupported;
    }

    public boolean isQuestionnaireTaskReminderSupported(){
        return isQuestionnaireTaskReminderSupported;
    }

    /**
     * Reports only the stored receive flag. It can be true while appointment support is false,
     * since a setter or the JSON may set the two independently.
     */
    public boolean receiveAppointmentTaskRemindersEnabled(){
        return receiveAppointmentTaskReminders;
    }

    public boolean receiveDailyDigestEnabled(){
        return receiveDailyDigest;
    }

    public boolean receiveEducationTaskRemindersEnabled(){
        return receiveEducationTaskReminders;
    }

    public boolean receiveFlowsheetTaskRemindersEnabled(){
        return receiveFlowsheetTaskReminders;
    }

    public boolean receiveGeneralTaskRemindersEnabled(){
        return receiveGeneralTaskReminders;
    }

    public boolean receiveMedicationTaskRemindersEnabled(){
        return receiveMedicationTaskReminders;
    }

    public boolean receiveQuestionnaireTaskRemindersEnabled(){
        return receiveQuestionnaireTaskReminders;
    }
}
