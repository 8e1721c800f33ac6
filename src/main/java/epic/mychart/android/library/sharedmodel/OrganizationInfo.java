/*
 * Describes one linked organization: its ID, name, link status and type, logo URL, flags for being
 * external and accepting direct URLs, and last refresh date. Instances come empty, from another
 * IOrganizationInfo, from ID, name and flag values, from a caret-separated string, from XML
 * through readXml, or from a Parcel. writeToParcel and the Parcel constructor share a fixed field
 * order and a -1 marker for a missing date. The logo URL also serves as the photo cache identity
 * through getProviderId and getCacheKey.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.CommunityUtil.CommunityLinkStatus;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import provider.photo.CachedPhotoRequest;
import provider.photo.PhotoCache;

import java.io.IOException;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object describing a linked organization
 *
 */
public class OrganizationInfo implements IParcelable, CachedPhotoRequest {

    @SerializedName("OrganizationID")
    private String organizationId = "";
    @SerializedName("OrganizationName")
    private String organizationName = "";
    /**
     * Public and assignable to null; writeToParcel then writes the Blank value in its place.
     */
    public CommunityLinkStatus linkStatus = CommunityLinkStatus.Blank;
    @SerializedName("IsExternal")
    private boolean external;
    /**
     * Whether the organization's web pages can be opened by a direct URL.
     */
    private boolean canAcceptDirectUrl;
    @SerializedName("LogoUrl")
    private String logoUrl = "";
    /**
     * May be set to null by direct assignment; getLinkType restores Undefined before returning.
     */
    public PEOrganizationInfo.OrganizationLinkType linkType = PEOrganizationInfo.OrganizationLinkType.Undefined;
    public Date lastRefreshDate;

    public OrganizationInfo() {}

    //Copy constructor
    public OrganizationInfo(IOrganizationInfo orgInfo) {
        // The raw link status and link type values from the source are turned into enums through
        // getEnum.
        organizationId = orgInfo.getOrganizationID();
        organizationName = orgInfo.getOrganizationName();
        linkStatus = CommunityLinkStatus.getEnum(orgInfo.getLinkStatus());
        logoUrl = orgInfo.getLogoUrl();
        external = orgInfo.isExternal();
        linkType = PEOrganizationInfo.OrganizationLinkType.getEnum(orgInfo.getOrganizationLinkType());
        lastRefreshDate = orgInfo.getLastRefreshDate();
    }

    public OrganizationInfo(String id, String name, boolean external) {
        this();
        organizationId = id;
        organizationName = name;
        this.external = external;
    }

    public OrganizationInfo(boolean external){
        this();
        this.external = external;
    }

    /**
     * Accepts "id^name^status^logoUrl", for example "7^Clinic^1^" gives ID "7", name "Clinic",
     * status from getEnum(1) and an empty logo URL.
     */
    public OrganizationInfo(String customFormat) {
        this();
        if (customFormat == null) return;
        // The -1 limit keeps trailing empty fields, so "7^Clinic^1^" splits into 4 parts; without
        // it the empty logo field would be dropped and the string rejected.
        String[] parts = customFormat.split("\\^", -1);
        // Any other part count leaves all defaults in place; a non-numeric third part makes
        // Integer.parseInt throw NumberFormatException out of the constructor.
        if (parts.length == 4){
            organizationId = parts[0];
            organizationName = parts[1];
            linkStatus = CommunityLinkStatus.getEnum(Integer.parseInt(parts[2]));
            logoUrl = parts[3];
            // Every organization built from this format is marked external.
            external = true;
        }
    }

    /**
     * Used as the cache key for obtaining or saving the logo used by this organization
     *
     * @return Cache key for obtaining or saving the org logo
     */
    @Override
    public String getCacheKey() {
        // The key depends only on the logo URL, so two organizations with the same logo URL share
        // one cache entry.
        return PhotoCache.buildOrgKey(getProviderId());
    }

    @Override
    public String getProviderId () {
        return this.logoUrl;
    }

    public PEOrganizationInfo.OrganizationLinkType getLinkType() {
        // Repairs a null link type in place, so later reads of the field also see Undefined.
        if (linkType == null) {
            linkType = PEOrganizationInfo.OrganizationLinkType.Undefined;
        }

        return linkType;
    }

    public CommunityLinkStatus getLinkStatus() {
        return linkStatus;
    }

