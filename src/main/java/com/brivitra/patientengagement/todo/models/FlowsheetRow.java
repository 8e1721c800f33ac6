/*
 * Holds two strings that Gson fills from the JSON keys Value and Unit, and moves them through an
 * Android Parcel, where CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A flowsheet row a flowsheet task records: its threshold value and unit.
 */
public class FlowsheetRow implements Parcelable {
    @SerializedName("Value")
    private String value;

    @SerializedName("Unit")
    private String unit;

    /**
     * Leaves both fields null until Gson sets them.
     */
    public FlowsheetRow() {
    }

    /**
     * Reads value and then unit, the order writeToParcel writes them; swapping either side would
     * put each string in the other field.
     */
    public FlowsheetRow(Parcel in) {
        value = in.readString();
        unit = in.readString();
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(unit);
    }

    public static final Creator<FlowsheetRow> CREATOR = new Creator<FlowsheetRow>() {
        @Override
        public FlowsheetRow createFromParcel(Parcel in) {
            return new FlowsheetRow(in);
        }

        @Override
        public FlowsheetRow[] newArray(int size) {
            return new FlowsheetRow[size];
        }
    };
}
