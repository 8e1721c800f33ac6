/*
 * Holds an ID and a title, which Gson fills from the JSON keys ID and Title, and moves both
 * through an Android Parcel, where CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A care team member's primary care provider type (ID 1 is the PCP).
 */
public class PcpType implements Parcelable {
    @SerializedName("ID")
    private String id;

    @SerializedName("Title")
    private String title;

    public PcpType() {
    }

    /**
     * Reads id and then title, the order writeToParcel writes them, so the two methods must change
     * together.
     */
    public PcpType(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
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
        // Parcel strings carry no field names, so only their order tells id from title.
        dest.writeString(id);
        dest.writeString(title);
    }

    public static final Creator<PcpType> CREATOR = new Creator<PcpType>() {
        @Override
        public PcpType createFromParcel(Parcel in) {
            return new PcpType(in);
        }

        @Override
        public PcpType[] newArray(int size) {
            return new PcpType[size];
        }
    };
}
