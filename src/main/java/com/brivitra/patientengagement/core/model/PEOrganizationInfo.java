package com.brivitra.patientengagement.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class PEOrganizationInfo implements Parcelable, Serializable, IOrganizationInfo, ICacheableImageDataSource
{
    /**
     * The kind of link to an organization
     */
    public static enum OrganizationLinkType {
        /**
         * These numbers are what _organizationLinkType stores. getEnum maps any unknown number to
         * Undefined rather than null.
         */
        Undefined(0),
        MyChart(1),
        Fhir(2),
        Dxr(3);

        private int mValue;

        OrganizationLinkType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Get the OrganizationLinkType enumerated value for which
         * {@link OrganizationLinkType#getValue()} returns the supplied value.
         * If there is no such value, returns OrganizationLinkType.Undefined.
         *
         * @param value the OrganizationLinkType value to match to an enumerated value.
         * @return the OrganizationLinkType enumerated value for which
         * {@link OrganizationLinkType#getValue()} returns the supplied value, or
         * OrganizationLinkType.Undefined if there is no matching enumerated value.
         */
        public static OrganizationLinkType getEnum(int value) {
            for (OrganizationLinkType organizationLinkType : values()) {
                if (organizationLinkType.getValue() == value) {
                    return organizationLinkType;
                }
            }
            return Undefined;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match the Parcel constructor exactly. A new field has to be added
        // at the same position in both.
        out.writeString(_organizationId);
        out.writeString(_organizationName);
        out.writeString(_logoUrl);
        out.writeInt(_linkStatus);
        // The boolean is written as 1 or 0 and read back as true only when it equals 1.
        out.writeInt(_isExternal? 1: 0);
        out.writeInt(_organizationLinkType);
        // A null date is written as -1. A real date of exactly -1 ms would therefore read back as
        // null.
        out.writeLong(null == _refreshDate ? -1 : _refreshDate.getTime());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The caret is regex-escaped because split takes a regex, and an unescaped "^" only matches
     * the start of the input.
     */
    private static final String COMMUNITY_LINK_STATUS_FIELD_DELIMITER = "\\^";

    @SerializedName("OrganizationID")
    private String _organizationId;

    @SerializedName("OrganizationName")
    private String _organizationName;

    @SerializedName("LogoUrl")
    private String _logoUrl;

    @SerializedName("LinkStatus")
    private int _linkStatus;

    @SerializedName( "IsExternal" )
    private boolean _isExternal;

    @SerializedName("OrganizationLinkType")
    private int _organizationLinkType;

    /** Date last successfully fetched */
    @SerializedName("RefreshDate")
    private Date _refreshDate;

    /**
     * Defaults are empty strings, link status 0, not external, link type 0 and a null refresh
     * date.
     */
    public PEOrganizationInfo() {
        this("","","",0,false);
    }

    /**
     * Expects exactly four caret-separated fields: id^name^linkStatus^logoUrl, for example
     * "12^Clinic^2^logo.png". A null string or any other field count leaves every field at its
     * Java default. A non-numeric third field throws NumberFormatException.
     */
    public PEOrganizationInfo(final String extraContext){

        if(extraContext == null){
            return;
        }

        // A limit of -1 keeps trailing empty fields, so "1^Name^0^" still yields four parts, with
        // an empty logo URL.
        String[] splitExtraContext = extraContext.split(COMMUNITY_LINK_STATUS_FIELD_DELIMITER,-1);
        if(splitExtraContext.length == 4) {
            _organizationId = splitExtraContext[0];
            _organizationName = splitExtraContext[1];
            _linkStatus = Integer.parseInt(splitExtraContext[2]);
            _logoUrl = splitExtraContext[3];
            // Objects built from this string are always marked as external.
            _isExternal = true;
        }
    }

    public PEOrganizationInfo(IOrganizationInfo org) {
        // Copies every field from org, which must be non-null.
        this(org.getOrganizationID(), org.getOrganizationName(), org.getLogoUrl(), org.getLinkStatus(), org.isExternal(), org.getOrganizationLinkType(), org.getLastRefreshDate());
    }

    public PEOrganizationInfo(String organizationId, String organizationName, String logoUrl, int linkStatus, boolean isExternal)
    {
        this(organizationId, organizationName, logoUrl, linkStatus, isExternal, 0, null);
    }

    public PEOrganizationInfo(String organizationId, String organizationName, String logoUrl, int linkStatus, boolean isExternal, int organizationLinkType, Date refreshDate)
    {
        _organizationId = organizationId;
        _organizationName = organizationName;
        _logoUrl = logoUrl;
        _linkStatus = linkStatus;
        _isExternal = isExternal;
        _organizationLinkType = organizationLinkType;
        _refreshDate = refreshDate;
    }

    private PEOrganizationInfo(Parcel in) {
        _organizationId = in.readString();
        _organizationName = in.readString();
        _logoUrl = in.readString();
        _linkStatus = in.readInt();
        _isExternal = in.readInt() == 1;
        _organizationLinkType = in.readInt();
        // Uses the same -1 sentinel that writeToParcel writes for a null date.
        long refreshDateInMs = in.readLong();
        if (refreshDateInMs != -1){
            _refreshDate = new Date(refreshDateInMs);
        } else {
            _refreshDate = null;
        }
    }

    public static final Parcelable.Creator<PEOrganizationInfo> CREATOR
            = new Parcelable.Creator<PEOrganizationInfo>() {
        public PEOrganizationInfo createFromParcel(Parcel in) {
            return new PEOrganizationInfo(in);
        }

        public PEOrganizationInfo[] newArray(int size) {
            return new PEOrganizationInfo[size];
        }
    };


    /**
     * Returns the date last successfully fetched
     * @return the date last successfully fetched.
     */
    @Override
    public Date getLastRefreshDate() {
        return _refreshDate;
    }

    /**
     * Retrieves the current status of a linked org.
     */
    @Override
    public int getLinkStatus()
    {
        return _linkStatus;
    }


    /**
     * Retrieves the URL to the organizations brand logo.
     */
    @Override
    public String getLogoUrl()
    {
        return _logoUrl;
    }

    /**
     * Retrieves the organization's id.
     */
    @Override
    public String getOrganizationID()
    {
        return _organizationId;
    }


    /**
     * Retrieves organization link type.
     */
    @Override
    public int getOrganizationLinkType() {
        return _organizationLinkType;
    }

    /**
     * Retrieves the organization's name.
     */
    @Override
    public String getOrganizationName()
    {
        return _organizationName;
    }

    /**
     * Retrieves if the organization associated with this object is External
     * @return True if the organization associated with this object is External
     */
    @Override
    public boolean isExternal()
    {
        return _isExternal;
    }

	/**
	 * The image cache loads the logo URL.
	 */
	@Override
	public String getImageURL() {
		return _logoUrl;
	}
}
