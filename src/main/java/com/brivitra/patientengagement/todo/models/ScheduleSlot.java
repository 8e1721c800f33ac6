/*
 * Medication time slot read from JSON, holding its number, title, abbreviation, tasks, a default
 * time and an optional personalized time, and passed through Android parcels. Slots are identified
 * by number alone in equals and hashCode. TimeOfDay maps numeric ids to named parts of the day.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the various medication timeslots is meant to represent id/name
 */
public class ScheduleSlot implements Parcelable {
    @SerializedName("Number")
    private long number;
    @SerializedName("Title")
    private String title;
    @SerializedName("Abbreviation")
    private String abbreviation;
    @SerializedName("Tasks")
    private List<ToDoTask> tasks;
    @SerializedName("DefaultTime")
    private Date defaultTime;
    @SerializedName("PersonalizedTime")
    private Date personalizedTime;

    public ScheduleSlot() {
        tasks = new ArrayList<>();
    }

    //region For Parcelable

    public ScheduleSlot(Parcel in) {
        number = in.readLong();

        title = in.readString();
        abbreviation = in.readString();
        tasks = new ArrayList<>();
        in.readTypedList(tasks, ToDoTask.CREATOR);
        // The default time is always present in the parcel, while the personalized time follows
        // only when the preceding int flag is non-zero.
        defaultTime = new Date(in.readLong());
        if (in.readInt() != 0) {
            personalizedTime = new Date(in.readLong());
        }
    }

    public Date getDefaultTime() {
        return defaultTime;
    }

    public void setPersonalizedTime(Date time) {
        personalizedTime = time;
    }

    public long getNumber() {
        return number;
    }

    public Date getPersonalizedTime() {return personalizedTime;}

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(number);
        dest.writeString(title);
        dest.writeString(abbreviation);
        dest.writeTypedList(tasks);
        dest.writeLong(defaultTime.getTime());
        // Writes 1 and then the time when a personalized time is set, or just 0 when it is null,
        // so the reader knows whether a long follows.
        dest.writeInt(personalizedTime != null ? 1 : 0);
        if (personalizedTime != null) {
            dest.writeLong(personalizedTime.getTime());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ScheduleSlot)) {
            return false;
        }

        ScheduleSlot objSlot = (ScheduleSlot) obj;
        // Only the number is compared, so title, times and tasks may differ between equal slots.
        return getNumber() == objSlot.getNumber();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit number into 32 bits: number 5 hashes to 5, and 2^32 + 5 hashes to 5 XOR
        // 1 = 4.
        return (int) (number ^ (number >>> 32));
    }

    public static final Parcelable.Creator<ScheduleSlot> CREATOR = new Parcelable.Creator<ScheduleSlot>() {
        public ScheduleSlot createFromParcel(Parcel in) {
            return new ScheduleSlot(in);
        }

        public ScheduleSlot[] newArray(int size) {
            return new ScheduleSlot[size];
        }
    };

    //endregion

    public enum TimeOfDay {
        MORNING(1),
        MIDDAY(2),
        AFTERNOON(3),
        EVENING(4),
        BEDTIME(5),
        AS_NEEDED(6),
        ANYTIME(7),
        OTHER(99);

        private final long _id;

        TimeOfDay(long id) {
            _id = id;
        }

        public static TimeOfDay fromId(long id) {
            // Starts from OTHER, so an id with no match, such as 8, returns OTHER, as does 99.
            TimeOfDay result = OTHER;
            for (TimeOfDay time : values()) {
                if (time.getId() == id) {
                    result = time;
                    break;
                }
            }
            return result;
        }

        public long getId() {
            return _id;
        }
    }
}
