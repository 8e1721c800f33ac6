/*
 * Stores a task's repeat rule as a cycle length, a due time in seconds and an integer schedule
 * type. It is read from JSON by Gson and carried through a Parcel in the order cycle length, due
 * time, type. The ScheduleType enum maps the integer codes and falls back to UNKNOWN.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class TaskSchedule implements Parcelable {
    @SerializedName(value = "CycleLength")
    private int cycleLength;

    @SerializedName(value = "DueTimeInSeconds")
    private int dueTimeInSeconds;

    @SerializedName(value = "Type")
    private int type;

    public static final Parcelable.Creator<TaskSchedule> CREATOR = new Parcelable.Creator<TaskSchedule>() {
        @Override
        public TaskSchedule createFromParcel(Parcel in) {
            return new TaskSchedule(in);
        }

        @Override
        public TaskSchedule[] newArray(int size) {
            return new TaskSchedule[size];
        }
    };

    /**
     * Defaults to RepeatInDays with a cycle of 1, due at 12 * 3600 = 43200 seconds.
     */
    public TaskSchedule () {
        type = ScheduleType.RepeatInDays.getValue();
        cycleLength = 1;
        dueTimeInSeconds = 12 * 3600;
    }


    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public TaskSchedule(Parcel in) {
        cycleLength = in.readInt();
        dueTimeInSeconds = in.readInt();
        type = in.readInt();
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public int getDueTimeInSeconds() {
        return dueTimeInSeconds;
    }

    public void setDueTimeInSeconds(int dueTimeInSeconds) {
        this.dueTimeInSeconds = dueTimeInSeconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cycleLength);
        dest.writeInt(dueTimeInSeconds);
        dest.writeInt(type);
    }

    public enum ScheduleType {
        RepeatInDays(1), WeeklySameTime(2), WeeklyDifferentTime(3), UNKNOWN(0);

        private int _value;

        ScheduleType(int value) {
            _value = value;
        }

        /**
         * Returns the first constant whose code equals id, or UNKNOWN when none matches; for
         * example 3 gives WeeklyDifferentTime and 7 gives UNKNOWN.
         */
        public static ScheduleType fromId(long id) {
            ScheduleType result = UNKNOWN;
            for (ScheduleType item : ScheduleType.values()) {
                if (item.getValue() == id) {
                    result = item;
                    break;
                }
            }

            return result;
        }

        public int getValue() {
            return _value;
        }

        public void setValue(int value) {
                _value = value;
        }
    }
}
