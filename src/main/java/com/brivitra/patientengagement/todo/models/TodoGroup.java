package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementation of the {@link TodoItem2} interface.  This implementation represents a group of to do items.
 */

public class TodoGroup implements TodoItem2, Parcelable {

    public     ScheduleSlot    bucket;

    public Date dueDate;
    public TaskInfo taskInfo;

    /**
     * Notification and server time zones used by getScheduledTime. Both start as now in the
     * default zone and are overwritten by every addItem call.
     */
    private    TimeZoneItem rangeStart      = TodoHelper.nowInDefaultZone();
    private    TimeZoneItem rangeEnd        = TodoHelper.nowInDefaultZone();

    /**
     * addItem only ever sets this to true, so one actionable item is enough to mark the whole
     * group.
     */
    public boolean                     overdue;
    public boolean                     flagged;
    public List<TodoItem> items = new ArrayList<>();

    /**
     * Counts incomplete items that are actionable now, giving the same count as
     * countIncomplete(true).
     */
    public int countOverdueIncomplete() {
        int i = 0;
        for(TodoItem item: items) {
            if (item.isActionableNow() && item.getStatus() == ToDoTask.TaskStatus.INCOMPLETE) {
                i++;
            }
        }
        return i;
    }

    /**
     * With overdueOnly false, every incomplete item counts; with true, only the incomplete items
     * that are actionable now. Items in any other status are passed over by the switch.
     */
    public int countIncomplete(boolean overdueOnly) {
        int i = 0;
        for(TodoItem item: items) {
            switch (item.getStatus()) {
                case INCOMPLETE:
                    if (!overdueOnly || item.isActionableNow())
                        i++;
                    break;
            }
        }

        return i;
    }

