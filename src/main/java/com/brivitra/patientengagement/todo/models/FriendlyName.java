/*
 * Holds a name and its type, which Gson fills from the JSON keys Name and NameType, and moves both
 * through an Android Parcel, where CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A patient-friendly medication name; name type 1 is the common name, 2 the generic name.
 */
public class FriendlyName implements Parcelable {
    @SerializedName("Name")
    private String name;

    /**
     * Stored as the text Gson reads, not parsed into a number.
     */
    @SerializedName("NameType")
    private String nameType;

    public FriendlyName() {
    }

    /**
     * Reads name and then nameType, matching writeToParcel; a change to either order must be made
     * in both places.
     */
    public FriendlyName(Parcel in) {
        name = in.readString();
        nameType = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getNameType() {
        return nameType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(nameType);
    }

    public static final Creator<FriendlyName> CREATOR = new Creator<FriendlyName>() {
        @Override
        public FriendlyName createFromParcel(Parcel in) {
            return new FriendlyName(in);
        }

        @Override
        public FriendlyName[] newArray(int size) {
            return new FriendlyName[size];
        }
    };
}
