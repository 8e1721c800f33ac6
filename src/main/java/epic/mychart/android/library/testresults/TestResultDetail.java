/*
 * Holds the full detail of a test result on top of the header fields it inherits: comments,
 * components, transcriptions, addenda, specimens, scans, message recipients, narrative text and
 * display flags. readXml fills these from an XML pull parser by matching lowercased element names,
 * and XmlUtils parses nested lists into ParcelableObjectLists. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, including eight flags packed into one
 * boolean array. The class also acts as an inline education source, and whether the organization
 * is external decides the context, search term and availability it reports.
 */
package epic.mychart.android.library.testresults;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.messages.MessageRecipient;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

/**
 * A class that represents the details information of a test result for both on
 * site/practice and off site/practice organizations.
 */

public class TestResultDetail extends TestResultHeader implements XmlReader, IInlineEducationSource {

    /**
     * Every list field is created when the object is built, so writeToParcel has an object to call
     * toBundle on even for a result that readXml never filled.
     */
    public ParcelableObjectList<TestComment> comments = new ParcelableObjectList<>(0);
    public ParcelableObjectList<TestComponent> components = new ParcelableObjectList<>(0);
    public boolean hasScans;
    public boolean isEcg;
    public boolean showFlag;
    public boolean hasRtfComponents;
    public String impression;
    public String narrative;
    /**
     * Raw flag from the server's HasEducationSource element; the hasEducationSource() method below
     * combines it with other checks and does not simply return it.
     */
    public boolean hasEducationSource;
    public boolean shouldUseCustomReport;
    public String htmlNarrativeImpression;
    //Message-related fields
    public ParcelableObjectList<MessageRecipient> recipients = new ParcelableObjectList<>(0);
    public String resultNote;
    /**
     * The plain and HTML transcription lists use the same item element, Transcription, and differ
     * only in their wrapper element (Transcriptions or HtmlTranscriptions).
     */
    public ParcelableObjectList<TestTranscription> transcriptions = new ParcelableObjectList<>(0);
    public ParcelableObjectList<TestTranscription> htmlTranscriptions = new ParcelableObjectList<>(0);
    /**
     * Like the transcriptions, plain and HTML addenda share the Addendum item element and are told
     * apart by their wrapper element.
     */
    public ParcelableObjectList<TestResultAddenda> addenda = new ParcelableObjectList<>(0);
    public ParcelableObjectList<TestResultAddenda> htmlAddenda = new ParcelableObjectList<>(0);
    public ParcelableObjectList<TestSpecimen> specimens = new ParcelableObjectList<>(0);
    public String fdiId;
    public ParcelableObjectList<TestScan> scans = new ParcelableObjectList<>(0);
    public boolean hasAccessToCommCenter;
    public String encryptedOrderId;
    public String warningMessage;

    /**
     * Used when the object will be filled by readXml; parcel restores go through the Parcel
     * constructor instead.
     */
    public TestResultDetail() {}

    @Override
    public void setOrganization(final OrganizationInfo organization) {
        // The header stores the organization first; then each comment already in the list gets the
        // same organization. A comments list assigned later, for example when readXml meets
        // Comments after Organization, is not updated by this call.
        super.setOrganization(organization);

        if (this.getComments() != null) {
            for (TestComment comment : this.getComments().getObjectList()) {
                comment.setOrganization(organization);
            }
        }
    }

    /**
     * Gets the narrative - a general notes or description about a result.
     *
     * @return Narrative
     */
    public String getNarrative() {
        return narrative;
    }

    public ObjectList<MessageRecipient> getRecipients() {
        return recipients;
    }

    /**
     * Gets the result note - a thorough note on a result.
     *
     * @return Result note
     */
    public String getResultNote() {
        return resultNote;
    }

    public ObjectList<TestScan> getScans() {
        return scans;
    }

