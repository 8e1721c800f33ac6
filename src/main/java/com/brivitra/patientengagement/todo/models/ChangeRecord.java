/*
 * Holds one change event read from JSON, with its reasons, time, viewed flag and actions, and
 * carries it through Android parcels. Once Gson fills the fields, buildChanges turns each
 * ChangeAction into a Change; until then the changes list is null, and getChanges and
 * getChangesOfType both read that list. A parcel stores the decoded changes split by subclass
 * rather than the actions, so a record read back from a parcel has changes but no changeActions.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ChangeRecord implements Parcelable {
    @SerializedName("ViewedByUser")
    private boolean viewedByUser;

    @SerializedName("ChangeID")
    private String changeId;
    @SerializedName("ChangeReason")
    private List<String> changeReasons;
    @SerializedName("ChangeDAT")
    private String changeDate;

    @SerializedName("ChangeInstant")
    private Date changeInstant;
    @SerializedName("ChangeActions")
    private List<ChangeAction> changeActions;
    private List<Change> changes;

    public ChangeRecord() { }

    public ChangeRecord(Parcel in) {
        changeId = in.readString();
        changeDate = in.readString();

        // Reads the one-element boolean array that writeToParcel writes for the viewed flag, so
        // both sides must keep the array form.
        boolean[] viewedBoolArr = new boolean[1];
        in.readBooleanArray(viewedBoolArr);
        viewedByUser = viewedBoolArr[0];
        changeInstant = new Date(in.readLong());

        //Change Reasons List
        changeReasons = new ArrayList<>();
        in.readStringList(changeReasons);

        List<TaskSection> taskAddedChanges = new ArrayList<>();
        List<MessageSentChange> messageSentChanges = new ArrayList<>();

        in.readTypedList(taskAddedChanges, TaskSection.CREATOR);
        in.readTypedList(messageSentChanges, MessageSentChange.CREATOR);

        // Rebuilt as all TaskSection changes followed by all MessageSentChange changes, so the
        // original interleaving of the two kinds is not kept.
        changes = new ArrayList<>();
        changes.addAll(taskAddedChanges);
        changes.addAll(messageSentChanges);
    }

    /**
     * Returns all changes of this record.
     */
    public List<Change> getChanges() {
        return changes;
    }

    /**
     * Returns all changes of the provided type.
     * @param changeClass the type of change to collect
     */
    public <T extends Change> List<T> getChangesOfType(Class<T> changeClass) {
        // Filters by runtime class; null entries, which createChange yields for Unknown codes,
        // fail isInstance and are left out.
        List<T> changeList = new ArrayList<T>();
        for (int i=0; i<changes.size(); i++) {
            if (changeClass.isInstance(changes.get(i))) {
                changeList.add((T)changes.get(i));
            }
        }

        return changeList;
    }

    public void setViewedByUser(boolean viewedByUser) {
        this.viewedByUser = viewedByUser;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getChangeId() {
        return changeId;
    }

    public Date getChangeInstant() {
        return changeInstant;
    }

    //Joins the change reasons, one per line
    public String getChangeReasonText() {
        // Example: reasons A and B give A, a newline, then B; an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String reason : changeReasons) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(reason);
        }
        return sb.toString();
    }

    public boolean isViewedByUser() {
        return viewedByUser;
    }

    public void buildChanges() {
        // Replaces any earlier list with one entry per action in the same order, including null
        // for actions of unknown type.
        changes = new ArrayList<>();
        for (int i=0; i<changeActions.size(); i++) {
            Change change = changeActions.get(i).createChange();
            changes.add(change);
        }
    }

    //region For Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(changeId);
        dest.writeString(changeDate);

        dest.writeBooleanArray(new boolean[]{viewedByUser});

        dest.writeLong(changeInstant.getTime());
        dest.writeStringList(changeReasons);

        // Only these two subclasses are parcelled, and the parcel constructor reads them back in
        // this same order.
        List<TaskSection> taskAddedChanges = getChangesOfType(TaskSection.class);
        List<MessageSentChange> messageSentChanges = getChangesOfType(MessageSentChange.class);

        dest.writeTypedList(taskAddedChanges);
        dest.writeTypedList(messageSentChanges);
    }

    //endregion

    public static final Parcelable.Creator<ChangeRecord> CREATOR = new Parcelable.Creator<ChangeRecord>() {
        public ChangeRecord createFromParcel(Parcel in) {
            return new ChangeRecord(in);
        }

        public ChangeRecord[] newArray(int size) {
            return new ChangeRecord[size];
        }
    };
}
