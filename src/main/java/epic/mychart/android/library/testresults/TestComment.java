/*
 * Holds one provider's comment on a test result: readXml fills it from an XML element,
 * writeToParcel flattens it, and the photo methods let the photo cache find the provider's
 * picture. readXml walks the parser up to the ending tag and hands each recognized child tag to
 * its setter. The organization never comes from the XML, so it has to be set through
 * setOrganization before getCacheKey can pair it with the provider. getSerId, getProviderId and
 * isExternal expose providerId, the photo URL and the blob flag, and getCacheKey picks its key
 * from the first two.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;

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

//This class represents XML of type: TestComment
public class TestComment implements IParcelable, ProviderPhotoRequest {

    //region Data Members
    public Date date;                  //The date entered for the comment.
    public String providerName;        //The name of the provider making the comment.
    public String providerPhotoUrl;
    public String providerId;      //The ID of the provider making the comment.
    public boolean hasProviderPhotoOnBlob; //Boolean corresponding to whether or not the provider has a photo associated with them
    public String text;                //The text of the comment.
    public String viewedBy;
    public Date viewedDate;

    public OrganizationInfo organization;
    //endregion

    //region Parsing
    @Override
    public void readXml(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        // The first next() steps past the opening tag, so the loop starts on the first child
        // event.
        int eventType = parser.next();

        // Unknown tags match no branch and are skipped; a repeated tag overwrites its field, so
        // the last one wins.
        while (XmlUtils.isInsideElement(parser, eventType, endingTag)) {

            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);

                if (tagName.equalsIgnoreCase("Date")) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() at the bottom of the loop moves past it.
                    setDate(DateUtil.parseServerDate(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("ProviderName")) {
                    setProviderName(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ProviderPhotoURL")) {
                    setProviderPhotoUrl(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ProviderID")) {
                    setProviderId(parser.nextText());
                } else if (tagName.equalsIgnoreCase("HasProviderPhotoOnBlob")) {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text, empty included, gives false.
                    setHasProviderPhotoOnBlob(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("Text")) {
                    // Carriage returns are stripped here, so stored text never holds them.
                    setText(TextFormatter.stripCarriageReturns(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("ViewedBy")) {
                    setViewedBy(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ViewedDate")) {
                    setViewedDate(DateUtil.parseServerDate(parser.nextText()));
                }
            }
            eventType = parser.next();
        }
    }
    //endregion

    //region Constructors
    public TestComment() {
    }
    //endregion

    //region Getters/Setters
    public void setDate(Date date) {
        this.date = date;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public String getSerId() {
        // Returns "" instead of null, so getCacheKey can test it without a null check.
        return TextFormatter.nullToEmpty(providerId);
    }

    public final void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderPhotoUrl(String providerPhotoUrl) {
        this.providerPhotoUrl = providerPhotoUrl;
    }

    @Override
    public OrganizationInfo getOrgInfo() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setViewedBy(String viewedBy) {
        this.viewedBy = viewedBy;
    }

    public Date getViewedDate() {
        return viewedDate;
    }

    public void setViewedDate(Date viewedDate) {
        this.viewedDate = viewedDate;
    }

    public final void setHasProviderPhotoOnBlob(boolean hasProviderPhotoOnBlob) {
        this.hasProviderPhotoOnBlob = hasProviderPhotoOnBlob;
    }

    //endregion

    //region Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null date is written as -1, and the field order here must match the order used to read
        // the parcel back. providerId and hasProviderPhotoOnBlob are not written.
        parcel.writeLong(date == null ? -1 : date.getTime());
        parcel.writeString(providerName);
        parcel.writeString(providerPhotoUrl);
        parcel.writeString(text);
        parcel.writeString(viewedBy);
        parcel.writeLong(viewedDate != null ? viewedDate.getTime() : -1);
        parcel.writeParcelable(organization, i);
    }
    //endregion

    public String getTrimmedText() {
        // text is null until setText or a Text tag sets it, so call this only after one of them.
        return text.trim();
    }

    @Override
    public String getProviderId() {
        // Returns the photo URL rather than providerId, which makes it the fallback source in
        // getCacheKey.
        return getProviderPhotoUrl();
    }

    @Override
    public boolean isExternal() {
        return hasProviderPhotoOnBlob;
    }

    public String getProviderPhotoUrl() {
        return providerPhotoUrl;
    }

    // Prefers the provider ID as photo source, falling back to the photo URL
    @Override
    public String getCacheKey() {
        // Example: providerId "123" gives buildProviderKey("123", organization). A null providerId
        // makes getSerId return "", so a non-blank photo URL is passed to buildOrgKey instead.
        if (!StringUtils.isNullOrWhiteSpace(getSerId())) {
            return PhotoCache.buildProviderKey(getSerId(), getOrgInfo());
        }
        if (!StringUtils.isNullOrWhiteSpace(getProviderId())) {
            return PhotoCache.buildOrgKey(getProviderId());
        }
        // Reached only when both the provider ID and the photo URL are null or blank, so there is
        // no key.
        return null;
    }
}
