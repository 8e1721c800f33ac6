/*
 * Holds the title of a care team member's relationship to the patient, read by Gson from the
 * "Title" field and carried between Android components in a Parcel. The parcel holds only that one
 * string, so writeToParcel and the Parcel constructor must keep one matching write and read.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A care team member's relationship to the patient.
 */
public class Relationship implements Parcelable {
    @SerializedName("Title")
    private String title;

    public Relationship() {
    }

    public Relationship(Parcel in) {
        title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    public static final Creator<Relationship> CREATOR = new Creator<Relationship>() {
        @Override
        public Relationship createFromParcel(Parcel in) {
            return new Relationship(in);
        }

        @Override
        public Relationship[] newArray(int size) {
            return new Relationship[size];
        }
    };
}
