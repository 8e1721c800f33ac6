/*
 * Models a to-do task that Gson reads from JSON and that moves between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in one fixed order, so the
 * two must change together. getTaskDetails builds a TaskInfo from the raw fields on its first call
 * and caches it. The three nested enums turn numeric codes into categories, statuses and
 * modalities, each falling back to a default for a code it does not know.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToDoTask implements Parcelable {
    @SerializedName("AppointmentModality")
    private Category appointmentModality;
    @SerializedName("DocType")
    private Category docType;
    @SerializedName("EpisodeID")
    private String episodeId;
    @SerializedName("FlowsheetRows")
    private List<FlowsheetRow> flowsheetRows = new ArrayList<>();
    @SerializedName("FrequencyDescription")
    private String frequencyDescription;
    @SerializedName("FrequencyID")
    private String frequencyId;
    /**
     * The boxed flags start as FALSE rather than null; readFlags and writeFlags move both through
     * a two-element boolean array.
     */
    @SerializedName("IsFlowsheetThresholdTask")
    private Boolean isFlowsheetThresholdTask = Boolean.FALSE;
    /**
     * Public, unlike the other fields, and the second slot of the flag pair with
     * isFlowsheetThresholdTask.
     */
    @SerializedName("IsPatientCreated")
    public Boolean isPatientCreated = Boolean.FALSE;
    @SerializedName("Medication")
    private Medication medication;
    @SerializedName("EducationPoint")
    private EducationPoint educationPoint;
    @SerializedName("Occurrences")
    private int occurrences = 0;
    @SerializedName("ReasonForVisitID")
    private String reasonForVisitId;
    @SerializedName("QuestionnaireSeries")
    private QuestionnaireSeries questionnaireSeries;
    @SerializedName("StartInstant")
    private Date startInstant;
    @SerializedName("TaskDescription")
    private String taskDescription;
    private TaskInfo taskDetails;
    @SerializedName("TaskID")
    private String taskId;
    @SerializedName("TaskInstances")
    private List<TodoItem> taskInstances = new ArrayList();
    @SerializedName("Title")
    private String title;

    public static final Parcelable.Creator<ToDoTask> CREATOR = new Parcelable.Creator<ToDoTask>() {
        @Override
        public ToDoTask createFromParcel(Parcel in) {
            return new ToDoTask(in);
        }

        @Override
        public ToDoTask[] newArray(int size) {
            return new ToDoTask[size];
        }
    };
    /**
     * Constructor for serialized instances.
     *
     * @param in A serialized instance.
     */
    public ToDoTask(Parcel in) {
        // Reads in exactly the order writeToParcel writes. A Parcel has no field names, so one
        // mismatch shifts every later read.
        taskId = in.readString();
        docType = in.readParcelable(Category.class.getClassLoader());
        title = in.readString();
        taskDescription = in.readString();
        frequencyId = in.readString();
        frequencyDescription = in.readString();
        medication = in.readParcelable(Medication.class.getClassLoader());
        educationPoint = in.readParcelable(EducationPoint.class.getClassLoader());
        questionnaireSeries = in.readParcelable(QuestionnaireSeries.class.getClassLoader());
        // The flags sit between questionnaireSeries and taskDetails, matching where writeFlags is
        // called in writeToParcel.
        readFlags(in);
        taskDetails = in.readParcelable(TaskInfo.class.getClassLoader());
        // The field initializers, which run before this body, have already created flowsheetRows
        // and taskInstances, so readTypedList has lists to fill.
        in.readTypedList(flowsheetRows, FlowsheetRow.CREATOR);
        in.readTypedList(taskInstances, TodoItem.CREATOR);
        setStartInstant(TodoHelper.readNullableDate(in));
        occurrences = in.readInt();
        episodeId = in.readString();
        appointmentModality = in.readParcelable(Category.class.getClassLoader());
        reasonForVisitId = in.readString();
    }

    /** Read the set of boolean properties from a saved parcel. */
    private void readFlags(Parcel in) {
        // Slot 0 is isFlowsheetThresholdTask and slot 1 is isPatientCreated; the primitives are
        // boxed into the Boolean fields.
        boolean[] flagArray = new boolean[2];
        in.readBooleanArray(flagArray);
        this.isFlowsheetThresholdTask = flagArray[0];
        this.isPatientCreated = flagArray[1];
    }

    /** Save the set of boolean properties into a parcel. */
    private void writeFlags(Parcel dest) {
        dest.writeBooleanArray(new boolean[]{
                this.isFlowsheetThresholdTask,
                this.isPatientCreated
        });
    }

    /**
     * Used by Gson and by callers; the field initializers leave the lists empty and the flags
     * FALSE.
     */
    public ToDoTask() {}

    public AppointmentModality getAppointmentModality() {
        // A missing category gives UNKNOWN; otherwise the value is matched, so 1 gives VIDEO_VISIT
        // and any other value gives UNKNOWN.
        return appointmentModality == null ? AppointmentModality.UNKNOWN : AppointmentModality.fromCategoryValue(appointmentModality.getValue());
    }

    public void setOccurrences(int occurrences) {
        this.occurrences = occurrences;
    }

    public void setTaskDescription(String description){
        this.taskDescription = description;
    }

    public void setStartInstant(Date date){ this.startInstant = date; }

    public String getTaskDescription() { return this.taskDescription; }

    public void setTitle(String title){ this.title = title; }

    public TaskCategory getTaskCategory() {
        // A null docType gives GENERIC, and so does any value with no matching constant: 22 gives
        // QUESTIONNAIRE, 7 gives GENERIC.
        return docType == null ? TaskCategory.GENERIC : TaskCategory.fromCategoryValue(docType.getValue());
    }

    public int getOccurrences(){ return this.occurrences; }

    public Date getStartInstant(){ return this.startInstant; }

    public String getTaskId(){ return this.taskId; }

    /**
     * Builds the TaskInfo once from the current fields and then returns the cached object. Later
     * calls to setTitle, setTaskDescription, setOccurrences or setStartInstant do not reach a
     * TaskInfo that is already built.
     */
    public TaskInfo getTaskDetails(){
        if (taskDetails == null) {
            taskDetails = new TaskInfo();
            taskDetails.setTaskKey(taskId);
            taskDetails.setCategory(getTaskCategory());
            taskDetails.setTitle(title);
            taskDetails.setDescription(taskDescription);
            taskDetails.setFooter(frequencyDescription);
            taskDetails.setTaskAction(questionnaireSeries);
            taskDetails.setEducationPoint(educationPoint);
            taskDetails.setSchedule(medication);
            taskDetails.setSubtitle(frequencyId);
            taskDetails.setCompleted(isFlowsheetThresholdTask);
            taskDetails.setLinks(flowsheetRows);
            taskDetails.setDueDate(startInstant);
            taskDetails.setSortOrder(occurrences);
            taskDetails.setNotes(episodeId);
            taskDetails.setHidden(isPatientCreated);
            taskDetails.setSubtype(getAppointmentModality());
            taskDetails.setSubtext(reasonForVisitId);
        }
        return taskDetails;
    }

    public List<TodoItem> getTaskInstances(){ return taskInstances; }

    public String getTitle(){ return this.title; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeParcelable(docType, flags);
        dest.writeString(title);
        dest.writeString(taskDescription);
        dest.writeString(frequencyId);
        dest.writeString(frequencyDescription);
        dest.writeParcelable(medication, flags);
        dest.writeParcelable(educationPoint, flags);
        dest.writeParcelable(questionnaireSeries, flags);
        writeFlags(dest);
        // A built TaskInfo is written as well, so a restored task keeps that snapshot instead of
        // rebuilding it from the restored fields.
        dest.writeParcelable(this.taskDetails, flags);
        dest.writeTypedList(flowsheetRows);
        dest.writeTypedList(taskInstances);
        TodoHelper.writeNullableDate(dest, startInstant);
        dest.writeInt(occurrences);
        dest.writeString(episodeId);
        // Written as the raw Category; the constructor reads it back with Category's class loader.
        dest.writeParcelable(appointmentModality, flags);
        dest.writeString(reasonForVisitId);
    }


    public enum TaskCategory {
        MAR(1),
        FLOWSHEET(5),
        EDUCATION(6),
        QUESTIONNAIRE(22),
        APPOINTMENT(23),
        LINK(26),
        GENERIC(0),
        OVERALL(-1);

        private final long _val;

        TaskCategory(long val){
            this._val = val;
        }

        /**
         * Scans values() in order; OVERALL comes back only for -1, and any code without a match
         * gives GENERIC.
         */
        public static TaskCategory fromCategoryValue(long category){
            TaskCategory defaultTaskCategory = GENERIC;
            for(TaskCategory val : TaskCategory.values()){
                if(val.getLongValue() == category){
                    return val;
                }
            }
            return defaultTaskCategory;
        }

        public long getLongValue(){ return _val; }
    }

    public enum TaskStatus {
        INCOMPLETE(0),
        COMPLETED(1),
        SKIPPED(5),
        UNKNOWN(-1);

        private final long _val;
        TaskStatus(long val){
            this._val = val;
        }

        /**
         * A code without a match gives UNKNOWN: 5 gives SKIPPED and 2 gives UNKNOWN, while -1
         * gives UNKNOWN by a direct match.
         */
        public static TaskStatus fromLongValue(long value){
            TaskStatus defaultTaskStatus = UNKNOWN;
            for(TaskStatus val : TaskStatus.values()){
                if(val.getLongValue() == value){
                    return val;
                }
            }
            return defaultTaskStatus;
        }

        public long getLongValue(){ return _val; }
    }

    public enum AppointmentModality {
        VIDEO_VISIT(1),
        UNKNOWN(-1);
        private final long _val;
        AppointmentModality(long val){
            this._val = val;
        }

        /**
         * Only 1 maps to VIDEO_VISIT; every other value, including -1, gives UNKNOWN.
         */
        public static AppointmentModality fromCategoryValue(long val){
            AppointmentModality defaultAppointmentModality = UNKNOWN;
            for(AppointmentModality modality : AppointmentModality.values()){
                if(modality.getLongValue() == val){
                    return modality;
                }
            }
            return defaultAppointmentModality;
        }

        public long getLongValue(){ return this._val; }
    }
}
