/*
 * Carries a care specialty and its time zone string for a to do entry. Gson fills it from JSON via
 * the serialized names, and it passes between components as a Parcel. Once built, neither value
 * can be changed through the class. The parcel constructor and writeToParcel must keep the same
 * order, specialty first and then the time zone, or fields would be read into the wrong slots.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Data Model for To Do Specialty Information.
 */

public class SpecialtyInfo implements Parcelable {
    @SerializedName("Specialty")
    private Specialty specialty;

    @SerializedName("TimeZone")
    private String timeZone;


    public SpecialtyInfo(Parcel input) {
        // The nested Specialty needs its own class loader so the platform can instantiate it from
        // the parcel.
        this.specialty = input.readParcelable(Specialty.class.getClassLoader());
        this.timeZone = input.readString();
    }

    /**
     * Get the care specialty
     * @return the Specialty object
     */
    public Specialty getSpecialty() {
        return specialty;
    }

    /**
     * Get the time zone
     * @return the time zone
     */
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeParcelable(specialty, flags);
        output.writeString(timeZone);
    }

    public static final Creator<SpecialtyInfo> CREATOR = new Creator<SpecialtyInfo>() {
        @Override
        public SpecialtyInfo createFromParcel(Parcel in) {
            return new SpecialtyInfo(in);
        }

        @Override
        public SpecialtyInfo[] newArray(int size) {
            return new SpecialtyInfo[size];
        }
    };
}
