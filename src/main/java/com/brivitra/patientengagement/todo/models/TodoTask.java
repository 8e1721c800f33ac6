package com.brivitra.patientengagement.todo.models;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

public class TodoTask implements Comparable<TodoTask>, TodoItem2 {

    @SerializedName(value = "PostponedDate")
    private Date postponedDate;

    @SerializedName(value = "PriorityKey")
    private int priorityKey;

    @SerializedName(value = "Name")
    private String name;

    @SerializedName(value = "Status")
    private String statusKey;

    @SerializedName(value = "StatusText")
    private String statusText;

    @SerializedName(value = "UpdateInformation")
    private TaskUpdateInfo updateInformation;

    @SerializedName(value = "DueDateOverride")
    private String dueDateOverride;

    @SerializedName(value = "TopicId")
    private String topicId;

    @SerializedName(value = "SchedAppointmentDate")
    private Date schedAppointmentDate;

    @SerializedName(value = "SchedReasonForVisitId")
    private String schedReasonForVisitId;

    @SerializedName(value = "HasScheduledOrder")
    private Boolean hasScheduledOrder;

    @SerializedName(value = "LastDoneDate")
    private Date lastDoneDate;

    @SerializedName(value = "DueDate")
    private Date dueDate;

    /**
     * Compares the priority keys of the current item and the specified item.
     *
     * @param other The object to compare this instance with.
     * @return A negative value, zero or a positive value as this instance's priority key
     * is less than, equal to or greater than that of <i>other</i>.
     */
    @Override
    public int compareTo(TodoTask other) {
        return priorityKey - other.priorityKey;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public boolean canSchedule(PatientContext context) {
        if (hasScheduledAppointment()) return false;//cannot schedule if an appt already exists
        if (getStatus() == TaskStatus.PENDING) return false; // status pending cannot be scheduled

        if (!context.getOrganization().isFeatureAvailable(SupportedFeature.HM_SCHEDULING)) {
            return false;
        }

        return TodoHelper.hasHealthReminderSchedulePoint(context);
    }



    public String getDueDateOverride() {
        return dueDateOverride;
    }

    /**
     * Runs the same early checks as canSchedule, then requires the make-appointment point and a
     * reason-for-visit id. getSchedReasonForVisitId maps null or blank to an empty string, so the
     * final isEmpty call cannot hit null.
     */
    public boolean canRequestAppointment(PatientContext context) {
        if (hasScheduledAppointment()) return false;
        if (getStatus() == TaskStatus.PENDING) return false; // status pending cannot be scheduled

        if (!context.getOrganization().isFeatureAvailable(SupportedFeature.HM_SCHEDULING)) {
            return false;
        }
        if (!TodoHelper.hasMakeAppointmentPoint(context)) {
            return false;
        }

        return !getSchedReasonForVisitId().isEmpty();
    }

    /**
     * A postponed date, when present, replaces the due date.
     */
    public Date getEffectiveDueDate() {
        return postponedDate == null ? dueDate : postponedDate;
    }

    public Date getLastDoneDate() {
        return lastDoneDate;
    }

    public String getName() {
        return name;
    }

    public Date getPostponedDate() {
        return postponedDate;
    }

    public String getSchedReasonForVisitId() {
        return StringUtils.isNullOrWhiteSpace(schedReasonForVisitId) ? "" : schedReasonForVisitId;
    }

    public Date getSchedAppointmentDate() {
        return schedAppointmentDate;
    }

    /**
     * Cached result of getStatus; null until it is first computed.
     */
    private TodoTask.TaskStatus status;

    /**
     * Pending update information sets PENDING on every call, even over a cached value. Otherwise
     * the status key is mapped once and the result kept, so a stored PENDING also stays. For
     * example, key "300_DUESOON" gives DUE_SOON and an unrecognized key gives UNKNOWN.
     */
    public TodoTask.TaskStatus getStatus() {

        if (updateInformation != null && updateInformation.isPending()) {
            status = TaskStatus.PENDING;
        }

        if (status == null) {
            switch (statusKey) {
                case "100_OVERDUE":
                    status = TaskStatus.OVERDUE;
                    break;
                case "200_DUE":
                    status = TaskStatus.DUE;
                    break;
                case "300_DUESOON":
                    status = TaskStatus.DUE_SOON;
                    break;
                case "400_POSTPONED":
                    status = TaskStatus.POSTPONED;
                    break;
                case "500_NOTDUE":
                    status = TaskStatus.NOT_DUE;
                    break;
                case "600_ADDRESSED":
                    status = TaskStatus.ADDRESSED;
                    break;
                case "700_SATISFIED":
                    status = TaskStatus.COMPLETED;
                    break;
                case "800_AGED_OUT":
                    status = TaskStatus.AGED_OUT;
                    break;
                case "900_EXCLUDED":
                    status = TaskStatus.EXCLUDED;
                    break;
                default:
                    status = TaskStatus.UNKNOWN;
                    break;
            }
        }

        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTopicId() {
        return topicId;
    }

    public TaskUpdateInfo getUpdateInformation() {
        return updateInformation;
    }

    public boolean isScheduled(){
        // A missing flag counts as not scheduled.
        return hasScheduledOrder == null ? false : hasScheduledOrder.booleanValue();
    }

    /**
     * True only for OVERDUE, DUE and DUE_SOON; a task with a pending update never needs attention,
     * since getStatus reports PENDING first.
     */
    public boolean needsAttention() {
        switch (getStatus()) {
            case OVERDUE:
            case DUE:
            case DUE_SOON:
                return true;
            case UNKNOWN:
            case POSTPONED:
            case NOT_DUE:
            case ADDRESSED:
            case COMPLETED:
            case AGED_OUT:
            case EXCLUDED:
            case PENDING:
            default:
                return false;
        }
    }

    /**
     * Depends only on whether an appointment date is present.
     */
    public boolean hasScheduledAppointment() {
        return schedAppointmentDate != null;
    }

    @Override
    public boolean isDuplicateOf(TodoItem2 other) {
        return false;
    }

    public enum TaskStatus{
        UNKNOWN,
        OVERDUE,
        DUE,
        DUE_SOON,
        POSTPONED,
        NOT_DUE,
        ADDRESSED,
        COMPLETED,
        AGED_OUT,
        EXCLUDED,
        /**
         * No status key maps to PENDING; only pending update information produces it.
         */
        PENDING
    }
}
