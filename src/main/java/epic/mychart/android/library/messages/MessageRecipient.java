/*
 * Holds one messaging recipient and builds its on-screen label. Data arrives from server XML
 * through readXml, from a messaging-component provider, or from a Parcel. formatDisplayText layers
 * PCP, template and out-of-contact wording around the name, and updateDisplayText stores the
 * result so getDisplayText prefers it over the bare name. For photo lookups, getCacheKey builds a
 * provider key from the trimmed serId plus organization info, or an organization key from the
 * photo URL. writeToParcel and the Parcel constructor must handle fields in the same order.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.general.CustomStrings;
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

/**
 * Container for information related to message recipients.
 */
public class MessageRecipient implements IParcelable, ProviderPhotoRequest {
    public String name;
    public String legalName;
    /**
     * Starts empty rather than null because containsRecipient splits another recipient's value of
     * this field.
     */
    public String providerId = "";
    public boolean pcp;
    public String pcpType = "";
    public String photoUrl;
    /**
     * May be null: formatDisplayText treats null as UNKNOWN, and parceling writes it as an empty
     * string that reads back as null.
     */
    public MessageRecipientTemplate template;
    public Date outOfContactEndDate;
    /**
     * Stored untrimmed; getSerId trims it before it is used as a photo cache key.
     */
    public String serId = "";
    public boolean hasPhotoOnBlob;
    public OrganizationInfo organizationInfo;

    // Optional display text to use
    public String displayText;

    /**
     * Set optional display text (which will take precedence over any other text) using the information in this instance
     */
    public void updateDisplayText(Context context) {
        // Takes a snapshot, so later changes to name, PCP flag, template or date show only after
        // this is called again.
        displayText = formatDisplayText(context);
    }

    /**
     * Wraps the name in up to three layers, in a fixed order: PCP format (name, indicator), then
     * the office or list format, then the out-of-contact format (text, date). A PCP office
     * recipient with an end date therefore ends up with the PCP text nested inside the office
     * text, nested inside the out-of-contact text.
     */
    public String formatDisplayText(Context context) {
        String formattedDisplay = getName();

        if (isPcp()) {
            String pcpIndicator = CustomStrings.getString(context, CustomStrings.StringType.PCP_INDICATOR);
            String stringFormat = context.getString(R.string.wp_compose_templatepcp);
            formattedDisplay = String.format(stringFormat, formattedDisplay, pcpIndicator);
        }

        // A null template is swapped for UNKNOWN because a switch on a null enum throws
        // NullPointerException.
        switch (getTemplate() != null ? getTemplate() : MessageRecipientTemplate.UNKNOWN) {
            case OFFICE: {
                String stringFormat = context.getString(R.string.wp_compose_templateoffice);
                formattedDisplay = String.format(stringFormat, formattedDisplay);
                break;
            }
            case LIST: {
                String stringFormat = context.getString(R.string.wp_compose_templatelist);
                formattedDisplay = String.format(stringFormat, formattedDisplay);
                break;
            }
            case UNKNOWN:
            default:
                break;
        }

        if (getOutOfContactEndDate() != null) {
            String oocDate = DateUtil.formatDateOfType(context, getOutOfContactEndDate(), DateUtil.DateFormatType.DATE);
            String oocFormat = context.getString(R.string.wp_compose_ooctemplate);
            formattedDisplay = String.format(oocFormat, formattedDisplay, oocDate);
        }

        return formattedDisplay;
    }

    // Enum for differentiating the templates returned in the XML.
    public enum MessageRecipientTemplate {
        UNKNOWN,
        OFFICE,
        LIST
    }

    public MessageRecipient() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A stored -1 marks an absent date. A null
     * template was written as an empty string, so valueOf throws IllegalArgumentException and the
     * template is restored to null.
     */
    public MessageRecipient(Parcel parcel) {
        this.name = parcel.readString();
        this.legalName = parcel.readString();
        this.providerId = parcel.readString();
        this.pcp = parcel.readInt() != 0;
        this.pcpType = parcel.readString();
        this.photoUrl = parcel.readString();
        long oocEndTime = parcel.readLong();
        if (oocEndTime != -1L) {
            this.outOfContactEndDate = new Date(oocEndTime);
        }
        try {
            this.template = MessageRecipientTemplate.valueOf(parcel.readString());
        } catch (IllegalArgumentException ex) {
            this.template = null;
        }

        this.serId = parcel.readString();
        this.organizationInfo = parcel.readParcelable(OrganizationInfo.class.getClassLoader());
        this.hasPhotoOnBlob = parcel.readInt() != 0;
    }

