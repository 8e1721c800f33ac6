/*
 * Wraps a single name read from the JSON key "Name" and carried across a Parcel as one string. The
 * no-arg constructor starts the name as "", so an instance Gson builds without that key returns ""
 * rather than null.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class NameHolder implements Parcelable {

    @SerializedName("Name")
    private String name;

    public NameHolder() {
        name = "";
    }

    public NameHolder(Parcel in) {
        // Returns whatever writeString stored, which may be null.
        this.name = in.readString();
    }

    public String getName(){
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

    public static final Parcelable.Creator<NameHolder> CREATOR = new Creator<NameHolder>() {
        @Override
        public NameHolder createFromParcel(Parcel in) {
            return new NameHolder(in);
        }

        @Override
        public NameHolder[] newArray(int size) {
            return new NameHolder[size];
        }
    };
}
