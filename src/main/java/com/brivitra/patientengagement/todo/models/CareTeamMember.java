/*
 * Holds one care-team entry's relationship, PCP type and specialty. Gson fills it from the
 * annotated JSON keys, or it is rebuilt from a Parcel through CREATOR and the Parcel constructor.
 * Both directions handle the three nested Parcelables in the same fixed order.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.google.gson.annotations.SerializedName;

public class CareTeamMember implements Parcelable {

    @SerializedName("Relationship")
    private Relationship relationship;
    @SerializedName("PCPType")
    private PcpType pcpType;
    @SerializedName("Specialty")
    private Specialty specialty;

    public CareTeamMember () {}

    /**
     * Reads must keep the write order of relationship, pcpType, specialty. Reordering either side
     * makes each later field decode from the wrong bytes.
     */
    public CareTeamMember(Parcel in) {
        // readParcelable returns null where writeParcelable stored null, so any of the three
        // getters can return null after a round trip.
        relationship = (Relationship) in.readParcelable(Relationship.class.getClassLoader());
        pcpType = (PcpType) in.readParcelable(PcpType.class.getClassLoader());
        specialty = (Specialty) in.readParcelable(Category.class.getClassLoader());
    }

    public PcpType getPcpType() {
        return pcpType;
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public Specialty getSpecialty() {
        return specialty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(relationship, flags);
        dest.writeParcelable(pcpType, flags);
        dest.writeParcelable(specialty, flags);
    }

    public static final Creator<CareTeamMember> CREATOR = new Creator<CareTeamMember>() {
        @Override
        public CareTeamMember createFromParcel(Parcel in) {
            return new CareTeamMember(in);
        }

        @Override
        public CareTeamMember[] newArray(int size) {
            return new CareTeamMember[size];
        }
    };

}
