/*
 * Holds one entry of the next-lab map, read from JSON under the serialized names below. It pairs
 * an organization with the identifier of its next result and a done flag, and can be passed across
 * Android parcels.
 */
package com.brivitra.patientengagement.testresults.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * This is a data model class representing an individual entry in the NextLabMap JSON array sent from the server
 */

public class NextLabEntry implements Parcelable {

    /**
     * Organization
     */
    @SerializedName("Organization")
    private final ResultOrganization organization;
    /**
     * Next Result ObjectID
     */
    @SuppressWarnings("unused")
    @SerializedName("NextItemID")
    private final String nextItemId;
    /**
     * Next Result done
     */
    @SuppressWarnings("unused")
    @SerializedName("Done")
    private final boolean done;


    /**
     * Reads fields in the order writeToParcel writes them: organization, id, then done as a
     * string, where only "TRUE" gives true.
     */
    private NextLabEntry(Parcel in) {
        organization = in.readParcelable(ResultOrganization.class.getClassLoader());
        nextItemId = in.readString();
        done = "TRUE".equals(in.readString());
    }

    public String getNextItemId(){
        return nextItemId;
    }

    public ResultOrganization getOrganization(){
        return organization;
    }

    @SuppressWarnings("unused")
    public boolean isDone(){
        return done;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(organization, flags);
        dest.writeString(nextItemId);
        // done is written as the text TRUE or FALSE rather than as a primitive, so the constructor
        // must read it back with readString.
        dest.writeString(done ? "TRUE" : "FALSE");
    }

    public static final Creator<NextLabEntry> CREATOR = new Creator<NextLabEntry>() {
        @Override
        public NextLabEntry createFromParcel(Parcel in) {
            return new NextLabEntry(in);
        }

        @Override
        public NextLabEntry[] newArray(int size) {
            return new NextLabEntry[size];
        }
    };
}
