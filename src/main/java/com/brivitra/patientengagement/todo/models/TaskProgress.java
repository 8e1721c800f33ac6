/*
 * Counts completed items against a total for one task category, filled by Gson or rebuilt from a
 * Parcel, and turns the counts into a ratio. The category is kept as its integer code and mapped
 * back to a TaskCategory on each getContentType call.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class TaskProgress implements Parcelable {
    @SerializedName(value = "ContentType")
    private int contentType;
    @SerializedName(value = "Complete")
    private int complete;
    @SerializedName(value = "Total")
    private int total;


    public static final Parcelable.Creator<TaskProgress> CREATOR = new Parcelable.Creator<TaskProgress>() {
        @Override
        public TaskProgress createFromParcel(Parcel in) {
            return new TaskProgress(in);
        }

        @Override
        public TaskProgress[] newArray(int size) {
            return new TaskProgress[size];
        }
    };

    /**
     * Reads content type, complete and total, the order writeToParcel writes them in.
     */
    public TaskProgress(Parcel in) {
        contentType = in.readInt();
        complete = in.readInt();
        total = in.readInt();
    }

    public TaskProgress(){
        complete = 0;
        total = 0;
    }

    public TaskProgress(ToDoTask.TaskCategory category) {
        contentType = (int) category.getLongValue();
        complete = 0;
        total = 0;
    }


    public int getComplete() {
        return complete;
    }

    public ToDoTask.TaskCategory getContentType() {
        return ToDoTask.TaskCategory.fromCategoryValue(contentType);
    }

    /**
     * Guards against division by zero: 0 of 0 gives 0, a nonzero complete over a zero total gives
     * NaN, and otherwise 3 of 4 gives 0.75.
     */
    public float getCompletionRatio() {
        if (total == 0) {
            if (complete == 0) {
                return 0f;
            }
            else {
                return Float.NaN;
            }
        }

        return ((float)complete)/(float)total;
    }

    public int getTotal() {
        return total;
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentType);
        dest.writeInt(complete);
        dest.writeInt(total);
    }

}
