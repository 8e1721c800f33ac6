/*
 * Wraps one int that Gson reads from "Value" and that travels through a Parcel as that single int.
 */
package com.brivitra.patientengagement.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A server category value (a status, type or modality) sent as {"Value": n}.
 */
public class Category implements Parcelable {
    /**
     * Left at 0 when the JSON has no Value.
     */
    @SerializedName("Value")
    private int _value;

    public Category() {
    }

    /**
     * Reads the one int writeToParcel writes; the two must stay in the same order.
     */
    protected Category(Parcel in) {
        _value = in.readInt();
    }

    public int getValue() {
        return _value;
    }

    public void setValue(int value) {
        _value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild a Category from a Parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