    /**
     * The template is fixed to UNKNOWN, so no office or list wording is added. legalName, serId,
     * organizationInfo and hasPhotoOnBlob keep their defaults.
     */
    public MessageRecipient(IMessagingComponentAPI.IMessageProvider messageProvider) {
        this.name = messageProvider.getName();
        this.providerId = messageProvider.getId();
        this.pcp = messageProvider.isPcp();
        this.pcpType = messageProvider.getPcpType();
        this.outOfContactEndDate = messageProvider.getOutOfContactEndDate();
        this.template = MessageRecipientTemplate.UNKNOWN;
        this.photoUrl = messageProvider.getPhotoUrl();
    }

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String getLegalName() {
        return legalName;
    }

    public final void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getDisplayText() {
        if (!TextFormatter.isNullOrEmpty(displayText)) {
            return displayText;
        } else {
            return getName();
        }
    }

    /**
     * Returns the photo URL for this recipient; used for the photo cache key when no SerID is set.
     *
     * @return The photo URL for this recipient.
     */
    @Override
    public String getProviderId() {
        // Returns the photo URL, not the object ID; callers needing the object ID use
        // getProviderId2.
        return getPhotoUrl();
    }

    /**
     * Get the provider ID (object ID) for this recipient.
     *
     * @return The ProviderID for this recipient.
     */
    public String getProviderId2() {
        return providerId;
    }

    public final void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /** Returns true if this recipient is for a PCP */
    public final boolean isPcp() {
        return pcp;
    }

    public final void setPcp(boolean pcp) {
        this.pcp = pcp;
    }

    public final void setPcpType(String pcpType) {
        this.pcpType = pcpType;
    }

    /**
     * Returns the URL for the recipient's photo.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    /** Returns the template (office, list, etc) for naming this recipient.*/
    public final MessageRecipientTemplate getTemplate() {
        return template;
    }

    /**
     * Matching is exact and case-sensitive; any other string, including an empty one, gives
     * UNKNOWN.
     */
    public final void setTemplate(String stringTemplate) {
        // Set the template.
        switch (stringTemplate) {
            case "WPMessageRecipientTemplateOffice": {
                this.template = MessageRecipientTemplate.OFFICE;
                break;
            }
            case "WPMessageRecipientTemplateList": {
                this.template = MessageRecipientTemplate.LIST;
                break;
            }
            default: {
                this.template = MessageRecipientTemplate.UNKNOWN;
                break;
            }
        }
    }

    /** If set, the date when the out of contact status for this recipient ends. */
    public final Date getOutOfContactEndDate() {
        return outOfContactEndDate;
    }

    public final void setOutOfContactEndDate(Date outOfContactEndDate) {
        this.outOfContactEndDate = outOfContactEndDate;
    }

    @Override
    public String getSerId() {
        // Trimming lets a padded ID read from XML produce the same cache key as an unpadded one.
        return TextFormatter.trimSafe(getSerId2());
    }

    public String getSerId2() {
        return serId;
    }

    @Override
    public String getCacheKey() {
        // Prefers the SerID: a serId of " 123 " is trimmed to "123" and combined with the
        // organization info. Otherwise a non-blank photo URL gives an organization key, and when
        // both are blank the result is null.
        if (!StringUtils.isNullOrWhiteSpace(getSerId())) {
            return PhotoCache.buildProviderKey(getSerId(), getOrgInfo());
        } else if (!StringUtils.isNullOrWhiteSpace(getProviderId())) {
            return PhotoCache.buildOrgKey(getProviderId());
        }

        return null;
    }

    @Override
    public boolean isExternal() {
        return hasPhotoOnBlob;
    }

