/*
 * Holds the summary of one test result. readXml fills it from server XML. writeToParcel and the
 * Parcel constructor carry it between Android components through a shared field order, with
 * CREATOR building instances for the framework. The ProviderPhotoRequest methods derive a
 * provider-photo cache key from the preview provider ID, the photo URL and the organization.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import provider.photo.PhotoCache;
import provider.photo.ProviderPhotoRequest;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TestResultHeader implements IParcelable, ProviderPhotoRequest {
    public String name;
    public String previewProviderId;
    public String previewProviderPhotoUrl;
    public String objectId;
    /**
     * Raw text of the DAT tag, kept as sent; resultDate is filled separately from the ResultDate
     * tag, so the two are not derived from each other.
     */
    public String date;
    public Date resultDate;
    public String previewBody;
    public String previewName;
    public String status;
    public String orderedBy;
    public boolean abnormal;
    public boolean resultTimeNull;
    public boolean hideDetails;
    public boolean read;
    public boolean hasPreviewProviderPhotoOnBlob;
    public OrganizationInfo organization;

    public TestResultHeader() {
        // readXml parses an Organization element into this existing instance with no null check,
        // so a header made by this constructor must start with a non-null organization.
        organization = new OrganizationInfo();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public Date getResultDate() {
        return resultDate;
    }

    public void setResultDate(Date resultDate) {
        this.resultDate = resultDate;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public void setResultTimeNull(boolean resultTimeNull) {
        this.resultTimeNull = resultTimeNull;
    }

    public boolean isResultTimeNull() {
        return resultTimeNull;
    }

    public void setOrderedBy(String orderedBy) {
        this.orderedBy = orderedBy;
    }

    public String getOrderedBy() {
        return orderedBy;
    }

    public void setPreviewBody(String previewBody) {
        this.previewBody = previewBody;
    }

    public void setPreviewName(String previewName) { this.previewName = previewName; }

    public void setPreviewProviderPhotoUrl(String previewProviderPhotoUrl) {
        this.previewProviderPhotoUrl = previewProviderPhotoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isHideDetails() {
        return hideDetails;
    }

    public void setHideDetails(boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    @Override
    public OrganizationInfo getOrgInfo() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    /**
     * Only readXml sets this flag; the parcel constructor assigns the field directly.
     */
    private void setHasPreviewProviderPhotoOnBlob(boolean has_photo_on_blob) {
        hasPreviewProviderPhotoOnBlob = has_photo_on_blob;
    }

    /**
     * Stored untrimmed; getSerId trims it on every read.
     */
    private void setPreviewProviderId(String id) {
        previewProviderId = id;
    }

    @Override
    public String getProviderId() {
        // Returns the photo URL field, not previewProviderId; getCacheKey falls back to it as an
        // organization key when no provider ID is present.
        return previewProviderPhotoUrl;
    }

    @Override
    public String getSerId() {
        // trimSafe is applied on each call, so a value of "  " becomes blank and fails the check
        // in getCacheKey.
        return TextFormatter.trimSafe(previewProviderId);
    }

    @Override
    public String getCacheKey() {
        // The provider ID takes precedence. If the trimmed ID is non-blank, the key is built from
        // it plus the organization. If it is blank but the photo URL is not, the URL alone builds
        // an organization key. If both are blank, the result is null.
        if (!StringUtils.isNullOrWhiteSpace(getSerId())) {
            return PhotoCache.buildProviderKey(getSerId(), getOrgInfo());
        } else if (!StringUtils.isNullOrWhiteSpace(getProviderId())) {
            return PhotoCache.buildOrgKey(getProviderId());
        }
        return null;
    }

    @Override
    public boolean isExternal() {
        // True only when the HasPreviewProviderPhotoOnBlob tag read as "true", or when that value
        // was restored from a parcel.
        return hasPreviewProviderPhotoOnBlob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Every write here must be matched read-for-read, in the same order and type, by the
        // TestResultHeader(Parcel) constructor, or all later fields shift.
        out.writeString(objectId);
        out.writeString(name);
        out.writeString(date);
        out.writeString(orderedBy);
        out.writeString(status);
        // Five flags are packed in a fixed order. The reader allocates exactly five slots, so the
        // count and order must change together on both sides.
        out.writeBooleanArray(new boolean[] { abnormal, resultTimeNull, read, hasPreviewProviderPhotoOnBlob, hideDetails });
        // A null date is encoded as -1 so a primitive long can always be written.
        out.writeLong(resultDate == null ? -1 : resultDate.getTime());
        out.writeString(previewBody);
        out.writeString(previewName);
        out.writeString(previewProviderPhotoUrl);
        out.writeString(previewProviderId);
        // Written last and read back with OrganizationInfo's class loader, which the framework
        // needs to resolve the nested Parcelable type.
        out.writeParcelable(organization, flags);
    }

    public static final Parcelable.Creator<TestResultHeader> CREATOR = new Parcelable.Creator<TestResultHeader>() {
        @Override
        public TestResultHeader createFromParcel(Parcel source) {
            return new TestResultHeader(source);
        }

        @Override
        public TestResultHeader[] newArray(int size) {
            return new TestResultHeader[size];
        }
    };

    public TestResultHeader(Parcel in) {
        objectId = in.readString();
        name = in.readString();
        date = in.readString();
        orderedBy = in.readString();
        status = in.readString();
        // The length must equal the five flags writeToParcel packs, and indexes 0 to 4 follow the
        // writer's order.
        boolean[] booleans = new boolean[5];
        in.readBooleanArray(booleans);
        abnormal = booleans[0];
        resultTimeNull = booleans[1];
        read = booleans[2];
        hasPreviewProviderPhotoOnBlob = booleans[3];
        hideDetails = booleans[4];
        long time = in.readLong();
        // The -1 sentinel written for a null date leaves resultDate null here.
        if (time != -1) {
            resultDate = new Date(time);
        }
        previewBody = in.readString();
        previewName = in.readString();
        previewProviderPhotoUrl = in.readString();
        previewProviderId = in.readString();
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {
        // The parser is expected to sit on startTag, so the first next() moves into its content;
        // the loop ends once isInsideElement reports the element is closed.
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, startTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                // Tag names match regardless of case. A start tag that matches none is passed over
                // one event at a time. If a tag repeats, the later value overwrites the earlier
                // one.
                if (tagName.equalsIgnoreCase("Name")) {
                    setName(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ObjectID")) {
                    setObjectId(parser.nextText());
                } else if (tagName.equalsIgnoreCase("DAT")) {
                    setDate(parser.nextText());
                } else if (tagName.equalsIgnoreCase("IsAbnormal")) {
                    // Boolean.valueOf(String) yields true only for "true" in any letter case; "1",
                    // "yes" or empty text all give false.
                    setAbnormal(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("IsResultTimeNull")) {
                    setResultTimeNull(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("OrderedBy")) {
                    setOrderedBy(parser.nextText());
                } else if (tagName.equalsIgnoreCase("PreviewBody")) {
                    setPreviewBody(parser.nextText());
                } else if (tagName.equalsIgnoreCase("PreviewName")) {
                    setPreviewName(parser.nextText());
                } else if (tagName.equalsIgnoreCase("PreviewProviderPhotoURL")) {
                    setPreviewProviderPhotoUrl(parser.nextText());
                } else if (tagName.equalsIgnoreCase("PreviewProviderID")) {
                    setPreviewProviderId(parser.nextText());
                } else if (tagName.equalsIgnoreCase("HasPreviewProviderPhotoOnBlob")) {
                    setHasPreviewProviderPhotoOnBlob(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("Read")) {
                    setRead(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("ResultDate")) {
                    // DateUtil parses only this tag; the DAT text stays an unparsed string.
                    setResultDate(DateUtil.parseServerDate(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("Status")) {
                    setStatus(parser.nextText());
                } else if (tagName.equalsIgnoreCase("Organization")) {
                    organization.readXml(parser, "Organization");
                    // readXml filled the same object in place, so this call reassigns the
                    // identical reference.
                    setOrganization(organization);
                } else if (tagName.equalsIgnoreCase("HideDetails")) {
                    setHideDetails(Boolean.valueOf(parser.nextText()));
                }
            }
            // nextText leaves the parser on the element's END_TAG, so this next() moves on to the
            // following sibling or to the closing startTag.
            eventType = parser.next();
        }
    }
}
