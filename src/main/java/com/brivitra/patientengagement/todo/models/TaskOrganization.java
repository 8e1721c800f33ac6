/*
 * Carries a task's organization name, id and external flag. It is filled by Gson from the
 * annotated keys, copied from an IOrganizationInfo, or rebuilt from a Parcel. The flag crosses the
 * parcel as a one-element boolean array written after the two strings.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.google.gson.annotations.SerializedName;

public class TaskOrganization implements Parcelable {

    @SerializedName("OrganizationName")
    private String organizationName;

    @SerializedName("OrganizationID")
    private String organizationId;

    @SerializedName("IsExternal")
    private boolean external;

    public TaskOrganization(){}

    /**
     * Reads in the order writeToParcel wrote: the name, the organizationId, then a boolean array.
     */
    public TaskOrganization(Parcel in){
        // readBooleanArray fills the array it is given. The written length, one, must equal this
        // array's length, or the read fails.
        boolean[] externalList = new boolean[1];
        organizationName = in.readString();
        organizationId = in.readString();
        in.readBooleanArray(externalList);
        external = externalList[0];
    }

    public TaskOrganization(IOrganizationInfo organization){
        // Copies the three values once. Later changes on the source do not reach this object.
        external = organization.isExternal();
        organizationName = organization.getOrganizationName();
        organizationId = organization.getOrganizationID();
    }


    public String getOrganizationId() {
        return organizationId;
    }

    public Boolean isExternal() {
        // Autoboxes the primitive, so the result is never null. It is false when the JSON omits
        // IsExternal.
        return external;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationName);
        dest.writeString(organizationId);
        // Wraps the flag in a new one-element array to match the length the Parcel constructor
        // expects.
        dest.writeBooleanArray(new boolean[]{external});
    }

    public static final Parcelable.Creator<TaskOrganization> CREATOR = new Parcelable.Creator<TaskOrganization>(){
        @Override
        public TaskOrganization createFromParcel(Parcel source) { return new TaskOrganization(source); }

        @Override
        public TaskOrganization[] newArray(int size) { return new TaskOrganization[size]; }
    };
}
