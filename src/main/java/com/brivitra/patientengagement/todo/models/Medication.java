/*
 * Medication record read from JSON through Gson and passed between Android components as a
 * Parcelable. Identity rests on id alone: equals and hashCode ignore every other field, so two
 * records with the same id, or both with a null id, compare equal and share a hash. toString gives
 * the name field.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class Medication implements Parcelable {
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("CommonBrandName")
    private String commonBrandName;
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("ShortName")
    private String shortName;
    @SerializedName("DosageInfo")
    private String dosageInfo;
    @SerializedName("Instructions")
    private String instructions;
    @SerializedName("MdlName")
    private String mdlName;
    @SerializedName("PatientFriendlyName")
    private ArrayList<FriendlyName> friendlyNames;
    @SerializedName("IsAnticoagOrder")
    private boolean anticoagOrder;

    /**
     * Starts with an empty friendly-name list so the list exists even when nothing fills it.
     */
    public Medication() {
        friendlyNames = new ArrayList<>();
    }

    public Medication(Parcel in) {
        // Read order must mirror writeToParcel exactly: product, brand, short and mdl names,
        // dosage, instructions, id, name, then the flag and the friendly names; this differs from
        // the field declaration order.
        productName = in.readString();
        commonBrandName = in.readString();
        shortName = in.readString();
        mdlName = in.readString();
        dosageInfo = in.readString();
        instructions = in.readString();
        id = in.readString();
        name = in.readString();

        // The flag travels as a one-element boolean array, matching writeBooleanArray in
        // writeToParcel.
        boolean[] anticoagBool = new boolean[1];
        in.readBooleanArray(anticoagBool);
        anticoagOrder = anticoagBool[0];

        friendlyNames = new ArrayList<>();
        // The class loader of FriendlyName lets readList rebuild the list elements from the
        // parcel.
        in.readList(friendlyNames, FriendlyName.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getMdlName() {
        return mdlName;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FriendlyName> getFriendlyNames() {
        return friendlyNames;
    }

    public String getProductName() {
        return productName;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isAnticoagOrder() {
        return anticoagOrder;
    }

    //region For Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(commonBrandName);
        dest.writeString(shortName);
        dest.writeString(mdlName);
        dest.writeString(dosageInfo);
        dest.writeString(instructions);
        dest.writeString(id);
        dest.writeString(name);

        dest.writeBooleanArray(new boolean[]{anticoagOrder});
        dest.writeList(friendlyNames);
    }

    public static final Creator<Medication> CREATOR = new Creator<Medication>() {
        public Medication createFromParcel(Parcel in) {
            return new Medication(in);
        }

        public Medication[] newArray(int size) {
            return new Medication[size];
        }
    };
    //endregion

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class check, so an instance of a subclass never equals a Medication.
        if (Medication.class != obj.getClass())
            return false;

        Medication other = (Medication) obj;
        String thisId = this.id;
        String otherId = other.getId();
        if (thisId == null) {
            if (otherId != null) {
                return false;
            }
        } else if (!thisId.equals(otherId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: a null id gives 31 * 1 + 0 = 31; otherwise the result is 31 plus the id's hash,
        // which keeps it consistent with equals on id.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // May return null when no name was read.
        return this.name;
    }

}
