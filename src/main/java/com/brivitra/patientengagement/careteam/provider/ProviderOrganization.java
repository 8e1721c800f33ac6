package com.brivitra.patientengagement.careteam.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Data model class to hold details of an organization for a given provider.
 */
public class ProviderOrganization implements IOrganizationInfo, Parcelable {

    @SerializedName("OrganizationName")
    private final String organizationName;
    @SerializedName("OrganizationID")
    private final String organizationId;
    @SerializedName("LogoUrl")
    private final String logoUrl;
    @SerializedName("IsExternal")
    private final boolean isExternal;

    /**
     * Uses empty strings rather than nulls, so the fallback from BaseProvider.getOrganization has
     * usable blank values.
     */
    public ProviderOrganization() {
        this.organizationName = "";
        this.organizationId = "";
        this.isExternal = false;
        this.logoUrl = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These interface values are fixed: there is no refresh date, and link status and link type
     * are always 0.
     */
    @Override
    public Date getLastRefreshDate() {
        return null;
    }

    @Override
    public int getLinkStatus() {
        return 0;
    }

    /**
     * Returns the name of the organization.
     *
     * @return the name of the organization, can be empty string (never null)
     */
    @Override
    public String getOrganizationName() {
        // The getters map null fields to empty strings; null fields can come from a parcel.
        return organizationName != null ? organizationName : "";
    }

    /**
     * Returns the ID of the organization.
     *
     * @return the ID of the organization, can be empty string (never null)
     */
    @Override
    public String getOrganizationID() {
        return organizationId != null ? organizationId : "";
    }

    @Override
    public int getOrganizationLinkType() {
        return 0;
    }

    /**
     * Returns the logo URL of the organization.
     *
     * @return the logo URL of the organization, can be empty string (never null)
     */
    @Override
    public String getLogoUrl() {
        return logoUrl != null ? logoUrl : "";
    }

    @Override
    public boolean isExternal() {
        return this.isExternal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is ID, external flag, name, logo rather than declaration order; the
        // Parcel constructor must read in the same sequence.
        dest.writeString(this.organizationId);
        dest.writeByte((byte) (isExternal ? 1 : 0));
        dest.writeString(this.organizationName);
        dest.writeString(this.logoUrl);
    }

    private ProviderOrganization(Parcel in) {
        this.organizationId = in.readString();
        this.isExternal = in.readByte() != 0;
        this.organizationName = in.readString();
        this.logoUrl = in.readString();
    }

    public static final Parcelable.Creator<ProviderOrganization> CREATOR = new Parcelable
            .Creator<ProviderOrganization>() {
        @Override
        public ProviderOrganization createFromParcel(Parcel source) {
            return new ProviderOrganization(source);
        }

        @Override
        public ProviderOrganization[] newArray(int size) {
            return new ProviderOrganization[size];
        }
    };
}