    //region XML
    /**
     * Parses an instance of this class from an Xml representation using the specified parser. The instance's element's
     * tag name is specified.
     * @param parser the {@link XmlPullParser}.
     * @param startTag the tag name.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, startTag); event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String localNameString = XmlUtils.getLocalName(parser);
                // Lowercasing makes element matching case-insensitive; unknown elements are
                // skipped.
                localNameString = TextFormatter.toLowerSafe(localNameString);

                switch (localNameString) {
                    case "organizationid":
                        setOrganizationId(parser.nextText());
                        break;
                    case "organizationname":
                        setOrganizationName(parser.nextText());
                        break;
                    case "isexternal":
                        // The String overload sets true only for "true" in any letter case; other
                        // text, including empty, gives false.
                        setExternal(parser.nextText());
                        break;
                    case "logourl":
                        setLogoUrl(parser.nextText());
                        break;
                    case "canacceptdirecturl":
                        setCanAcceptDirectUrl(parser.nextText());
                        break;
                    case "organizationlinktype":
                        try {
                            setLinkType(Integer.parseInt(parser.nextText()));

                        } catch (Exception e) {
                            // Non-numeric or missing text falls back to the link type that getEnum
                            // returns for 0.
                            setLinkType(0);
                        }
                        break;
                    case "lastrefreshdate":
                        setLastRefreshDate(DateUtil.parseServerDate(parser.nextText()));
                        break;
                }
            }
        }
    }
    //endregion

    //region Class Creator
    /**
     * A parcelable Creator for creating an instance of this class
     * in the parcel.
     */
    public static final Creator<OrganizationInfo> CREATOR = new Creator<OrganizationInfo>() {
        @Override
        public OrganizationInfo createFromParcel(Parcel in) {
            return new OrganizationInfo(in);
        }

        @Override
        public OrganizationInfo[] newArray(int size) {
            return new OrganizationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts the OrganizationInfo object into a writable Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationId);
        dest.writeString(organizationName);
        // external and canAcceptDirectUrl are sent as a two-element array. The reader allocates length 2, and the two must
        // match.
        dest.writeBooleanArray(new boolean[]{external, canAcceptDirectUrl});
        dest.writeString(logoUrl);

        // Writes Blank's value when linkStatus is null, so the reader always gets an integer it
        // can pass to getEnum.
        if(linkStatus != null) {
            dest.writeInt(linkStatus.getValue());
        } else {
            dest.writeInt(CommunityLinkStatus.Blank.getValue());
        }
        // getLinkType never returns null, so getValue cannot fail here.
        dest.writeInt(getLinkType().getValue());

        // A null date is written as -1, which the Parcel constructor recognizes and leaves as
        // null.
        dest.writeLong(lastRefreshDate == null ? -1 : lastRefreshDate.getTime());
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; the two-element boolean array must
     * match the written length.
     */
    public OrganizationInfo(Parcel in) {
        boolean extras[] = new boolean[2];

        organizationId = in.readString();
        organizationName = in.readString();
        in.readBooleanArray(extras);
        external = extras[0];
        canAcceptDirectUrl = extras[1];
        logoUrl = in.readString();
        linkStatus = CommunityLinkStatus.getEnum(in.readInt());
        // Goes through setLinkType so the integer is converted to the enum with getEnum.
        setLinkType(in.readInt());

        long time = in.readLong();
        // The -1 marker leaves lastRefreshDate null, matching a null date on the writing side.
        if (time != -1) {
            lastRefreshDate = new Date(time);
        }
    }
    //endregion

    //region Getters and Setters
    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setLastRefreshDate(Date lastRefreshDate) {
        this.lastRefreshDate = lastRefreshDate;
    }

    /**
     * Gets the date representing the last time this Organization's information was updated.
     * @return Date representing the last time this Organization's information was updated.
     */
    public Date getLastRefreshDate() {
        return this.lastRefreshDate;
    }

    public void setLinkType(int value) {
        linkType = PEOrganizationInfo.OrganizationLinkType.getEnum(value);
    }

    public void setExternal(boolean external){
        this.external = external;
    }

    public void setExternal(String external){
        this.external = Boolean.valueOf(external);
    }

    public void setCanAcceptDirectUrl(String canAcceptDirectUrl){
        this.canAcceptDirectUrl = Boolean.valueOf(canAcceptDirectUrl);
    }

    public boolean canAcceptDirectUrl() {
        return canAcceptDirectUrl;
    }

    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isExternal(){
        return external;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getOrganizationId() {
        return organizationId;
    }
    //endregion

}
