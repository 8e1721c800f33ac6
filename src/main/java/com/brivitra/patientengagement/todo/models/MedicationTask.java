package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.R;

import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.ArrayList;
import java.util.List;

public class MedicationTask extends TodoGroup {
    /**
     * Each constructor creates this list; copyFrom may swap in another task's list.
     */
    private List<MedicationGroup> doses;

    public MedicationTask() {
        super();
        doses = new ArrayList<>();
    }

    public MedicationTask(Parcel in) {
        super(in);
        doses = new ArrayList<>();
        in.readTypedList(doses, MedicationGroup.CREATOR);
    }

    public MedicationTask(TodoItem firstItem) {
        super(firstItem);
        doses = new ArrayList<>();
    }

    @Override
    public int countOverdueIncomplete() {
        // A dose group adds one when it is overdue and not finished.
        int count = super.countOverdueIncomplete();
        List<MedicationGroup> doses = getDoses();
        for (TodoGroup group : doses) {
            if (group.isOverdue() && !group.isFinished()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gets the number of incomplete items (optionally, the number that are also overdue)
     * @param countOnlyOverdue If true, only count overdue items.  Otherwise, count all.
     * @return The number of incomplete items in the group.
     */
    @Override
    public int countIncomplete(boolean countOnlyOverdue) {
        int count = super.countIncomplete(countOnlyOverdue);
        List<MedicationGroup> doses = getDoses();
        for (TodoGroup group : doses) {
            // A dose group counts once when unfinished and, if only overdue ones are wanted, also
            // overdue.
            if (!group.isFinished() && (!countOnlyOverdue || group.isOverdue())) {
                count++;
            }
        }
        return count;
    }

    public String getStatusText(Context context) {
        //Initialize the tasks statuses
        int totalTaken = countCompleted();
        int totalSkipped = countSkipped();
        // Example: 5 items with 2 taken and 1 skipped leave 2 remaining, which picks the taken,
        // not-taken and remaining message with 2, 1 and 2.
        int remaining = getItemCount() - (totalTaken + totalSkipped);
        String statusMessage;

        // An empty bucket also lands here, since 0 remaining equals 0 items, and shows the count
        // 0.
        if (remaining == getItemCount()) {
            //No items have been interacted with
            statusMessage = context.getString(R.string.wp_todo_medscoach_bucket_status_all_med_remains, Integer.toString(remaining));
        } else if (remaining == 0) {
            // Nothing remains: none taken means every item was skipped, and none skipped means
            // every item was taken.
            if (totalTaken == 0) {
                statusMessage = context.getString(R.string.wp_todo_medscoach_bucket_status_no_med_taken);
            } else {
                if (totalSkipped == 0) {
                    statusMessage = context.getString(R.string.wp_todo_medscoach_bucket_status_all_med_taken);
                } else {
                    statusMessage = context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_taken_and_nottaken, Integer.toString(totalTaken), Integer.toString(totalSkipped));
                }
            }
        } else {
            if (totalTaken == 0) {
                statusMessage = context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_nottaken_and_remaining, Integer.toString(totalSkipped), Integer.toString(remaining));
            } else if (totalSkipped == 0) {
                statusMessage = context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_taken_and_remaining, Integer.toString(totalTaken), Integer.toString(remaining));
            } else {
                //Meds are in all different states
                statusMessage = context.getString(R.string.wp_todo_medscoach_bucket_status_all_meds_taken_nottaken_and_remaining, Integer.toString(totalTaken), Integer.toString(totalSkipped), Integer.toString(remaining));
            }
        }

        return statusMessage;
    }

    public void copyFrom(MedicationTask other) {
        // Takes the other task's list references rather than copies, so later edits to either list
        // show in both; other fields stay as they are.
        this.items = other.items;
        this.doses = other.doses;
    }

    public void addDose(MedicationGroup dose) {
        doses.add(dose);
    }

    @Override
    public int getItemCount() {
        // Each dose group counts as one item on top of the base items.
        return super.getItemCount() + getDoses().size();
    }

    /**
     * Returns number of items that have been skipped.
     * @return A number representing how many items have been marked as skipped
     */
    @Override
    public int countSkipped() {
        int count = super.countSkipped();
        for (MedicationGroup doseGroup : doses) {
            // Only a whole dose group whose status is SKIPPED adds one, so a partly skipped group
            // adds nothing.
            switch (doseGroup.getStatus()) {
                case SKIPPED:
                    count += 1;
                    break;
            }
        }
        return count;
    }

    /**
     * Returns number of items that have been completed.
     * @return A number representing how many items have been marked as complete
     */
    @Override
    public int countCompleted() {
        int count = super.countCompleted();
        for (MedicationGroup doseGroup : doses) {
            // A dose group adds one only when all its items are complete, as
            // MedicationGroup.getStatus decides.
            switch (doseGroup.getStatus()) {
                case COMPLETED:
                    count += 1;
                    break;
            }
        }
        return count;
    }

    public String getMarLabel(Context context) {
        return TodoItem.getDescriptionText(context, ToDoTask.TaskCategory.MAR, getStatus());
    }

    public int getMarCount() {
        return TodoItem.getStatusIcon(ToDoTask.TaskCategory.MAR, getStatus());
    }

    /**
     * Whether the organization sends MyChart task-type notifications.
     */
    public boolean isMyc3Enabled() {
        return TodoHelper.isMyc3TaskNotificationsEnabled(getPatientContext());
    }

    /**
     * Whether the patient may see assigned tasks.
     */
    public boolean isViewable() {
        return TodoHelper.canViewAssignedTasks(getPatientContext());
    }

    /**
     * Whether the patient may not act on the bucket's tasks.
     */
    public boolean isRestricted() {
        return getTaskInfo() == null || !TodoHelper.canEditOrder(getTaskInfo(), getPatientContext());
    }

    public List<MedicationGroup> getDoses() {
        return doses;
    }

    public static final Parcelable.Creator<MedicationTask> CREATOR = new Parcelable.Creator<MedicationTask>() {
        public MedicationTask createFromParcel(Parcel in) {
            return new MedicationTask(in);
        }

        public MedicationTask[] newArray(int size) {
            return new MedicationTask[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then the dose list, matching the read order in the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.doses);
    }
}