    public int countCompleted() {
        int i = 0;
        for(TodoItem item: items) {
            switch(item.getStatus()) {
                case COMPLETED:
                    i++;
                    break;
                default:
                    break;
            }
        }

        return i;
    }
    public int countSkipped() {
        int i = 0;
        for(TodoItem item: items) {
            switch(item.getStatus()) {
                case SKIPPED:
                    i++;
                    break;
                default:
                    break;
            }
        }

        return i;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Starts with an empty item list and no bucket, due date or task info; addItem fills these
     * from the first item that has them.
     */
    public TodoGroup() {
        this.overdue = false;
        this.flagged = false;
        this.bucket = null;
        this.dueDate = null;
        this.taskInfo = null;
    }

    /**
     * Goes through addItem so the single item sets the bucket, due date, task info, range and
     * overdue flag.
     */
    public TodoGroup(TodoItem item) {
        this.overdue = false;
        this.flagged = false;
        this.bucket = null;
        this.dueDate = null;
        this.taskInfo = null;

        this.addItem(item);
    }

    /**
     * Reads fields in writeToParcel's order. rangeStart and rangeEnd are not in the parcel and
     * keep their initializer values.
     */
    public TodoGroup(Parcel input) {
        this.bucket = input.readParcelable(ScheduleSlot.class.getClassLoader());
        this.taskInfo = input.readParcelable(TaskInfo.class.getClassLoader());
        this.dueDate = TodoHelper.readNullableDate(input);
        boolean control[] = new boolean[2];
        input.readBooleanArray(control);
        overdue = control[0];
        flagged = control[1];
        // Fills the list created by the field initializer.
        input.readTypedList(items,TodoItem.CREATOR);

    }

    // Shares the item list of the given group
    public void replaceItems(TodoGroup group) {
        // With the list shared, adding to either group changes both. The overdue flag, bucket and
        // range are not recomputed from the new items.
        items = group.items;
    }

    /**
     * Each field below is assigned only while it is still null, so the first item with a value
     * decides it. For example, adding an item with no bucket and then one with a bucket leaves the
     * group in the second item's bucket.
     */
    public void addItem(TodoItem item) {
        items.add(item);
        if (item.isActionableNow()) {
            this.overdue = true;
        }

        if (this.bucket == null) {
            this.bucket = item.getBucket();
        }

        if (this.dueDate == null) {
            this.dueDate = item.getDueTime();
        }

        if (this.taskInfo == null) {
            this.taskInfo = item.getTaskInfo();
        }

        // Unlike the fields above, the range is replaced on every call, so the last item added
        // wins.
        rangeStart = item.getRange().getNotificationTimeZone();
        rangeEnd = item.getRange().getServerTimeZone();
    }


    public void setBucket(ScheduleSlot bucket) {

        this.bucket = bucket;
    }
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    @Override
    public boolean isDuplicateOf(TodoItem2 item) {

        boolean result = false;

        if (item instanceof  TodoGroup) {
            TodoGroup group = (TodoGroup)item;
            if (this.getDueDate().equals(group.getDueDate())) {
                if (this.getBucket() != null &&
                    group.getBucket() != null &&
                    this.getBucket().equals(group.getBucket())) {
                    result = true;
                }
            }
        }

        return result;
    }

    public ScheduleSlot getBucket() {
        return bucket;
    }

    public Date getScheduledTime()
    {
        return TodoHelper.adjustReminderTime(this.getDueDate(), this.getBucket() ,this.rangeStart,this.rangeEnd);
    }
    public Date getDueDay()
    {
        // Truncates the stored due date to the start of its day via DateUtil.
        return DateUtil.getBeginningOfDay(this.dueDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getDueDate() {
        return dueDate;
    }

    /**
     * The group is finished only when no item is left outside completed and skipped. With 3 items,
     * 2 completed and 1 skipped, 3 - (2 + 1) = 0, so the result is SKIPPED; with 3 completed it is
     * COMPLETED. An empty group also gives 0 and so reports COMPLETED.
     */
    public ToDoTask.TaskStatus getStatus() {
        ToDoTask.TaskStatus result = ToDoTask.TaskStatus.INCOMPLETE;

        int completed = countCompleted();
        int skipped = countSkipped();
        if (getItemCount() - (completed + skipped) == 0) {
            result = (skipped > 0) ? ToDoTask.TaskStatus.SKIPPED : ToDoTask.TaskStatus.COMPLETED;
        }

        return result;
    }

    public PatientContext getPatientContext() {
        // Get the patient context of one of our elements.  We could assert or otherwise fail if
        //  we have different context elements for any group but for now just return the first one we have
        //  that is not null
        for (TodoItem item: this.items) {
            if (item.getPatientContext() != null)
                return  item.getPatientContext();
        }

        return null;
    }

    /**
     * Null while the group has no task info, for example when it was built with the no-argument
     * constructor and no item has been added.
     */
    public ToDoTask.TaskCategory getCategory() {
        return taskInfo != null ? taskInfo.getCategory() : null;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public List<TodoItem> getItems() {
        return items;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public boolean isFinished(){
        ToDoTask.TaskStatus status = getStatus();

        return status == ToDoTask.TaskStatus.COMPLETED || status == ToDoTask.TaskStatus.SKIPPED;
    }

    /**
     * Returns true if the due date is Today or in the future
     * @return true if the due date is Today or in the future
     */
    public boolean isDueTodayOrLater(){
        //Return true for dates that are equal to or greater than today
        Date scheduled = getScheduledTime();
        // Compares against the start of today, so anything scheduled earlier today still counts. A
        // missing scheduled time also counts as today or later.
        return scheduled == null || !scheduled.before(DateUtil.getBeginningOfDay(new Date()));
    }

    public boolean isPastDue() {
        // Passes the start of the due day, not the due time itself, to DateUtil.isDateInPast.
        return DateUtil.isDateInPast(DateUtil.getBeginningOfDay(getDueDate()));
    }
    public boolean isSkipped() {
     return  getStatus() == ToDoTask.TaskStatus.SKIPPED;
    }


    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeParcelable(bucket, flags);
        output.writeParcelable(taskInfo, flags);
        TodoHelper.writeNullableDate(output, dueDate);
        // Packs the flags in the order overdue, flagged to match the parcel constructor.
        boolean control[] = new boolean[] {overdue, flagged};
        output.writeBooleanArray(control);
        output.writeTypedList(items);

    }

    public static final Creator<TodoGroup> CREATOR = new Creator<TodoGroup>() {
        @Override
        public TodoGroup createFromParcel(Parcel in) {
            return new TodoGroup(in);
        }

        @Override
        public TodoGroup[] newArray(int size) {
            return new TodoGroup[size];
        }
    };
}
