/*
 * Models one health issue read from an XML response and carried between screens. readXml walks the
 * element's children and fills the id, name, date, organizations and code list through setters.
 * selectPrimaryCode must be called after parsing to fill primaryCode, because nothing else sets
 * it. The inline education source built by getInlineEducationSource combines that field with the
 * id, name and first organization to pick an education context and a search term. Parceling
 * carries only the name and date, so the other fields are null after a round trip.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HealthIssue implements IParcelable {
    public String issueId;
    public Date date;
    public String name;
    public List<OrganizationInfo> organizations;
    public List<HealthIssueCode> codes;
    public HealthIssueCode primaryCode;


    public HealthIssue() {
        // The no-argument constructor gives a date at the epoch instead of null and an empty
        // organization list, so an issue whose XML has no date or orgInfo element still has both.
        date = new Date(0);
        organizations = new ArrayList<>();
    }

    /**
     * Sets the information of this object using the information provided by an xml response.
     *
     * @param parser    An XmlPullParser object that will be used to retrieve the information from a response.
     * @param endingTag The ending tag for the information regarding this object.
     */
    @Override
    public void readXml(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        // The first next() steps past this element's own start tag. The loop then runs until
        // XmlUtils reports that endingTag has closed.
        int event = parser.next();

        while (XmlUtils.isInsideElement(parser, event, endingTag)) {
            if (event == XmlPullParser.START_TAG) {
                // Lowercasing with Locale.US makes tag matching case-insensitive and independent
                // of the device locale, so "DateNoted" and "datenoted" match the same case.
                String tag = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                //noinspection ConstantConditions
                switch (tag) {
                    case "id":
                        setIssueId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    // Both tags write the same field, so if both appear the later one in the
                    // document wins.
                    case "datenoted":
                    case "date":
                        setDate(DateUtil.parseServerDate(parser.nextText()));
                        break;
                    case "orginfo":
                        // The nested list is handed to XmlUtils.parseList, which consumes it. The
                        // result replaces any organizations set before rather than being appended.
                        List<OrganizationInfo> orgs = XmlUtils.parseList(parser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getObjectList();
                        setOrganizations(orgs);
                        break;
                    case "codelist":
                        List<HealthIssueCode> codes = XmlUtils.parseList(parser, "Code", "CodeList", HealthIssueCode.class).getObjectList();
                        setCodes(codes);
                        break;
                }
            }

            // This advance skips text, end tags and unhandled elements. For handled simple tags,
            // nextText() has already left the parser on that element's end tag.
            event = parser.next();
        }
    }

    public void setIssueId(String id) {
        issueId = id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCodes(List<HealthIssueCode> codes) {
        this.codes = codes;
    }

    public String getIssueId() {
        return issueId;
    }

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    /**
     * Does nothing when there are no codes or when the first organization is not external.
     * Otherwise it takes the first code whose isValid() is true. If none is valid, primaryCode
     * keeps its earlier value, which is null for a new issue. Example: codes [A with primary
     * false, B with primary true, code "123", system 5] selects B.
     */
    public void selectPrimaryCode() {
        if (codes == null || codes.size() == 0) {
            return;
        }

        //The primary code should only be added if the first org is external
        if (!isFirstOrganizationPrimary()) {
            return;
        }

        for (HealthIssueCode code : codes) {
            if (code.isValid()) {
                primaryCode = code;
                break;
            }
        }
    }

    /**
     * Returns false when the organization list is null or empty. A parceled copy has a null list,
     * so it always takes this path.
     */
    public boolean isFirstOrganizationPrimary() {
        if (getOrganizations() != null && getOrganizations().size() > 0) {
            return getOrganizations().get(0).isExternal();
        }

        return false;
    }

    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<OrganizationInfo> organizations) {
        this.organizations = organizations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null date is written as -1. The Parcel constructor reads the same two values in the
        // same order and maps -1 back to a null date.
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    public static final Parcelable.Creator<HealthIssue> CREATOR = new Parcelable.Creator<HealthIssue>() {
        @Override
        public HealthIssue createFromParcel(Parcel source) {
            return new HealthIssue(source);
        }

        @Override
        public HealthIssue[] newArray(int size) {
            return new HealthIssue[size];
        }
    };

    /**
     * Only the name and date are restored. issueId, organizations, codes and primaryCode stay
     * null.
     */
    public HealthIssue(Parcel source) {
        name = source.readString();
        long time = source.readLong();
        if (time != -1) {
            date = new Date(time);
        }
    }


    public IInlineEducationSource getInlineEducationSource() {

        return new IInlineEducationSource() {
            @Override
            public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {

                // DIAGNOSES is chosen in two cases. One is a non-external first organization
                // together with a non-blank id. The other is an external first organization
                // together with a selected primary code. Anything else falls back to
                // KEYWORD_DIAGNOSES. Example: an external organization with no valid code gives a
                // keyword search.
                if ((!isFirstOrganizationPrimary() && !StringUtils.isNullOrWhiteSpace(getIssueId())) || (isFirstOrganizationPrimary() && getPrimaryCode(HealthIssue.this) != null)) {
                    return InlineEducationContextProvider.InlineEducationType.DIAGNOSES;
                } else {
                    return InlineEducationContextProvider.InlineEducationType.KEYWORD_DIAGNOSES;
                }
            }

            @Override
            public String getInlineEducationSearchTerm() {

                // A blank name always gives an empty term, even when a primary code exists.
                if (StringUtils.isNullOrWhiteSpace(getName())) {
                    return "";
                } else {
                    if (getPrimaryCode(HealthIssue.this) != null) {
                        // The term has the form name^code^codeSystemId. Example: name "Asthma",
                        // code "J45", system 5 gives "Asthma^J45^5".
                        return (getName() + "^" + getPrimaryCode(HealthIssue.this).getCode() + "^" + getPrimaryCode(HealthIssue.this).getCodeSystemId());
                    } else if (!isFirstOrganizationPrimary() && !StringUtils.isNullOrWhiteSpace(getIssueId())) {
                        // This covers a non-external issue with an id but no primary code, which
                        // uses the DIAGNOSES context. Its search term is empty.
                        return "";
                    } else {
                        return getName();
                    }
                }
            }

            @Override
            public boolean hasEducationSource() {

                // Check for whether there are valid context types to show ids or search terms for.
                // If not, return false
                if (!isFirstOrganizationPrimary() || getPrimaryCode(HealthIssue.this) != null || !StringUtils.isNullOrWhiteSpace(getName())) {
                    if (isFirstOrganizationPrimary() || !StringUtils.isNullOrWhiteSpace(getIssueId()) || !StringUtils.isNullOrWhiteSpace(getName())) {
                        // Reached only when some identifier exists for the context that will be
                        // chosen. Example: a non-external issue with a blank id and a blank name
                        // fails the inner check and returns false. The final answer then depends
                        // on whether the shared provider reports that context as available.
                        return InlineEducationContextProvider.getInlineEducationContextProviderInstance().isContextAvailable(getInlineEducationContext());
                    }
                }

                return false;
            }

            @Override
            public String getInlineEducationContextID() {

                return getIssueId();
            }
        };

    }

    /**
     * Reads the field directly, so it returns whatever the last selectPrimaryCode call stored, or
     * null.
     */
    public static HealthIssueCode getPrimaryCode(HealthIssue healthIssue) {

        return healthIssue.primaryCode;
    }
}