    public ObjectList<TestSpecimen> getSpecimens() {
        return specimens;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public boolean hasAccessToCommCenter() {
        return hasAccessToCommCenter;
    }

    public boolean hasScans() {
        return hasScans;
    }

    public boolean isEcg() {
        return isEcg;
    }

    public boolean shouldUseCustomReport() {
        return shouldUseCustomReport;
    }

    @Override
    public boolean hasEducationSource() {
        // Without an organization the result cannot be classed as external or internal, so no
        // education source is reported.
        OrganizationInfo organization = this.getOrgInfo();
        if (organization == null) {
            return false;
        }
        final Boolean isExternal = this.getOrgInfo().isExternal();
        // For external results, only the IE context's availability counts.
        return (!isExternal || !StringUtils.isNullOrWhiteSpace(this.getName())) &&
               (isExternal || !StringUtils.isNullOrWhiteSpace(this.getObjectId())) &&
               (InlineEducationContextProvider.getInlineEducationContextProviderInstance().isContextAvailable(getInlineEducationContext()) ||
                (!isExternal && hasEducationSource));

    }

    public ObjectList<TestResultAddenda> getAddenda() {
        return addenda;
    }

    public ObjectList<TestComment> getComments() {
        return comments;
    }

    public ObjectList<TestComponent> getComponents() {
        return components;
    }

    public String getEncryptedOrderId() {
        return encryptedOrderId;
    }

    public String getFdiId() {
        return fdiId;
    }

    public ObjectList<TestResultAddenda> getHtmlAddenda() {
        return htmlAddenda;
    }

    public String getHtmlNarrativeImpression() {
        return htmlNarrativeImpression;
    }

    public ObjectList<TestTranscription> getHtmlTranscriptions() {
        return htmlTranscriptions;
    }

    public String getImpression() {
        return impression;
    }

    /**
     * Checks to see if the test result has Html Addenda.
     */
    public boolean hasHtmlAddenda() {
        // Returns true at the first addendum whose text is not null or whitespace. A list holding
        // only blank entries counts as having no HTML addenda.
        if (this.htmlAddenda != null && this.htmlAddenda.hasObjects()) {
            for (TestResultAddenda addenda : this.htmlAddenda.getObjectList()) {
                if (!StringUtils.isNullOrWhiteSpace(addenda.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks to see if the test result has Html Transcriptions.
     */
    public boolean hasHtmlTranscriptions() {
        // Same scan as hasHtmlAddenda, over the HTML transcriptions: any one transcription with
        // non-blank text is enough.
        if (this.htmlTranscriptions != null && this.htmlTranscriptions.hasObjects()) {
            for (TestTranscription transcription : this.htmlTranscriptions.getObjectList()) {
                if (!StringUtils.isNullOrWhiteSpace(transcription.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks to see if the test result has Addenda.
     */
    public boolean hasAddenda() {
        // Looks only at the plain addenda list; an entry with blank text does not count.
        if (this.addenda != null && this.addenda.hasObjects()) {
            for (TestResultAddenda addenda : this.addenda.getObjectList()) {
                if (!StringUtils.isNullOrWhiteSpace(addenda.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks to see if the test result has Transcriptions.
     */
    public boolean hasTranscriptions() {
        // Looks only at the plain transcriptions list, returning on the first entry with non-blank
        // text.
        if (this.transcriptions != null && this.transcriptions.hasObjects()) {
            for (TestTranscription transcription : this.transcriptions.getObjectList()) {
                if (!StringUtils.isNullOrWhiteSpace(transcription.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    // XmlReader implementation
    @Override
    public void readXml(final XmlPullParser xmlParser, final String endTag) throws XmlPullParserException, IOException {
        // The parser is advanced once before the loop, so the start tag of the enclosing element
        // is not handled as a field. The loop runs until XmlUtils reports that the parser has left
        // endTag.
        int event = xmlParser.next();
        while (XmlUtils.isInsideElement(xmlParser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                // Names are lowercased so matching ignores case. An element with no matching case
                // is passed over, and the loop then steps into its children one event at a time.
                String name = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xmlParser));
                switch (name) {
                    case "read":
                        // Boolean.parseBoolean yields true only for "true" in any case, so missing
                        // or other text reads as false.
                        setRead(Boolean.parseBoolean(xmlParser.nextText()));
                        break;
                    case "dat":
                        // The Dat element is stored as raw text, while ResultDate below is parsed
                        // into a date by DateUtil.
                        setDate(xmlParser.nextText());
                        break;
                    case "encryptedorderid":
                        this.encryptedOrderId = xmlParser.nextText();
                        break;
                    case "objectid":
                        setObjectId(xmlParser.nextText());
                        break;
                    case "organization":
                        OrganizationInfo organization = new OrganizationInfo();
                        // OrganizationInfo reads until its own Organization end tag, so this loop
                        // resumes after the whole element.
                        organization.readXml(xmlParser, "Organization");
                        // Goes through the overriding setOrganization, so comments already parsed
                        // at this point receive the organization too.
                        setOrganization(organization);
                        break;
                    case "resultdate":
                        setResultDate(DateUtil.parseServerDate(xmlParser.nextText()));
                        break;
                    case "name":
                        setName(xmlParser.nextText());
                        break;
                    case "isabnormal":
                        setAbnormal(Boolean.parseBoolean(xmlParser.nextText()));
                        break;
                    case "status":
                        setStatus(xmlParser.nextText());
                        break;
                    case "orderedby":
                        setOrderedBy(xmlParser.nextText());
                        break;
                    case "fdiid":
                        this.fdiId = xmlParser.nextText();
                        break;
                    case "previewbody":
                        setPreviewBody(xmlParser.nextText());
                        break;
                    case "previewname":
                        setPreviewName(xmlParser.nextText());
                        break;
                    case "previewproviderphotourl":
                        setPreviewProviderPhotoUrl(xmlParser.nextText());
                        break;
                    case "isresulttimenull":
                        setResultTimeNull(Boolean.parseBoolean(xmlParser.nextText()));
                        break;
                    case "warningmessage":
                        this.warningMessage = xmlParser.nextText();
                        break;
                    case "hasaccesstocommcenter":
                        this.hasAccessToCommCenter = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "comments":
                        // Each list element replaces the whole list. The arguments are the item
                        // element name and the end tag that stops the nested parse.
                        this.comments = XmlUtils.parseParcelableList(xmlParser, "Comment", "Comments", TestComment.class);
                        break;
                    case "components":
                        this.components = XmlUtils.parseParcelableList(xmlParser, "Component", "Components", TestComponent.class);
                        break;
                    case "hasrtfcomponents":
                        this.hasRtfComponents = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "hidedetails":
                        // The hide-details flag is kept in the header, not in a field of this
                        // class.
                        super.setHideDetails(Boolean.parseBoolean(xmlParser.nextText()));
                        break;
                    case "hasscans":
                        this.hasScans = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "showflag":
                        this.showFlag = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "impression":
                        // Plain text fields have carriage returns removed; the HTML narrative and
                        // impression below is stored unchanged.
                        this.impression = TextFormatter.stripCarriageReturns(xmlParser.nextText());
                        break;
                    case "narrative":
                        this.narrative = TextFormatter.stripCarriageReturns(xmlParser.nextText());
                        break;
                    case "htmlnarrativeimpression":
                        this.htmlNarrativeImpression = xmlParser.nextText();
                        break;
                    case "specimens":
                        this.specimens = XmlUtils.parseParcelableList(xmlParser, "Specimen", "Specimens", TestSpecimen.class);
                        break;
                    case "recipients":
                        this.recipients = XmlUtils.parseParcelableList(xmlParser, "WPMessageRecipient", "Recipients", MessageRecipient.class);
                        break;
                    case "resultnote":
                        this.resultNote = TextFormatter.stripCarriageReturns(xmlParser.nextText());
                        break;
                    case "transcriptions":
                        this.transcriptions = XmlUtils.parseParcelableList(xmlParser, "Transcription", "Transcriptions", TestTranscription.class);
                        break;
                    case "htmltranscriptions":
                        // HTML transcriptions reuse the Transcription item element, so only the
                        // HtmlTranscriptions end tag separates them from the plain list.
                        this.htmlTranscriptions = XmlUtils.parseParcelableList(xmlParser, "Transcription", "HtmlTranscriptions", TestTranscription.class);
                        break;
                    case "addenda":
                        this.addenda = XmlUtils.parseParcelableList(xmlParser, "Addendum", "Addenda", TestResultAddenda.class);
                        break;
                    case "htmladdenda":
                        this.htmlAddenda = XmlUtils.parseParcelableList(xmlParser, "Addendum", "HtmlAddenda", TestResultAddenda.class);
                        break;
                    case "haseducationsource":
                        this.hasEducationSource = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "scans":
                        this.scans = XmlUtils.parseParcelableList(xmlParser, "Scan", "Scans", TestScan.class);
                        break;
                    case "isecg":
                        this.isEcg = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                    case "shouldusecustomreport":
                        this.shouldUseCustomReport = Boolean.parseBoolean(xmlParser.nextText());
                        break;
                }
            }

            // nextText leaves the parser on the element's end tag, so this call moves past it
            // before the next check.
            event = xmlParser.next();
        }
    }

    @Override
    public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
        // Only an external organization gives the keyword context; a missing organization is
        // treated as internal and gets LAB_RESULTS.
        return (getOrgInfo() != null && getOrgInfo().isExternal()) ?
            InlineEducationContextProvider.InlineEducationType.KEYWORD_LAB_RESULTS :
            InlineEducationContextProvider.InlineEducationType.LAB_RESULTS;
    }

    @Override
    public String getInlineEducationSearchTerm() {
        // Only external results search by name; internal results return an empty term and rely on
        // the context ID instead.
        return (getOrgInfo() != null && getOrgInfo().isExternal()) ? this.getName() : "";
    }

    @Override
    public String getInlineEducationContextID() {
        // Returns an empty string in place of a null object ID, so callers always receive a
        // string.
        return (this.getObjectId() != null) ? this.getObjectId() : "";
    }

    /**
     * Parcelable requires this creator to rebuild instances; it hands off to the Parcel
     * constructor, which reads what writeToParcel wrote.
     */
    public static final Parcelable.Creator<TestResultDetail> CREATOR = new Parcelable.Creator<TestResultDetail>() {
        @Override
        public TestResultDetail createFromParcel(final Parcel source) {
            return new TestResultDetail(source);
        }

        @Override
        public TestResultDetail[] newArray(final int size) {
            return new TestResultDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The header fields go first, matching the super(source) call that begins the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeBundle(comments.toBundle());
        dest.writeBundle(components.toBundle());
        // The array order is fixed: index 0 hasScans through index 7 hideDetails. The constructor
        // unpacks by index, so reordering or adding a flag must change both places together.
        dest.writeBooleanArray(new boolean[] {hasScans, isEcg, showFlag, hasRtfComponents, hasEducationSource, shouldUseCustomReport, hasAccessToCommCenter, super.isHideDetails()});
        dest.writeString(impression);
        dest.writeString(narrative);
        dest.writeString(htmlNarrativeImpression);
        dest.writeBundle(recipients.toBundle());
        dest.writeString(resultNote);
        dest.writeBundle(transcriptions.toBundle());
        dest.writeBundle(htmlTranscriptions.toBundle());
        dest.writeBundle(addenda.toBundle());
        dest.writeBundle(htmlAddenda.toBundle());
        // These preview fields belong to the header, but they are written here after the addenda,
        // and the constructor reads them back at the same point.
        dest.writeString(previewBody);
        dest.writeString(previewName);
        dest.writeString(previewProviderPhotoUrl);
        dest.writeBundle(specimens.toBundle());
        dest.writeString(fdiId);
        dest.writeBundle(scans.toBundle());
        dest.writeString(encryptedOrderId);
        dest.writeString(warningMessage);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any change to one method must be
     * mirrored in the other, or every later field reads the wrong data.
     */
    public TestResultDetail(final Parcel source) {
        super(source);
        // This class's class loader is passed so the bundle's parcelable items can be
        // unmarshalled.
        Bundle bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.comments = new ParcelableObjectList<>(bundle);
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.components = new ParcelableObjectList<>(bundle);
        // The array length must equal the eight flags written, or readBooleanArray cannot fill it.
        boolean[] booleans = new boolean[8];
        source.readBooleanArray(booleans);
        this.hasScans = booleans[0];
        this.isEcg = booleans[1];
        this.showFlag = booleans[2];
        this.hasRtfComponents = booleans[3];
        this.hasEducationSource = booleans[4];
        this.shouldUseCustomReport = booleans[5];
        this.hasAccessToCommCenter = booleans[6];
        // Restores the header's hide-details flag from the last slot of the packed array.
        super.setHideDetails(booleans[7]);
        this.impression = source.readString();
        this.narrative = source.readString();
        this.htmlNarrativeImpression = source.readString();
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.recipients = new ParcelableObjectList<>(bundle);
        this.resultNote = source.readString();
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.transcriptions = new ParcelableObjectList<>(bundle);
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.htmlTranscriptions = new ParcelableObjectList<>(bundle);
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.addenda = new ParcelableObjectList<>(bundle);
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.htmlAddenda = new ParcelableObjectList<>(bundle);
        // Header preview fields are restored here, at the same point where writeToParcel wrote
        // them.
        this.previewBody = source.readString();
        this.previewName = source.readString();
        this.previewProviderPhotoUrl = source.readString();
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.specimens = new ParcelableObjectList<>(bundle);
        this.fdiId = source.readString();
        bundle = source.readBundle(TestResultDetail.class.getClassLoader());
        this.scans = new ParcelableObjectList<>(bundle);
        this.encryptedOrderId = source.readString();
        // Last field written, so it is the last read; nothing in this class follows it in the
        // parcel.
        this.warningMessage = source.readString();
    }

}
