package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a to do item which is displayed on the To Do List.
 */

public class TodoItem implements TodoItem2, Parcelable  {

    @SerializedName("GroupID")
    private String groupId;

    @SerializedName("IsActionable")
    private boolean actionable;

    /**
     * Not in the JSON mapping; callers set it and it travels through the parcel.
     */
    private boolean flagged;

    @SerializedName("Bucket")
    private ScheduleSlot bucket;

    @SerializedName("TaskStatus")
    private Category status;

    @SerializedName("ProgressValue")
    private String progressValue;

    @SerializedName("AppointmentCSN")
    private String appointmentCsn;

    @SerializedName("AssignedQnrID")
    private String  assignedQuestionnaireId;

    @SerializedName("DueTime")
    private Date dueTime;

    @SerializedName("TaskInstant")
    private String taskInstant;

    private TaskInfo taskInfo;

    /**
     * Default to now in the default zone until setRange supplies the notification and server
     * zones. They are not written to the parcel.
     */
    private    TimeZoneItem rangeStart      = TodoHelper.nowInDefaultZone();
    private    TimeZoneItem rangeEnd        = TodoHelper.nowInDefaultZone();
    private PatientContext patientContext;

    /**
     * Local state only: neither serialized nor parcelled.
     */
    private boolean pending;

    public String getAppointmentCsn() {
        return appointmentCsn;
    }

