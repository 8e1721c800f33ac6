/*
 * Models one allergy entry read from server XML, carries it between Android components as a
 * Parcelable, and exposes it to inline education lookup. readXml fills the fields from child
 * elements, while writeToParcel and the Parcel constructor must stay in step field by field.
 * Organization info drives both hasPrimaryOrganization and the inline education rules, but it is
 * not parceled, so a copy rebuilt from a Parcel has an empty organization list and behaves as
 * having no primary organization.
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class containing information about an allergy.
 */
public class Allergy implements IParcelable {

    public String name;
    public List<OrganizationInfo> orgInfos;
    public Date date;
    /**
     * Initialized here so that the Parcel constructor has a list for readStringList to fill; field
     * initializers run before the constructor body.
     */
    public List<String> reactions = new ArrayList<>();
    public String id;
    /**
     * Stays UNKNOWN unless the XML supplies a non-blank type code.
     */
    public AllergyType type = AllergyType.UNKNOWN;
    public String updateComments;
    /**
     * Stays 0 when the XML omits it or leaves it blank.
     */
    public int updateStatus;

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setOrgInfos(List<OrganizationInfo> orgInfos) {
        this.orgInfos = orgInfos;
    }

    public void setReactions(List<String> reactions) {
        this.reactions = reactions;
    }

    public Allergy() {
        orgInfos = new ArrayList<>();
    }

    /**
     * Get allergy name.
     *
     * @return The allergy name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get organization information.
     *
     * @return The organization information.
     */
    public List<OrganizationInfo> getOrgInfos() {
        return orgInfos;
    }

    /**
     * Get allergy type.
     *
     * @return The allergy type.
     */
    public AllergyType getType() {
        return type;
    }

    /**
     * Get reactions to the allergy.
     *
     * @return A list of reaction descriptions.
     */
    public List<String> getReactions() {
        return reactions;
    }

    @Override
    public void readXml(XmlPullParser pullParser, String rootTag) throws XmlPullParserException, IOException {
        // Reads tokens until the parser leaves rootTag. Element names are lowercased first, so
        // matching ignores case, and unrecognized elements are passed over.
        int token = pullParser.next();
        while (XmlUtils.isInsideElement(pullParser, token, rootTag)) {
            if (token == XmlPullParser.START_TAG) {
                switch (StringUtils.usLowerCase(XmlUtils.getLocalName(pullParser))) {
                    case "date":
                        setDate(DateUtil.parseServerDate(pullParser.nextText()));
                        break;
                    case "name":
                        setName(pullParser.nextText());
                        break;
                    case "orginfo":
                        // Replaces the organization list with the OrganizationInfo entries parsed
                        // from the orgInfo element.
                        setOrgInfos(XmlUtils.parseList(pullParser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getObjectList());
                        break;
                    case "reactions":
                        List<String> summaryLines = new ArrayList<>();
                        // Collects the strings inside the Reactions element into a new list,
                        // replacing any earlier reactions.
                        XmlUtils.readStrings(pullParser, token, summaryLines, "Reactions");
                        setReactions(summaryLines);
                        break;
                    case "id":
                        id = pullParser.nextText();
                        break;
                    case "type":
                        String value = pullParser.nextText();
                        if (!StringUtils.isNullOrWhiteSpace(value)) {
                            // A code such as "3" becomes FOOD, and a number with no matching type
                            // falls back to UNKNOWN; non-numeric text throws NumberFormatException
                            // from Integer.valueOf.
                            type = AllergyType.getType(Integer.valueOf(value));
                        }
                        break;
                    case "updatecomments":
                        updateComments = pullParser.nextText();
                        break;
                    case "updatestatus":
                        String sValue = pullParser.nextText();
                        if (!StringUtils.isNullOrWhiteSpace(sValue)) {
                            // This follows the same rule as type: blank text leaves the previous
                            // value, and non-numeric text throws NumberFormatException.
                            updateStatus = Integer.valueOf(sValue);
                        }
                        break;
                }
            }
            token = pullParser.next();
        }
    }

    /**
     * Returns whether the first organization of the allergy is external
     *
     * @return True if the allergy has a first organization and it is external, false otherwise
     */
    public boolean hasPrimaryOrganization() {
        // True only when there is at least one organization and the first one reports itself
        // external; an empty list gives false.
        return getOrgInfos().size() > 0 ? getOrgInfos().get(0).isExternal() : false;
    }

    // region Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes date, name, reactions, id, type code, update comments and update status in that
     * order, and the Parcel constructor reads them back in the same order, so any change must be
     * made in both. A null date is written as -1, and orgInfos is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Handle null date
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(name);
        dest.writeStringList(reactions);
        dest.writeString(id);
        dest.writeInt(type.getValue());
        dest.writeString(updateComments);
        dest.writeInt(updateStatus);
    }

    public Allergy(Parcel source) {
        long msecs = source.readLong();
        // -1 is the null-date marker written by writeToParcel, so in that case date stays null.
        if (msecs != -1) {
            date = new Date(msecs);
        }
        name = source.readString();
        // Organization info is not in the Parcel, so it starts as an empty list.
        orgInfos = new ArrayList<>();
        source.readStringList(reactions);
        id = source.readString();
        // getType is used so that an unrecognized code yields UNKNOWN rather than failing.
        type = AllergyType.getType(source.readInt());
        updateComments = source.readString();
        updateStatus = source.readInt();
    }

    public static final Parcelable.Creator<Allergy> CREATOR = new Parcelable.Creator<Allergy>() {
        @Override
        public Allergy createFromParcel(Parcel source) {
            return new Allergy(source);
        }

        @Override
        public Allergy[] newArray(int size) {
            return new Allergy[size];
        }
    };
    // endregion

    /**
     * Get the object for Inline Education of this object
     *
     * @return the object for Inline Education of this object
     */
    public IInlineEducationSource getInlineEducationSource() {
        // A new anonymous source is built on each call, and it reads the allergy's fields when its
        // methods run, so later changes to name or id are reflected.
        return new IInlineEducationSource() {
            @Override
            public boolean hasEducationSource() {
                // There is no education source when an allergy with an external first organization
                // has no name, or when any other allergy has neither id nor name; otherwise the
                // provider decides availability for the allergy context.
                if (hasPrimaryOrganization() && StringUtils.isNullOrWhiteSpace(getName())) {
                    return false;
                }
                if (!hasPrimaryOrganization() && (StringUtils.isNullOrWhiteSpace(id)) && StringUtils.isNullOrWhiteSpace(getName())) {
                    return false;
                }
                return InlineEducationContextProvider.getInlineEducationContextProviderInstance().isContextAvailable(getInlineEducationContext());
            }

            @Override
            public String getInlineEducationSearchTerm() {
                // The name is used as the search term only when it is present and either the first
                // organization is external or there is no id. For example, a named allergy with id
                // "A1" and no external organization gets "", while its id is still available
                // through getInlineEducationContextID.
                if (StringUtils.isNullOrWhiteSpace(getName())) {
                    return "";
                }
                if (!hasPrimaryOrganization() && !StringUtils.isNullOrWhiteSpace(id)) {
                    return "";
                }
                return getName();

            }

            @Override
            public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
                return InlineEducationContextProvider.InlineEducationType.ALLERGIES;
            }

            @Override
            public String getInlineEducationContextID() {
                return id;
            }
        };
    }
}
