/*
 * Holds one reason for an encounter: a name plus a flag marking the principal reason. Gson reads
 * it from JSON, and it is passed between components as a Parcelable. The Parcel constructor reads
 * the name and then the flag, in the same order writeToParcel writes them. toString returns the
 * bare name, so it returns null when no name was set.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EncounterReason implements Parcelable {

    public static final Creator<EncounterReason> CREATOR = new Creator<EncounterReason>() {
        @Override
        public EncounterReason createFromParcel(Parcel in) {
            return new EncounterReason(in);
        }

        @Override
        public EncounterReason[] newArray(int size) {
            return new EncounterReason[size];
        }
    };
    @SerializedName("Name")
    private String name;
    @SerializedName("IsPrincipal")
    private boolean principal;

    public EncounterReason() {
        super();
    }

    private EncounterReason(Parcel in) {
        name = in.readString();
        // The boolean travels as a byte: 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        principal = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public boolean isPrincipal() {
        return principal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString(){
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (principal ? 1 : 0));
    }
}
