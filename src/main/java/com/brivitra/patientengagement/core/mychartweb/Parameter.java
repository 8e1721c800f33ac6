/*
 * A name/value pair that Gson writes as a JSON object with Name and Value keys, and that can also
 * travel in a Parcel. The name is fixed once the pair is built; only the value can change.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A name/value pair passed to a portal web page or sent in a web service request.
 */
public class Parameter implements Parcelable {
    @SerializedName("Name")
    private final String _name;
    @SerializedName("Value")
    private String _value;

    public Parameter(String name, String value) {
        _name = name;
        _value = value;
    }

    /**
     * Reads the name, then the value, which is the order writeToParcel writes them.
     */
    protected Parameter(Parcel in) {
        _name = in.readString();
        _value = in.readString();
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    /**
     * The value URL-encoded, for putting it into a query string.
     */
    public String getEncodedValue() {
        // Null stays null instead of being encoded. Otherwise reserved characters are
        // percent-escaped, so a value of a b&c becomes a%20b%26c.
        return _value == null ? null : Uri.encode(_value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_name);
        dest.writeString(_value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
