package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data Model for To Do Task information.
 */

public class TaskInfo  implements Parcelable {
    private String taskKey;

    /**
     * Parcelled as its long value and rebuilt with TaskCategory.fromCategoryValue, so it has to be
     * set before writeToParcel runs.
     */
    private ToDoTask.TaskCategory category;

    private String title;

    private String description;

    private String subtitle;

    private String footer;

    private Medication schedule;

    private EducationPoint educationPoint;

    private QuestionnaireSeries taskAction;

    /**
     * Starts as an empty list so the parcel constructor can fill it in place with readTypedList.
     * setLinks replaces the reference with the caller's list.
     */
    private List<FlowsheetRow> links = new ArrayList<>();

    /**
     * Boxed so they can be left unset. writeFlags stores an unset value as false, so after a
     * parcel round trip null becomes false.
     */
    private Boolean completed;

    private Boolean hidden;

    private String notes;

    private ToDoTask.AppointmentModality subtype;

    private String subtext;

    private Date    dueDate;

    private int sortOrder;

    /**
     * Reads the array written by writeFlags: index 0 is completed and index 1 is hidden. The
     * length of 2 matches what writeFlags writes.
     */
    private void readFlags(Parcel in) {
        boolean control[] = new boolean[2];

        if (in != null) {
            in.readBooleanArray(control);
            completed = control[0];
            hidden    = control[1];
        }
    }

    /**
     * Unboxes each flag, treating null as false, before packing them in the order readFlags
     * expects.
     */
    private void writeFlags(Parcel out) {

        if (out != null) {
            boolean control[] = new boolean[2];

            control[0] = (completed != null ? completed.booleanValue() : false);
            control[1] = (hidden != null ? hidden.booleanValue() : false);
            out.writeBooleanArray(control);

        }
    }

    public ToDoTask.AppointmentModality getSubtype() {
        return subtype;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSubtype(ToDoTask.AppointmentModality subtype) {
        this.subtype = subtype;
    }

    /**
     * Set category
     */
    public void setCategory(ToDoTask.TaskCategory category) {
        this.category = category;
    }

    /**
     * Set education point
     */
    public void setEducationPoint(EducationPoint educationPoint) {
        this.educationPoint = educationPoint;
    }

    /**
     * Set schedule
     */
    public void setSchedule(Medication schedule) {
        this.schedule = schedule;
    }

    /**
     * Set task action
     */
    public void setTaskAction(QuestionnaireSeries taskAction) {
        this.taskAction = taskAction;
    }

    /**
     * Set description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set task key
     */
    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    /**
     * Set title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set due date
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Set links
     */
    public void setLinks(List<FlowsheetRow> links) {
        this.links = links;
    }

    /**
     * Set completed
     */
    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    /**
     * Get description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set hidden
     */
    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Set notes
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Get category
     * @return category
     */
    public ToDoTask.TaskCategory getCategory() {
        return category;
    }

    /**
     * Set footer
     */
    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Return the education point
     */
    public EducationPoint getEducationPoint() {
        return educationPoint;
    }

    /**
     * Set the subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Return the text notes
     * @return text notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Set the subtext
     */
    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    /**
     * Return the links
     */
    public List<FlowsheetRow> getLinks() {
        return links;
    }

    /**
     * Return the subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * An unset completed flag reads as false. isHidden, by contrast, returns the stored Boolean as
     * is and can yield null.
     */
    public Boolean isCompleted() {
        return completed != null ? completed.booleanValue() : false;
    }

    public Medication getSchedule() {
        return schedule;
    }

    /**
     * The medication's short name; null for a task without a medication.
     */
    public String getShortName() {
        return schedule != null ? schedule.getShortName() : null;
    }

    public QuestionnaireSeries getTaskAction() {
        return taskAction;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isHidden() {
        return hidden;
    }

    /**
     * Used by callers that fill the task through setters; links already starts as an empty list.
     */
    public TaskInfo() { }

    /**
     * This field order is the exact mirror of writeToParcel. The nested Parcelable fields pass
     * their own class loaders so the platform can instantiate them.
     */
    public TaskInfo(Parcel in) {
        this.taskKey = in.readString();
        this.category = ToDoTask.TaskCategory.fromCategoryValue(in.readLong());
        this.title = in.readString();
        this.description = in.readString();
        this.subtitle = in.readString();
        this.footer = in.readString();
        this.schedule = in.readParcelable(Medication.class.getClassLoader());
        this.educationPoint = in.readParcelable(EducationPoint.class.getClassLoader());
        this.taskAction = in.readParcelable(QuestionnaireSeries.class.getClassLoader());
        // Appends into the list created by the field initializer.
        in.readTypedList(this.links, FlowsheetRow.CREATOR);
        readFlags(in);
        this.dueDate = TodoHelper.readNullableDate(in);
        this.sortOrder = in.readInt();
        this.notes = in.readString();
        // Rebuilds the subtype from its long value with fromCategoryValue, the counterpart of the
        // getLongValue call in writeToParcel.
        this.subtype = ToDoTask.AppointmentModality.fromCategoryValue(in.readLong());
        this.subtext = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeString(this.taskKey);
        // Category and subtype are written as long values, so both must be non-null when
        // parcelling.
        output.writeLong(this.category.getLongValue());
        output.writeString(this.title);
        output.writeString(this.description);
        output.writeString(this.subtitle);
        output.writeString(this.footer);
        output.writeParcelable(this.schedule, flags);
        output.writeParcelable(this.educationPoint, flags);
        output.writeParcelable(this.taskAction, flags);
        // The constructor reverses this with readTypedList and FlowsheetRow.CREATOR.
        output.writeTypedList(links);
        writeFlags(output);
        TodoHelper.writeNullableDate(output, dueDate);
        output.writeInt(sortOrder);
        output.writeString(notes);
        output.writeLong(this.subtype.getLongValue());
        output.writeString(this.subtext);
    }

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel in) {
            return new TaskInfo(in);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };
}
