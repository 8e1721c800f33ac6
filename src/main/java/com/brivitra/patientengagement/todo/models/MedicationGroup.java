/*
 * Groups to-do items that are doses of medication and derives shared display values from them: a
 * common generic name, a title, a common due time, instruction text and an overall status. Each
 * derived value walks getItems from the base group and reads each item's task info and its
 * schedule Medication; a null or empty item list gives null, false or the default result. The
 * anticoagulant flag is stored and parcelled apart from the per-item anticoag orders that
 * getInstructionText checks.
 */
package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.Date;
import java.util.List;

public class MedicationGroup extends TodoGroup {
    private boolean anticoagulant;

    public MedicationGroup() {
    }

    public MedicationGroup(Parcel in) {
        super(in);
        boolean[] anticoagBool = new boolean[1];
        in.readBooleanArray(anticoagBool);
        anticoagulant = anticoagBool[0];
    }

    public MedicationGroup(TodoItem firstItem) {
        super(firstItem);
    }

    private String formatMedication(Medication med, Context context){
        String name = TodoHelper.MedicationHelper.getGenericName(med, context, getPatientContext());
        return name;
    }

    public String getSharedMedicationName(Context context) {
        List<TodoItem> ItemList = getItems();
        String firstMedName = null;
        // Returns the first item's generic name only if every item yields the same one; one
        // mismatch, an empty list or a null first name gives null.
        if (ItemList != null && ItemList.size() > 0) {
            firstMedName = formatMedication(ItemList.get(0).getTaskInfo().getSchedule(), context);
            if (firstMedName != null) {
                for (TodoItem item : ItemList) {
                    if (!firstMedName.equals(formatMedication(item.getTaskInfo().getSchedule(), context))) {
                        return null;
                    }
                }
            }
        }

        return firstMedName;
    }

    public String getInstructionText(Context context) {
        boolean isAnticoag = false;
        List<TodoItem> ItemList = getItems();
        // A single item whose schedule is an anticoag order is enough to choose the anticoagulant
        // instruction string.
        if (ItemList != null && ItemList.size() > 0) {
            for (TodoItem item : ItemList) {
                if (item.getTaskInfo().getSchedule().isAnticoagOrder()) {
                    isAnticoag = true;
                    break;
                }
            }
        }

        return context.getString(isAnticoag ? R.string.wp_todo_medsgroup_instruction_anticoag : R.string.wp_todo_medsgroup_instruction);
    }

    public void setAnticoagulant(boolean anticoagulant) {
        this.anticoagulant = anticoagulant;
    }

    public String getTitle(Context context) {
        List<TodoItem> ItemList = getItems();
        String title = null;
        if (ItemList != null && ItemList.size() > 0) {
            Medication med = ItemList.get(0).getTaskInfo().getSchedule();

            // Task-info short names that differ or are null put the first medication's mdlName
            // into the reminder title format.
            if (hasMultipleNames()) {
                title = context.getString(R.string.wp_todo_medsgroup_title_reminder, med.getMdlName());
            } else {
                Medication firstMed = ItemList.get(0).getTaskInfo().getSchedule();
                title = firstMed.getShortName();
                // Here the task-info short names all match, but the schedule short names are
                // compared again; any difference, or a null, falls back to the first mdlName.
                if (title != null) {
                    // if medName (which is shortName) is different, we want to use mdlName instead.
                    for (TodoItem item : ItemList) {
                        if (! title.equals(item.getTaskInfo().getSchedule().getShortName())) {
                            // multiple different medName
                            title = null;
                            break;
                        }
                    }
                }
                if (title == null ) {
                    title = firstMed.getMdlName();
                }
            }
        }

        return title;
    }

    public Date getCommonTime() {
        List<TodoItem> ItemList = getItems();
        Date commonTime = null;
        // Gives the first item's due time when every item has an equal one; a null first time or
        // any differing time gives null.
        if (ItemList != null && ItemList.size() > 0) {
            commonTime = ItemList.get(0).getDueTime();
            if (commonTime != null) {
                for (TodoItem item : ItemList) {
                    if (!commonTime.equals(item.getDueTime())) {
                        return null;
                    }
                }
            }
        }
        return commonTime;
    }

    /**
     * True when every dose of the group is taken as needed.
     */
    public boolean isUnscheduled() {
        List<TodoItem> itemList = getItems();
        // An empty group is not counted as unscheduled.
        if (itemList == null || itemList.isEmpty()) {
            return false;
        }
        for (TodoItem item : itemList) {
            if (!item.isUnscheduled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the doses are not all due at the same time.
     */
    public boolean hasMixedTimes() {
        // A non-empty group whose first due time is null also counts as mixed, since getCommonTime
        // returns null then.
        return getItems() != null && !getItems().isEmpty() && getCommonTime() == null;
    }

    public String getMarLabel(Context context) {
        return TodoItem.getDescriptionText(context, ToDoTask.TaskCategory.MAR, getStatus());
    }

    public int getMarCount() {
        return TodoItem.getStatusIcon(ToDoTask.TaskCategory.MAR, getStatus());
    }

    public boolean hasMultipleNames() {
        List<TodoItem> medList = getItems();
        if (medList != null && medList.size() > 0) {
            // Compares task-info short names against the first; a null first name counts as
            // multiple names as soon as the loop runs.
            String name = medList.get(0).getTaskInfo().getShortName();
            for (TodoItem item : medList) {
                if (name == null || !name.equals(item.getTaskInfo().getShortName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isAnticoagulant() {
        return anticoagulant;
    }

    /**
     * Returns COMPLETED if all items are complete, SKIPPED if all items are skipped,
     * otherwise INCOMPLETE.
     */
    @Override
    public ToDoTask.TaskStatus getStatus() {
        // Completed is tested first. Example: 3 items with 3 complete give COMPLETED, 3 skipped
        // give SKIPPED, and 2 complete plus 1 skipped stay INCOMPLETE.
        ToDoTask.TaskStatus status = ToDoTask.TaskStatus.INCOMPLETE;
        int completeCount = countCompleted();
        int skippedCount = countSkipped();
        int totalCount = getItemCount();

        if (totalCount == completeCount) {
            status = ToDoTask.TaskStatus.COMPLETED;
        } else if (totalCount == skippedCount) {
            status = ToDoTask.TaskStatus.SKIPPED;
        }

        return status;
    }

    public static final Parcelable.Creator<MedicationGroup> CREATOR = new Parcelable.Creator<MedicationGroup>() {
        public MedicationGroup createFromParcel(Parcel in) {
            return new MedicationGroup(in);
        }

        public MedicationGroup[] newArray(int size) {
            return new MedicationGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the flag last, matching the order the parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeBooleanArray(new boolean[]{anticoagulant});
    }
}
