/*
 * Describes the organization a test result came from. It is filled from JSON under the serialized
 * names or restored from a parcel, and exposed through the IOrganizationInfo getters.
 * toOrganizationInfo copies the same fields into a PEOrganizationInfo with a fixed link status of
 * zero. Reading and writing the parcel share one field order, which differs from the order the
 * fields are declared in.
 */
package com.brivitra.patientengagement.testresults.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

/**
 * Organization information specific to Test Results. Includes LastRefreshDate
 */

public class ResultOrganization implements Parcelable, IOrganizationInfo {

    /**
     * Organization ID
     */
    @SerializedName("OrganizationID")
    private final String organizationId;
    /**
     * Organization name
     */
    @SuppressWarnings("unused")
    @SerializedName("OrganizationName")
    private final String organizationName;
    /**
     * Organization LogoURL
     */
    @SuppressWarnings("unused")
    @SerializedName("LogoUrl")
    private final String logoUrl;
    /**
     * isExternal
     */
    @SuppressWarnings("unused")
    @SerializedName("IsExternal")
    private final boolean external;
    /**
     * External Connection Link Type
     */
    @SuppressWarnings("unused")
    @SerializedName("OrganizationLinkType")
    private final int linkType;

    /**
     * Date of last refresh
     */
    @SerializedName("LastRefreshDate")
    private final Date lastRefreshDate;

    /**
     * The order must match writeToParcel exactly: name, external flag as text, id, logo URL, link
     * type, then refresh time in milliseconds. A stored -1 restores a null date; any other value
     * becomes a Date at that many milliseconds.
     */
    public ResultOrganization(Parcel in) {
        organizationName = in.readString();
        external = "TRUE".equals(in.readString());
        organizationId = in.readString();
        logoUrl = in.readString();
        linkType = in.readInt();
        long dateMilli = in.readLong();
        lastRefreshDate = dateMilli == -1 ? null : new Date(dateMilli);
    }

    public PEOrganizationInfo toOrganizationInfo(){
        // No field holds link status, so the copy always gets the zero returned by getLinkStatus.
        return new PEOrganizationInfo(organizationId, organizationName, logoUrl, getLinkStatus(), external, linkType, lastRefreshDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Date getLastRefreshDate() {
        return lastRefreshDate;
    }

    @Override
    public int getLinkStatus() {
        return 0;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public String getOrganizationID() {
        return organizationId;
    }

    @Override
    public int getOrganizationLinkType() {
        return linkType;
    }

    @Override
    public String getOrganizationName() {
        return organizationName;
    }

    @Override
    public boolean isExternal() {
        return external;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationName);
        // Written as text so the constructor can compare it with "TRUE"; any other text reads back
        // as false.
        dest.writeString(external ? "TRUE" : "FALSE");
        dest.writeString(organizationId);
        dest.writeString(logoUrl);
        dest.writeInt(linkType);
        // -1 marks a missing date, since writeLong cannot carry null.
        dest.writeLong(lastRefreshDate == null ? -1 : lastRefreshDate.getTime());
    }

    public static final Creator<ResultOrganization> CREATOR = new Creator<ResultOrganization>() {
        @Override
        public ResultOrganization createFromParcel(Parcel in) {
            return new ResultOrganization(in);
        }

        @Override
        public ResultOrganization[] newArray(int size) {
            return new ResultOrganization[size];
        }
    };
}
