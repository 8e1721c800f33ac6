/*
 * Holds an appointment's department name and time zone ID as read from JSON, and carries both
 * through a Parcel in a fixed order.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An appointment's department: its name and time zone.
 */
public class Department implements Parcelable {
    @SerializedName("Name")
    private String name;

    /**
     * Appointment.getTimeZone uses this ID first whenever it is neither null nor blank.
     */
    @SerializedName("TimeZoneID")
    private String timeZoneId;

    /**
     * Leaves both fields null; Appointment uses it for its empty default department.
     */
    public Department() {
    }

    /**
     * Reads name, then timeZoneId, the same order writeToParcel writes them; swapping either side
     * would exchange the two values.
     */
    public Department(Parcel in) {
        name = in.readString();
        timeZoneId = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(timeZoneId);
    }

    /**
     * Lets Appointment restore its primary department through readParcelable.
     */
    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
