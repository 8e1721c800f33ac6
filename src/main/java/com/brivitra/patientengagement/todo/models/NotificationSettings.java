package com.brivitra.patientengagement.todo.models;

/**
 * Each reminder type has three flags: supported, can-change and receive. All of them default to
 * false and the digest time defaults to an empty string.
 */
public class NotificationSettings {

    // Default values for fields
    @ma.c_2("IsDailyDigestSupported")
    private boolean isDailyDigestSupported = false;
    @ma.c_2("CanChangeDailyDigest")
    private boolean canChangeDailyDigest = false;
    @ma.c_2("ReceiveDailyDigest")
    private boolean receiveDailyDigest = false;
    @ma.c_2("DailyDigestTimeUTC")
    private String dailyDigestTime = "";
    @ma.c_2("IsGeneralTaskReminderSupported")
    private boolean isGeneralTaskReminderSupported = false;
    @ma.c_2("CanChangeGeneralTaskReminder")
    private boolean canChangeGeneralTaskReminder = false;
    @ma.c_2("ReceiveGeneralTaskReminders")
    private boolean receiveGeneralTaskReminders = false;
    @ma.c_2("IsMedicationTaskReminderSupported")
    private boolean isMedicationTaskReminderSupported = false;
    @ma.c_2("CanChangeMedicationTaskReminder")
    private boolean canChangeMedicationTaskReminder = false;
    @ma.c_2("ReceiveMedicationTaskReminders")
    private boolean receiveMedicationTaskReminders = false;
    @ma.c_2("IsQuestionnaireTaskReminderSupported")
    private boolean isQuestionnaireTaskReminderSupported = false;
    @ma.c_2("CanChangeQuestionnaireTaskReminder")
    private boolean canChangeQuestionnaireTaskReminder = false;
    @ma.c_2("ReceiveQuestionnaireTaskReminders")
    private boolean receiveQuestionnaireTaskReminders = false;
    @ma.c_2("IsFlowsheetTaskReminderSupported")
    private boolean isFlowsheetTaskReminderSupported = false;
    @ma.c_2("CanChangeFlowsheetTaskReminder")
    private boolean canChangeFlowsheetTaskReminder = false;
    @ma.c_2("ReceiveFlowsheetTaskReminders")
    private boolean receiveFlowsheetTaskReminders = false;
    @ma.c_2("IsEducationTaskReminderSupported")
    private boolean isEducationTaskReminderSupported = false;
    @ma.c_2("CanChangeEducationTaskReminder")
    private boolean canChangeEducationTaskReminder = false;
    @ma.c_2("ReceiveEducationTaskReminders")
    private boolean receiveEducationTaskReminders = false;
    @ma.c_2("IsAppointmentTaskReminderSupported")
    private boolean isAppointmentTaskReminderSupported = false;
    @ma.c_2("CanChangeAppointmentTaskReminder")
    private boolean canChangeAppointmentTaskReminder = false;
    @ma.c_2("ReceiveAppointmentTaskReminders")
    private boolean receiveAppointmentTaskReminders = false;


    /**
     * Delegates with false, so every flag keeps its false default.
     */
    public NotificationSettings() {
        this(false);
    }

    // When true, marks every reminder type as supported and changeable
    public NotificationSettings(boolean supportAll) {
        // With false, nothing is set. Even with true, the receive flags stay false, so opting in
        // is left to the setters.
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
        // Stored as given with no check, so getDailyDigestTime can return null even though the
        // field starts as an empty string.
        this.dailyDigestTime = dailyDigestTime;
    }

    /**
     * This setter and the other receive setters do not look at the matching can-change flag.
     * Checking it first is left to the caller.
     */
    public void setReceiveAppointmentTaskReminders(boolean receiveAppointmentTaskReminders){
        this.receiveAppointmentTaskReminders = receiveAppointmentTaskReminders;
    }
    /**
     * There are no setters for the can-change flags. In this class, only the supportAll
     * constructor sets them.
     */
    public boolean canChangeAppointmentTaskReminderValue(){
        return canChangeAppointmentTaskReminder;
    }

    public void setReceiveDailyDigest(boolean receiveDailyDigest){
        this.receiveDailyDigest = receiveDailyDigest;
    }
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
        return dailyDigestTime;
    }

    /**
     * The supported flags are set the same way: in this class, only the supportAll constructor
     * sets them.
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
     * The receive getters return the stored preference alone. They do not combine it with the
     * supported or can-change flags.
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