    /**
     * For a completed education task, the text follows the education point status: QUESTIONS and
     * UNDERSTAND map to string resources, while GENERIC leaves null. Every other case returns the
     * task description, which needs taskInfo to be set.
     */
    public String getDisplayText(Context context) {
        String result = null;
        if (getCategory() == ToDoTask.TaskCategory.EDUCATION && getStatus() == ToDoTask.TaskStatus.COMPLETED ) {
            if (getEducationPointStatus() == EducationPoint.EducationPointStatus.QUESTIONS) {
                result = context.getString(R.string.wp_todo_education_status_questions);
            } else if (getEducationPointStatus() == EducationPoint.EducationPointStatus.UNDERSTAND) {
                result = context.getString(R.string.wp_todo_education_status_understanding);
            }
        } else {
            //Use the Task description for your display text
            result = taskInfo.getDescription();
        }

        return result;
    }
    public void setPatientContext(PatientContext patientContext) {
        this.patientContext = patientContext;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Stores the notification zone as rangeStart and the server zone as rangeEnd; getRange wraps
     * them back in that order.
     */
    public void setRange(TimeZoneSettings timeZoneSettings) {
        rangeStart = timeZoneSettings.getNotificationTimeZone();
        rangeEnd = timeZoneSettings.getServerTimeZone();

    }

    public void setDueTime(Date dueTime) {
        this.dueTime = dueTime;
    }

    public void setActionable(boolean actionable) {
        this.actionable = actionable;
    }

    public boolean isActionable() {
        return actionable;
    }

    /**
     * Sets the category on the item's task info; an item without task info keeps none.
     */
    public void setCategory(ToDoTask.TaskCategory category) {
        if (taskInfo != null) {
            taskInfo.setCategory(category);
        }
    }

    /**
     * As-needed items have no scheduled time.
     */
    public boolean isUnscheduled() {
        // A null bucket counts as scheduled. Otherwise the slot number is compared with the
        // AS_NEEDED id.
        return bucket != null && bucket.getNumber() == ScheduleSlot.TimeOfDay.AS_NEEDED.getId();
    }

    @Override
    public boolean isDuplicateOf(TodoItem2 item) {
        boolean result = false;
        if (item instanceof TodoItem) {
            TodoItem item1 = (TodoItem) item;
            if (this.getDueTime().equals(item1.getDueTime()) && this.taskInstant.equals(item1.taskInstant)) {
                // We need taskInfo and the two tasks to have the same TaskKey to be equal...
                if (taskInfo != null && item1.taskInfo != null && taskInfo.getTaskKey().equals(item1.taskInfo.getTaskKey())) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        TodoItem2 item = null;
        if (obj instanceof TodoItem2) {
            item = (TodoItem2)obj;
        }
        return isDuplicateOf(item);
    }

    /**
     * Built only from task instant and task key, both of which isDuplicateOf requires to match, so
     * equal items share a hash. For example, an instant hash of 5 and a key hash of 7 give 31 * 5
     * + 7 = 162; a missing part contributes 0.
     */
    @Override
    public int hashCode() {
        int result = taskInstant != null ? taskInstant.hashCode() : 0;
        Object taskKey = taskInfo != null ? taskInfo.getTaskKey() : null;
        return 31 * result + (taskKey != null ? taskKey.hashCode() : 0);
    }


    public ScheduleSlot getBucket() {
        return bucket;
    }

    public String getSubtitleText(Context context) {
        return null;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }


    public Date getDueDateTime()
    {
        return TodoHelper.adjustReminderTime(this.dueTime, this.getBucket(),this.rangeEnd,this.rangeStart);
    }

    public String getTitleText(Context context) {
        return null;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
    /**
     * Returns the adjusted time, not the raw dueTime field. isDuplicateOf, isPastDue and
     * writeToParcel all use this adjusted value.
     */
    public Date getDueTime() {
        return TodoHelper.adjustReminderTime(this.dueTime, this.getBucket(),this.rangeEnd,this.rangeStart);
    }

    public TodoItem() {
    }

    /**
     * Reads in the order writeToParcel writes. The due time comes back through setDueTime, and the
     * status is rebuilt from the stored int.
     */
    public TodoItem(Parcel input) {

        taskInfo = input.readParcelable(TaskInfo.class.getClassLoader());
        this.setDueTime(TodoHelper.readNullableDate(input));
        this.taskInstant = input.readString();
        groupId = input.readString();
        boolean control[] = new boolean[2];
        input.readBooleanArray(control);
        actionable = control[0];
        flagged = control[1];
        bucket = input.readParcelable(ScheduleSlot.class.getClassLoader());
        // Status travels as a plain int, so a fresh Category is needed to hold it.
        this.status = new Category();
        this.status.setValue(input.readInt());
        progressValue = input.readString();
        appointmentCsn = input.readString();
        assignedQuestionnaireId = input.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEducationPointId() {
        return taskInfo != null && taskInfo.getEducationPoint() != null ? taskInfo.getEducationPoint().getEducationPointId() : null ;
    }
    /**
     * Null is stored as INCOMPLETE. Any status is kept as its long value narrowed to int inside a
     * new Category.
     */
    public void setStatus(ToDoTask.TaskStatus status) {

        if (status == null) {
            this.status = new Category();
            this.status.setValue((int)ToDoTask.TaskStatus.INCOMPLETE.getLongValue());
        } else {
            this.status = new Category();
            this.status.setValue((int) status.getLongValue());
        }
    }

    /**
     * Falls back to GENERIC when there is no task info or no education point.
     */
    public EducationPoint.EducationPointStatus getEducationPointStatus() {
        return taskInfo != null && taskInfo.getEducationPoint() != null ?
                taskInfo.getEducationPoint().getEducationPointStatus() :
                EducationPoint.EducationPointStatus.GENERIC;
    }

    public String getGroupId() {
        return groupId;
    }

    public PatientContext getPatientContext() {
        return patientContext;
    }

    public String getProgressValue() {
        return progressValue;
    }

    /**
     * Reads through taskInfo, which has to be set before this is called.
     */
    public ToDoTask.TaskCategory getCategory() {
        return taskInfo.getCategory();
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public String getTaskInstant() {
        return taskInstant;
    }

    /**
     * Decodes the stored category value with fromLongValue on every call.
     */
    public ToDoTask.TaskStatus getStatus() {
        return ToDoTask.TaskStatus.fromLongValue(status.getValue());
    }

    public TimeZoneSettings getRange() {
        return new TimeZoneSettings(rangeStart, rangeEnd);
    }

    /**
     * Only GENERIC and MAR get the confirm icon; any other category, including null, gives 0.
     */
    public static int getConfirmIcon(ToDoTask.TaskCategory category) {
        int result = 0;

        if (category == ToDoTask.TaskCategory.GENERIC || category == ToDoTask.TaskCategory.MAR) {
            result = R.drawable.wp_icon_confirm;
        }
        return result;
    }

    public static int getStatusIcon(ToDoTask.TaskCategory category, ToDoTask.TaskStatus status) {
        return getCompletionIcon(category, status, null);
    }
    /**
     * Each listed category shows the completed icon only for COMPLETED, so SKIPPED and INCOMPLETE
     * both get the not-done icon. Categories outside the list give 0.
     */
    public static int getCompletionIcon(ToDoTask.TaskCategory category, ToDoTask.TaskStatus status, EducationPoint.EducationPointStatus educationPointDone) {
        int result = 0;

        switch (category) {
            case FLOWSHEET:
            case EDUCATION:
            case QUESTIONNAIRE:
            case MAR:
            case APPOINTMENT:
            case LINK:
            case GENERIC:
                result = status == ToDoTask.TaskStatus.COMPLETED ? R.drawable.wp_icon_completed_task : R.drawable.wp_icon_not_done;
                break;
            default:
                break;
        }

        return result;
    }

    public static int getBackgroundColor(ToDoTask.TaskCategory category, ToDoTask.TaskStatus status, EducationPoint.EducationPointStatus educationPointDone) {
        int result = R.color.wp_Clear;

        switch (category) {
            case FLOWSHEET:
                 break;
            case QUESTIONNAIRE:
                break;
            case EDUCATION:
                break;
            case MAR:
                break;
            case LINK:
                break;
        }

        return result;
    }

    /**
     * Only INCOMPLETE gets the positive button color; every other status gives 0.
     */
    public static int getIncompleteColor(ToDoTask.TaskStatus status) {
        return status == ToDoTask.TaskStatus.INCOMPLETE?  R.color.wp_button_positive :0;
    }
    /**
     * Finished items get the undo icon for MAR, LINK and GENERIC. Unfinished ones get the cancel
     * icon only when showCancel is set and only for MAR and GENERIC, so an unfinished LINK item
     * gives 0. Categories without a case also give 0.
     */
    public static int getUndoOrCancelIcon(boolean showCancel, ToDoTask.TaskStatus status, ToDoTask.TaskCategory category) {
        int result = 0;
        if (status == ToDoTask.TaskStatus.COMPLETED || status == ToDoTask.TaskStatus.SKIPPED) {
                switch(category) {
                    case MAR:
                    case LINK:
                    case GENERIC :
                        result = R.drawable.wp_icon_undo;
                        break;
                    case EDUCATION:
                    case FLOWSHEET:
                    case QUESTIONNAIRE:
                        result = 0; // Undo should not be shown for these task types.
                        break;
                    case APPOINTMENT:
                        result = 0;
                        break;

                }
        } else {
                if (showCancel) {
                    switch (category) {
                        case MAR:
                        case GENERIC:
                            result = R.drawable.wp_icon_cancel;
                            break;
                        case EDUCATION:
                        case FLOWSHEET:
                        case QUESTIONNAIRE:
                            result = 0; // Cancel should not be shown for these task types.
                            break;
                        case APPOINTMENT:
                            result = 0;
                            break;
                    }
                }
        }
        return result;
    }

    public static String getDescriptionText(Context context, ToDoTask.TaskCategory category, ToDoTask.TaskStatus status) {
        String result = null;

        return result;
    }

    /**
     * COMPLETED and SKIPPED share the undo color and INCOMPLETE uses the negative button color;
     * any other status gives 0.
     */
    public static int getUndoIconColor(ToDoTask.TaskStatus status) {
        int result = 0;

        switch (status) {
            case COMPLETED :
            case SKIPPED:
                result = R.color.wp_todo_undo_icon_color;
                break;
            case INCOMPLETE:
                result = R.color.wp_button_negative;
                break;
        }

        return result;
    }

    /**
     * INCOMPLETE and any other unlisted status give 0, so the row gets no finished color.
     */
    public static int getCompletedTaskColor(ToDoTask.TaskStatus status) {
        int result = 0;
        switch(status) {
            case COMPLETED:
                result = R.color.wp_todo_completed_task_color;
                break;
            case SKIPPED:
                result = R.color.wp_todo_skipped_task_color;
                break;
        }

        return result;
    }

    /**
     * Matches getCompletedTaskColor case for case, returning text colors instead.
     */
    public static int getCompletedTaskTextColor(ToDoTask.TaskStatus status) {
        int result = 0;

        switch(status) {
            case COMPLETED:
                result = R.color.wp_todo_completed_task_text_color;
                break;
            case SKIPPED:
                result = R.color.wp_todo_skipped_task_text_color;
                break;
        }

        return result;
    }

    /**
     * Any category without its own watermark, such as LINK, falls through to the generic
     * watermark.
     */
    public static int getWatermarkResource(ToDoTask.TaskCategory category) {
        int result = 0;

        switch (category) {
            case FLOWSHEET:
                result = R.drawable.flowsheet_task_watermark;
                break;
            case EDUCATION:
                result = R.drawable.education_task_watermark;
                break;
            case QUESTIONNAIRE:
                result = R.drawable.questionnaire_task_watermark;
                break;
            case MAR:
                result = R.drawable.medication_task_watermark;
                break;
            case APPOINTMENT:
                result = R.drawable.appointment_task_watermark;
                break;
            case GENERIC:
            default:
                result = R.drawable.generic_task_watermark;
                break;
        }

        return result;
    }

    public String getUniqueKey() {
        // Key is the assigned questionnaire ID plus the series answer ID when both are known,
        // otherwise the series picks the questionnaire ID from the task key and task instant
        QuestionnaireSeries tempSeries = taskInfo.getTaskAction();
        // The empty string is kept when the task has no questionnaire series. With an assigned ID
        // of 12 and a series answer ID of 34, the key would be "12_34".
        String result = "";
        if (tempSeries != null) {
            // A blank or whitespace-only assigned ID, or a missing series answer ID, hands the
            // choice to the series.
            if ( StringUtils.isNullOrWhiteSpace(assignedQuestionnaireId)
                    || tempSeries.getSeriesAnswerId() == null
            ) {
                result = tempSeries.pickQuestionnaireId(taskInfo.getTaskKey(), taskInstant);
            } else {
                result = assignedQuestionnaireId + "_" + tempSeries.getSeriesAnswerId();
            }
        }

        return result;
    }
    public boolean isActionableNow() {
        return actionable && TodoHelper.canEditOrder(getTaskInfo(),patientContext);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isResolved(){
        // Completed or skipped, the same test as isFinished.
        return isSkipped() || getStatus() == ToDoTask.TaskStatus.COMPLETED;
    }

    public boolean isDueTodayOrLater(){
        //Return true for dates that are equal to or greater than todays date
        Date due = getDueDateTime();
        // Compares against the start of today, so earlier today still counts. A missing due time
        // also counts as today or later.
        return due == null || !due.before(DateUtil.getBeginningOfDay(new Date()));
    }

    public boolean isPastDue() {
        // Passes the start of the adjusted due day to DateUtil.isDateInPast.
        return DateUtil.isDateInPast(DateUtil.getBeginningOfDay(getDueTime()));
    }

    public boolean isSkipped() {
        return  getStatus() == ToDoTask.TaskStatus.SKIPPED;
    }

    public boolean isPending() {
        return this.pending;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        // Order must mirror the parcel constructor. The due time written is the adjusted value
        // from getDueTime. The time-zone range, patient context and pending flag are not written.
        output.writeParcelable(taskInfo, flags);
        TodoHelper.writeNullableDate(output, this.getDueTime());
        output.writeString(taskInstant);
        output.writeString(groupId);
        boolean[] control = new boolean[] {actionable, flagged};
        output.writeBooleanArray(control);
        output.writeParcelable(bucket, flags);
        output.writeInt(status.getValue());
        output.writeString(progressValue);
        output.writeString(appointmentCsn);
        output.writeString(assignedQuestionnaireId);
    }

    public boolean isQuickActionable(){
        // Only GENERIC and MAR items that are actionable now can be acted on directly from the
        // list.
        return isActionableNow() && (getCategory() == ToDoTask.TaskCategory.GENERIC || getCategory() == ToDoTask.TaskCategory.MAR );
    }
    public boolean isActionAvailable() {

        boolean result = false;

        // Finished GENERIC, MAR and LINK items offer undo, matching getUndoOrCancelIcon.
        // Unfinished items must be actionable now and GENERIC or MAR, matching the cancel icon
        // set.
        if ( getStatus() == ToDoTask.TaskStatus.COMPLETED || getStatus() == ToDoTask.TaskStatus.SKIPPED) {
            if(getCategory() == ToDoTask.TaskCategory.GENERIC || getCategory() == ToDoTask.TaskCategory.MAR || getCategory() == ToDoTask.TaskCategory.LINK )
                result = true;
        } else if (isActionableNow() && (getCategory() == ToDoTask.TaskCategory.GENERIC || getCategory() == ToDoTask.TaskCategory.MAR)) {
            result = true;
        }

        return result;

    }

    public boolean isFinished(){
        return getStatus() == ToDoTask.TaskStatus.COMPLETED || getStatus() == ToDoTask.TaskStatus.SKIPPED;
    }

    public static final Creator<TodoItem> CREATOR = new Creator<TodoItem>() {
        @Override
        public TodoItem createFromParcel(Parcel in) {
            return new TodoItem(in);
        }

        @Override
        public TodoItem[] newArray(int size) {
            return new TodoItem[size];
        }
    };
}