    @Override
    public OrganizationInfo getOrgInfo() {
        return organizationInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(legalName);
        dest.writeString(providerId);
        dest.writeInt(pcp ? 1 : 0);
        dest.writeString(pcpType);
        // A null photo URL is written as an empty string, so after a round trip photoUrl is ""
        // rather than null.
        dest.writeString(photoUrl != null ? photoUrl : "");
        // -1 is the sentinel the Parcel constructor checks for a missing date.
        dest.writeLong(outOfContactEndDate == null ? -1L : outOfContactEndDate.getTime());
        // Writing the enum name lets the Parcel constructor rebuild it with valueOf.
        dest.writeString(template != null ? template.name() : "");
        dest.writeString(serId);
        dest.writeParcelable(organizationInfo, flags);
        dest.writeInt(hasPhotoOnBlob ? 1 : 0);
    }

    public static final Parcelable.Creator<MessageRecipient> CREATOR = new Parcelable.Creator<MessageRecipient>() {
        @Override
        public MessageRecipient createFromParcel(Parcel source) {
            return new MessageRecipient(source);
        }

        @Override
        public MessageRecipient[] newArray(int size) {
            return new MessageRecipient[size];
        }
    };

    /**
     * Returns true if the given {@link MessageRecipient}'s delimited provider ids contain this instance's provider id.
     */
    public boolean containsRecipient(MessageRecipient messageRecipient) {
        // The other recipient's object ID is split on "|" into entries such as "S 12". An entry
        // matches only if it splits on whitespace into exactly two tokens, the first is "s" in
        // either case, and the second equals this providerId. For example, "S 12|X 34" matches a
        // providerId of "12". An entry with leading whitespace such as " S 12" splits into three
        // tokens and never matches.
        String[] delimitedRecipients = messageRecipient.getProviderId2().split("\\|");

        for (int i = delimitedRecipients.length - 1; i >= 0; --i) {
            String[] recipientAndId = delimitedRecipients[i].split("\\s+");
            if (recipientAndId.length == 2 && recipientAndId[0].equalsIgnoreCase("s") && recipientAndId[1].equals(providerId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void readXml(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        // Moves past the opening element before reading its children.
        int eventType = parser.next();
        String localName;
        // Reset first so a response without a reciptemplate element leaves the template as UNKNOWN
        // instead of a value from an earlier read.
        template = MessageRecipientTemplate.UNKNOWN;

        // Loops until XmlUtils reports the parser has left the element named by tag; the caller
        // must have the parser positioned on that opening element.
        while (XmlUtils.isInsideElement(parser, eventType, tag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Element names are lowercased so matching ignores case in the server's tag names.
                localName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

                switch (localName) {
                    case "name": {
                        this.setName(parser.nextText());
                        break;
                    }
                    case "objectid": {
                        this.setProviderId(parser.nextText());
                        break;
                    }
                    case "ispcp": {
                        // Boolean.valueOf gives true only for "true" in any case; any other text,
                        // including empty, gives false.
                        this.setPcp(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "pcptype": {
                        this.setPcpType(parser.nextText());
                        break;
                    }
                    case "photourl":
                    case "providerphotourl": {
                        // Either element name fills the same field, and the last one read wins;
                        // surrounding whitespace is removed.
                        this.photoUrl = parser.nextText().trim();
                        break;
                    }
                    case "oocenddate": {
                        this.setOutOfContactEndDate(DateUtil.parseServerDate(parser.nextText()));
                        break;
                    }
                    case "reciptemplate": {
                        this.setTemplate(parser.nextText());
                        break;
                    }
                    case "legalname": {
                        this.setLegalName(parser.nextText());
                        break;
                    }
                    case "serid": {
                        this.serId = parser.nextText();
                        break;
                    }
                    case "hasproviderphotoonblob": {
                        // Parsed the same way as ispcp, and reported to photo loading through
                        // isExternal.
                        this.hasPhotoOnBlob = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    default:
                        break;
                }
            }

            // nextText leaves the parser on the end tag of the element just read, so this call
            // advances to the next sibling or to the closing tag.
            eventType = parser.next();
        }
    }

    /**
     * readXml never fills organizationInfo, so it must be set here for getCacheKey to build a
     * provider key that includes organization info.
     */
    public void setOrganizationInfo(OrganizationInfo organizationInfo) {
        this.organizationInfo = organizationInfo;
    }
}
