/*
 * Holds the name of a care specialty, read by Gson from the "Name" field and carried between
 * Android components in a Parcel. The parcel holds only that one string, so writeToParcel and the
 * Parcel constructor must keep one matching write and read.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A care specialty.
 */
public class Specialty implements Parcelable {
    @SerializedName("Name")
    private String name;

    public Specialty() {
    }

    public Specialty(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<Specialty> CREATOR = new Creator<Specialty>() {
        @Override
        public Specialty createFromParcel(Parcel in) {
            return new Specialty(in);
        }

        @Override
        public Specialty[] newArray(int size) {
            return new Specialty[size];
        }
    };
}
