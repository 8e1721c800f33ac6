/*
 * Describes a provider by id, name and department. Gson fills it from the ID, Name and Department
 * keys, or it is rebuilt from a Parcel through CREATOR. Writing and reading follow one order: id,
 * name, department.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class ProviderInfo2 implements Parcelable {

    //region members
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Department")
    private SpecialtyInfo department;
    //endregion

    public ProviderInfo2() {}

    public ProviderInfo2(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The department is read last because writeToParcel writes it last. A null department
        // written out reads back as null.
        department = (SpecialtyInfo) in.readParcelable(SpecialtyInfo.class.getClassLoader());
    }

    //region getters
    public SpecialtyInfo getDepartment() {
        return department;
    }
    public String getName() {
        return name;
    }
    //endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id has no getter here but is still written, so it survives a parcel round trip.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(department, flags);
    }

    public static final Parcelable.Creator<ProviderInfo2> CREATOR = new Parcelable.Creator<ProviderInfo2>() {
        @Override
        public ProviderInfo2 createFromParcel(Parcel in) {
            return new ProviderInfo2(in);
        }

        @Override
        public ProviderInfo2[] newArray(int size) {
            return new ProviderInfo2[size];
        }
    };
}
