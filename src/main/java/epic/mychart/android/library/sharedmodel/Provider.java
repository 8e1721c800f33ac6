/*
 * Models a care provider that is filled from XML through readXml, from JSON through the Gson
 * annotations on its fields, or by its constructors, and is passed between Android components as a
 * Parcel. Three maps, for messaging, direct scheduling and appointment requests, each pair an
 * organization with the provider ID to use for that task. The resolver methods take an entry from
 * a non-empty map; otherwise they fall back to the matching flag and to the overall ID and the
 * primary organization, which is the first entry in the organizations list.
 * withPreferredOrganization and withMessageOrganization use these resolvers to build copies
 * narrowed to one organization. writeToParcel and the Parcel constructor must handle fields in the
 * same order, and compareTo sorts primary care providers first, then by name.
 */
package epic.mychart.android.library.sharedmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.clinical.PcpType;
import epic.mychart.android.library.clinical.RoleInfo;
import epic.mychart.android.library.clinical.VisitType;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import app.callbacks.Named;

import provider.photo.PhotoCache;
import provider.photo.ProviderPhotoRequest;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents a provider.
 */
public class Provider implements IParcelable, Named, Comparable<Provider>, IWPProvider, ProviderPhotoRequest,
        IAppointmentComponentAPI.IAppointmentProvider, IMessagingComponentAPI.IMessageProvider {

    /**
     * An enumeration of the possible provider types.
     */
    public enum ProviderType {
        /**
         * ERROR is what valueOf(int) returns for any integer that matches no constant.
         */
        ERROR(-1),
        UNKNOWN(0),
        PROVIDER(1),
        RESOURCE(2),
        CLASS(3);

        /**
         * This code is what valueOf(int) compares against, so each constant needs a distinct
         * value.
         */
        private int value;

        ProviderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Method to translate the value to the enum value.
         *
         * @param value integer value from the XML for provider type of provider
         * @return the enum value of this Provider type
         */
        public static ProviderType valueOf(int value) {
            // Scans the constants in declaration order. For example, valueOf(2) returns RESOURCE,
            // and valueOf(7) matches nothing and returns ERROR. This int overload is separate from
            // the built-in enum valueOf(String).
            for (ProviderType type: ProviderType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return ERROR;
        }
    }

    /**
     * An enumeration of the possible provider statuses for the care team.
     */
    public enum ProviderCareTeamStatus {
        /**
         * With SerializedName, Gson maps the JSON strings "0" and "1" to these constants. The XML
         * path in readXml uses the built-in name lookup instead.
         */
        @SerializedName("0")
        NoStatus(0),
        @SerializedName("1")
        Hidden(1);

        /**
         * The numeric code that fromValue matches and that writeToParcel writes as a single byte.
         */
        private int _value;

        ProviderCareTeamStatus(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Returns null when no constant has the value. The Parcel constructor relies on
         * writeToParcel always writing a valid code, so round-tripped data gives NoStatus or
         * Hidden.
         */
        public static ProviderCareTeamStatus fromValue(int value) {
            for (ProviderCareTeamStatus status : ProviderCareTeamStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return null;
        }
    }

    //Used to build the ProviderKey for the photocache key
    @Override
    public String getCacheKey() {
        // The key combines the trimmed ID with the first organization. That organization is null
        // when the organizations list is empty.
        return PhotoCache.buildProviderKey(getSerId(), getPrimaryOrganization());
    }

    @Override
    public String getSerId() {
        // Returns the raw objectId after TextFormatter.trimSafe, so the photo cache key does not
        // depend on surrounding whitespace in the ID.
        return TextFormatter.trimSafe(getId());
    }

    @Override
    public String getId() {
        // Starts as "". readXml sets it from either an "id" or an "objectid" element, and
        // withPreferredOrganization and withMessageOrganization overwrite it on their copies.
        return objectId;
    }

    /**
     * Sets the ID of this provider.
     * @param id The new ID.
     */
    public void setId(String id) {
        objectId = id;
    }

    /**
     * Fallback order: the department's display address, then the text form of the department's
     * Address object, then the provider's own address string. The null check on department covers
     * instances built from a Parcel, where readParcelable can return null.
     */
    public String getDisplayAddress() {
        if (department != null) {
            if (!StringUtils.isNullOrWhiteSpace(department.getDisplayAddress())) {
                return department.getDisplayAddress();
            }
            else if (department.getAddress() != null && !StringUtils.isNullOrWhiteSpace(department.getAddress().toString())) {
                return department.getAddress().toString();
            }
        }
        return address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDisplayDepartmentName() {
        // Prefers the department object's name. Otherwise it falls back to departmentName, which
        // readXml stores with HTML already stripped.
        if (department != null && !StringUtils.isNullOrWhiteSpace(department.getName()))
        {
            return department.getName();
        }
        return departmentName;
    }

    @Override
    public String getName() {
        // The raw name stays in the field, and HTML is stripped on each read only when
        // nameTranslated is set. compareTo sorts on this returned value.
        if (nameTranslated) {
            return TextFormatter.stripHtml(name);
        }
        return name;
    }

    /**
     * Returns the IDs of the departments.
     */
    public ArrayList<String> getDepartmentIds() {
        // Returns the live list rather than a copy, so callers that change it change this
        // provider.
        return departmentIds;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isCareTeamHidden() {
        // A status that was never set (null) counts as not hidden.
        return careTeamStatus == ProviderCareTeamStatus.Hidden;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String getPcpType() {
        return pcpType;
    }

    public final void setPcpType(String pcpType) {
        this.pcpType = pcpType;
    }

    @Override
    public boolean isIdEncrypted() {
        return idEncrypted;
    }

    @Override
    public Date getOutOfContactEndDate() {
        // Parses the stored string on every call using the server date format. The IWPProvider
        // constructor stores it as yyyy-MM-dd.
        return DateUtil.parseDate(outOfContactEnd, DateUtil.DateFormatType.SERVER_DATE);
    }

    public final void setOutOfContactEnd(String outOfContactEnd)
    {
        this.outOfContactEnd = outOfContactEnd;
    }

    /**
     * Replaces the organizations list with the given organizations.
     */
    public void setOrganizations(List<OrganizationInfo> organizations) {
        // The field is final, so the list is emptied and refilled in place rather than replaced.
        // Callers keep the list they passed in.
        this.organizations.clear();
        this.organizations.addAll(organizations);
    }

    /**
     * The organization of the provider's photo: the primary one.
     */
    @Override
    public OrganizationInfo getOrgInfo() {
        return getPrimaryOrganization();
    }

    public OrganizationInfo getPrimaryOrganization() {
        // The primary organization is simply the first element. An empty list gives null, which
        // isPrimaryOrgExternal and getPEOrganization check for.
        if (getOrganizations().size() > 0)
            return getOrganizations().get(0);
        return null;
    }

    public boolean isPrimaryOrgExternal() {
        if (getPrimaryOrganization() != null)
            return getPrimaryOrganization().isExternal();
        return false;
    }

    @Override
    public boolean canDirectSchedule() { return canDirectSchedule; }

    public boolean hasRequestAppointmentOrgs() {
        // A non-empty map counts as available on its own. The CanRequestAppointment flag is
        // consulted only when the map is null or empty.
        if (requestAppointmentOrgs != null && requestAppointmentOrgs.size() > 0)
            return true;
        else
            return canRequestAppointment;
    }

    @Override
    public String getPhotoUrl() {
        // A non-null, non-empty override always wins over the parsed PhotoURL. The long
        // constructor sets the override, and the copy and Parcel paths carry it.
        if (!TextFormatter.isNullOrEmpty(photoUrlOverride)) {
            return photoUrlOverride;
        } else {
            return photoUrl;
        }
    }

    @Override
    public boolean isPcp() { return isPcp; }

    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }

    /**
     * @return the provider's organizations that are external (linked), in list order
     */
    public List<OrganizationInfo> getExternalOrganizations() {
        // Builds a new list, so filtering never changes the provider's own organizations.
        List<OrganizationInfo> externalOrganizations = new ArrayList<>();
        for (OrganizationInfo organization : organizations) {
            if (organization.isExternal()) {
                externalOrganizations.add(organization);
            }
        }
        return externalOrganizations;
    }

    /**
     * @return the provider as a medical advice deep link carries it: only its IWPProvider fields
     */
    public Provider getDeepLinkModel() {
        // The cast picks the IWPProvider constructor over the copy constructor. Only ID, name, PCP
        // type and flag, out-of-contact date, photo URL and one messaging organization survive.
        return new Provider((IWPProvider) this);
    }

    public Department getDepartment() {
        return department;
    }

    public boolean hasAccessToCommCenter() { return hasAccessToCommCenter; }

    public boolean isNewSchedulingEnabled() {
        return newSchedulingEnabled;
    }

    /**
     * Checks whether the wait time is a whole number; the value itself is not kept.
     */
    public final void parseWaitTimeSeconds(String secondsStr) {
        try {
            // The parsed number is discarded. Any exception, including NumberFormatException for
            // non-numeric text, is swallowed, so a bad value cannot stop readXml.
            Integer.parseInt(secondsStr);
        } catch (Exception ignore) {}
    }

    // There may be multiple orgs with corresponding provider IDs for different tasks
    // This method returns the ID to use when making a direct schedule request for this provider
    public String getDirectScheduleOrgId() {

        // When direct scheduling is unavailable, the result is null rather than an ID. Example:
        // with a map of {orgA -> "P7"} this returns "P7"; with an empty map and CanDirectSchedule
        // true it returns getId(). With several entries, the chosen one is whichever the HashMap
        // iterates first.
        if (!isDirectScheduleAvailable()) {
            return null;
        }
        if (directScheduleOrgs != null && directScheduleOrgs.size() > 0) {
            return directScheduleOrgs.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    // There may be multiple orgs with corresponding provider IDs for different tasks
    // This method returns the Org to use when making a direct schedule request for this provider
    public OrganizationInfo getDirectScheduleOrg() {

        // Returns an empty OrganizationInfo, not null, when unavailable. The fallback to
        // getPrimaryOrganization can still return null if the organizations list is empty.
        if (!isDirectScheduleAvailable()) {
            return new OrganizationInfo();
        }
        if (directScheduleOrgs != null && directScheduleOrgs.size() > 0) {
            return directScheduleOrgs.entrySet().iterator().next().getKey();
        }
        return getPrimaryOrganization();
    }

    //returns a new Provider with obj prov id and prim organization set to the org to use for direct schedule,
    //or else for requesting an appointment
    public Provider withPreferredOrganization()
    {
        // The copy gets its own organizations list but shares the three org maps with this
        // provider. setId and setOrganizations below therefore change only the copy's ID and list.
        Provider newProv = new Provider(this);
        List<OrganizationInfo> tempList = new ArrayList<OrganizationInfo>();

        // Direct scheduling takes precedence over appointment requests. When neither is available,
        // the copy keeps the original ID and every organization.
        if (newProv.isDirectScheduleAvailable())
        {
            newProv.setId(newProv.getDirectScheduleOrgId());
            OrganizationInfo organizationInfo = newProv.getDirectScheduleOrg();

            // If the organization came from the primary-organization fallback on an empty list,
            // this adds null, and the copy's primary organization is then null.
            tempList.add(organizationInfo);
            newProv.setOrganizations(tempList);
        }
        else if (newProv.hasRequestAppointmentOrgs())
        {
            newProv.setId(newProv.getRequestAppointmentOrgId());
            OrganizationInfo organizationInfo = newProv.getRequestAppointmentOrg();

            tempList.add(organizationInfo);
            newProv.setOrganizations(tempList);
        }

        return newProv;
    }

    // There may be multiple orgs with corresponding provider IDs for different tasks
    // This method returns the ID to use when making a message request for this provider
    public String getMessageOrgId() {

        if (!isMessageAvailable()) {
            return null;
        }
        if (messageOrgs != null && messageOrgs.size() > 0) {
            return messageOrgs.entrySet().iterator().next().getValue();
        }
        // Else fall back & return overall Provider ID
        return getId();
    }

    // There may be multiple orgs with corresponding provider IDs for different tasks
    // This method returns the Org to use when making a message request for this provider
    public OrganizationInfo getMessageOrg() {

        if (!isMessageAvailable()) {
            return new OrganizationInfo();
        }
        if (messageOrgs != null && messageOrgs.size() > 0) {
            return messageOrgs.entrySet().iterator().next().getKey();
        }
        return getPrimaryOrganization();
    }

    //returns a new Provider with obj prov id and prim organization set to the org to use for messaging
    public Provider withMessageOrganization()
    {
        // No availability branch here. When messaging is unavailable, the copy's ID becomes null
        // and its only organization is an empty OrganizationInfo.
        Provider newProv = new Provider(this);
        newProv.setId(newProv.getMessageOrgId());

        List<OrganizationInfo> tempList = new ArrayList<OrganizationInfo>();
        tempList.add(newProv.getMessageOrg());
        newProv.setOrganizations(tempList);

        return newProv;
    }

    // There may be multiple orgs with corresponding provider IDs for different tasks
    // This method returns the ID to use when making a RequestAppointment request for this provider
    public String getRequestAppointmentOrgId() {

        // hasRequestAppointmentOrgs is already true when the map has entries. Past this point,
        // only the map check below decides between a map entry and the getId fallback.
        if (!hasRequestAppointmentOrgs()) {
            return null;
        }
        if (requestAppointmentOrgs != null && requestAppointmentOrgs.size() > 0) {
            return requestAppointmentOrgs.entrySet().iterator().next().getValue();
        }
        // Else fall back & return primary Provider ID
        return getId();
    }

    // There may be multiple orgs with corresponding provider IDs for different tasks
    // This method returns the Org to use when making a RequestAppointment request for this provider
    public OrganizationInfo getRequestAppointmentOrg() {

        if (!hasRequestAppointmentOrgs()) {
            return new OrganizationInfo();
        }
        if (requestAppointmentOrgs != null && requestAppointmentOrgs.size() > 0) {
            return requestAppointmentOrgs.entrySet().iterator().next().getKey();
        }
        return getPrimaryOrganization();
    }

    // There may be a Primary Provider ID and a flag saying if direct schedule is available
    // In some cases, there may be multiple orgs with corresponding IDs for different tasks
    // This method returns true if there is an available direct schedule org for this provider
    public boolean isDirectScheduleAvailable() {
        // A non-empty map makes direct scheduling available even when CanDirectSchedule is false.
        if (directScheduleOrgs != null && directScheduleOrgs.size() > 0) {
            return true;
        }
        return canDirectSchedule;
    }

    // There may be a Primary Provider ID and a flag saying if message is available
    // In some cases, there may be multiple orgs with corresponding IDs for different tasks
    // This method returns true if there is an available message org for this provider
    public boolean isMessageAvailable() {
        if (messageOrgs != null && messageOrgs.size() > 0) {
            return true;
        }
        return canMessage;
    }

    // Reads org/provider-ID pairs up to the end of the container tag into the map, replacing its contents
    public final Map<OrganizationInfo, String> readOrganizationMap(String containerTag,
                                                             String keyTag, String valueTag, XmlPullParser parser, Map<OrganizationInfo, String> map)
            throws XmlPullParserException, IOException {
        // Reuses the caller's map by clearing it, or creates a HashMap when given null. Callers
        // reassign the field to the returned map.
        if (map == null) {
            map = new HashMap<>();
        }
        else {
            map.clear();
        }

        // Begins at the event after the container's start tag. The loop stops at the matching end
        // tag, or at the end of the document if that tag never comes.
        int evtType = parser.next();
        // Pre-created so that a value appearing before any key is stored under an empty
        // OrganizationInfo rather than a null key.
        OrganizationInfo org = new OrganizationInfo();
        while (!(evtType == XmlPullParser.END_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase(containerTag)) &&
                evtType != XmlPullParser.END_DOCUMENT) {

            if (evtType == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase(keyTag)) {
                // Each key element produces a new OrganizationInfo, and the next value pairs with
                // the most recent key. Example: key A, value 11, key B, value 22 gives {A -> "11",
                // B -> "22"}. Keys that are equal under OrganizationInfo.equals collapse into one
                // entry, and the last value wins.
                org = new OrganizationInfo();
                org.readXml(parser, keyTag);
            }
            else if (evtType == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase(valueTag)){
                // nextText reads the value's text and moves the parser to that element's end tag.
                map.put(org, parser.nextText());
            }
            evtType = parser.next();
        }
        return map;
    }

    /**
     * Returns the first specialty name found in the roles, then the specialties, then the departments.
     */
    public CharSequence getSpecialtyName() {
        // Roles are checked in list order, and the first role whose specialty has a non-blank name
        // wins. The other sources are reached only when no role supplies one, and "" is returned
        // when none does.
        if (getRoles() != null && getRoles().size() > 0) {
            for (RoleInfo roleInfo : getRoles()) {
                Category role = roleInfo.getSpecialty();
                if (role != null && !StringUtils.isNullOrWhiteSpace(role.getName())) {
                    return role.getName();
                }
            }
        }
        if (getSpecialties() != null && getSpecialties().size() > 0) {
            for (Category specialty : getSpecialties()) {
                if (specialty != null && !StringUtils.isNullOrWhiteSpace(specialty.getName())) {
                    return specialty.getName();
                }
            }
        }
        if (getDepartments() != null && getDepartments().size() > 0) {
            for (Department department : getDepartments()) {
                Category specialty = department.getSpecialty();
                if (specialty != null && !StringUtils.isNullOrWhiteSpace(specialty.getName())) {
                    return specialty.getName();
                }
            }
        }

        return "";
    }

    /**
     * This method returns the appropriate Provider label for the Provider.
     *
     * @param context The context of any activity short of an application or service.
     *
     * @return The appropriate provider label for this provider.
     */
    public CharSequence getProviderRoleLabel(Context context) {
        // For each role, in order: a named relationship wins; otherwise a PcpType whose value is
        // "1" gives the localized wp_provider_pcp string; otherwise a non-blank PcpType name is
        // used. A role with none of these falls through to the next role, and "" is returned at
        // the end.
        if (getRoles() != null && getRoles().size() > 0) {
            for (RoleInfo roleInfo : getRoles()) {
                if (roleInfo.getRelationship() != null && !StringUtils.isNullOrWhiteSpace(roleInfo.getRelationship().getName())) {
                    return roleInfo.getRelationship().getName();
                } else {
                    PcpType pcpType = roleInfo.getPcpType();
                    if (pcpType != null) {
                        if ("1".equals(pcpType.getValue())) {
                            return context.getString(R.string.wp_provider_pcp);
                        } else if (!StringUtils.isNullOrWhiteSpace(pcpType.getName())) {
                            return pcpType.getName();
                        }
                    }
                }
            }
        }

        return "";
    }

    // Reads the provider's child elements until the end of the given tag
    @Override
    public void readXml(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        // XmlUtils.isInsideElement keeps the loop running until the end of tagName. Each
        // recognized child either reads its own text or hands the parser to a nested reader that
        // consumes the child element.
        for (int evtType = parser.next(); XmlUtils.isInsideElement(parser, evtType, tagName); evtType = parser.next()) {
            if (evtType == XmlPullParser.START_TAG) {
                // Tags are matched case-insensitively. Locale.US keeps lowercasing independent of
                // the device locale, so "ID" always becomes "id".
                String tag = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                switch (tag) {
                    case "canmessage":
                        canMessage = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "organizations":
                        // Both the "organizations" and "orginfo" cases replace the whole list, so
                        // whichever element appears later in the XML wins.
                        setOrganizations(XmlUtils.parseList(parser, "OrganizationInfo", "Organizations", OrganizationInfo.class).getObjectList());
                        break;
                    case "hasnoproviderrecord":
                        hasNoProviderRecord = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "providercareteamstatus":
                        // The built-in enum lookup matches constant names, so only the text
                        // NoStatus or Hidden is accepted. Any other text throws
                        // IllegalArgumentException, which this method does not catch.
                        careTeamStatus = ProviderCareTeamStatus.valueOf(parser.nextText());
                        break;
                    case "webpageurl":
                        webPageUrl = parser.nextText();
                        break;
                    case "infoblurburl":
                        infoBlurbUrl = parser.nextText();
                        break;
                    case "photourl":
                        setPhotoUrl(parser.nextText());
                        break;
                    case "orginfo":
                        setOrganizations(XmlUtils.parseList(parser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getObjectList());
                        break;
                    case "address":
                        setAddress(parser.nextText());
                        break;
                    case "isnewschedulingenabled":
                        newSchedulingEnabled = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "specialties":
                        // List fields here are appended to, not replaced. Reading XML twice into
                        // the same instance accumulates specialties, roles, departments, visit
                        // types and languages.
                        specialties.addAll(XmlUtils.parseList(parser, "Specialty", "Specialties", Category.class).getObjectList());
                        break;
                    case "pcptype":
                        setPcpType(parser.nextText());
                        break;
                    case "waittimeseconds":
                        parseWaitTimeSeconds(parser.nextText());
                        break;
                    case "requestappointmentorgswithprovids":
                        // The existing map is passed in so readOrganizationMap clears and refills
                        // it rather than allocating a new one.
                        requestAppointmentOrgs = readOrganizationMap("RequestAppointmentOrgsWithProvIDs", "key", "value", parser, requestAppointmentOrgs);
                        break;
                    case "departmentname":
                        // HTML is stripped once at parse time here, whereas name is stripped on
                        // each read and only when nameTranslated is set.
                        setDepartmentName(TextFormatter.stripHtml(parser.nextText()));
                        break;
                    case "providerroles":
                        roles.addAll(XmlUtils.parseList(parser, "RoleInfo", "ProviderRoles", RoleInfo.class).getObjectList());
                        break;
                    case "candirectschedule":
                        canDirectSchedule = Boolean.parseBoolean(parser.nextText());
                        break;
                    // Both element names store into the same objectId.
                    case "id":
                    case "objectid":
                        setObjectId(parser.nextText());
                        break;
                    case "sex":
                        // Reads into the Category created by the constructor, so the sex object is
                        // updated in place.
                        sex.readXml(parser, "Sex");
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "type":
                        setProviderType(parser.nextText());
                        break;
                    case "oocenddate":
                        setOutOfContactEnd(parser.nextText());
                        break;
                    case "ispcp":
                        // The text is stored through Boolean.parseBoolean.
                        setIsPcp(parser.nextText());
                        break;
                    case "phone":
                        setPhone(parser.nextText());
                        break;
                    case "hasphotoonblob":
                        hasPhotoOnBlob = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "departments":
                        departments.addAll(XmlUtils.parseList(parser, "Department", "Departments", Department.class).getObjectList());
                        break;
                    case "department":
                        // Reads into the constructor-created Department in place. A copy made with
                        // the copy constructor shares this object.
                        department.readXml(parser, "Department");
                        break;
                    case "directscheduleorgswithprovids":
                        directScheduleOrgs = readOrganizationMap("DirectScheduleOrgsWithProvIDs", "key", "value", parser, directScheduleOrgs);
                        break;
                    case "departmentids":
                        // readStrings receives the current event and appends the strings it reads
                        // to the existing departmentIds list.
                        XmlUtils.readStrings(parser, evtType, departmentIds, "DepartmentIDs");
                        break;
                    case "schedulablevisittypes":
                        visitTypes.addAll(XmlUtils.parseList(parser, "VisitType", "SchedulableVisitTypes", VisitType.class).getObjectList());
                        break;
                    case "messageorgswithprovids":
                        messageOrgs = readOrganizationMap("MessageOrgsWithProvIDs", "key", "value", parser, messageOrgs);
                        break;
                    case "languages":
                        languages.addAll(XmlUtils.parseList(parser, "Language", "Languages", Category.class).getObjectList());
                        break;
                    case "canrequestappointment":
                        canRequestAppointment = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "hasaccesstocommcenter":
                        hasAccessToCommCenter = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "canrequestcustomappointment":
                        canRequestCustomAppointment = Boolean.parseBoolean(parser.nextText());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public PEOrganizationInfo getPEOrganization() {
        // Uses the same priority as withPreferredOrganization: direct scheduling, then appointment
        // request, then the primary organization. A null result is replaced with an empty
        // OrganizationInfo so the conversion below has an object to read.
        OrganizationInfo organizationInfo;
        if (isDirectScheduleAvailable()) {
            organizationInfo = getDirectScheduleOrg();
        } else if (hasRequestAppointmentOrgs()) {
            organizationInfo = getRequestAppointmentOrg();
        } else {
            organizationInfo = getPrimaryOrganization();
        }
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo();
        }
        // Copies the organization ID, organization name, provider ID, link type value and external
        // flag. isExternal returns a Boolean here and is unboxed.
        return new PEOrganizationInfo(organizationInfo.getOrganizationId(), organizationInfo.getOrganizationName(),
                organizationInfo.getProviderId(), organizationInfo.getLinkType().getValue(),
                organizationInfo.isExternal().booleanValue());
    }

    @Override
    public PEOrganizationInfo getPEOrganizationForMessage() {
        OrganizationInfo organizationInfo;
        // Messaging uses only its own map or flag. Without either, it falls back to the primary
        // organization.
        if (isMessageAvailable()) {
            organizationInfo = getMessageOrg();
        } else {
            organizationInfo = getPrimaryOrganization();
        }
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo();
        }
        return new PEOrganizationInfo(organizationInfo.getOrganizationId(), organizationInfo.getOrganizationName(),
                organizationInfo.getProviderId(), organizationInfo.getLinkType().getValue(),
                organizationInfo.isExternal().booleanValue());
    }

    public final void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public final void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public final void setIsPcp(String isPcp) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text, or
        // null, gives false.
        this.isPcp = Boolean.parseBoolean(isPcp);
    }

    // The parsed type is not stored
    public final void setProviderType(String providerType) {
        try {
            ProviderType.valueOf(Integer.parseInt(providerType));
        } catch(Exception ignore) {
            ProviderType type = ProviderType.ERROR;
        }
    }

    public final void setIdEncrypted(boolean idEncrypted) {
        this.idEncrypted = idEncrypted;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPhotoUrl(String photoUrl) {this.photoUrl = photoUrl;}

    public final List<RoleInfo> getRoles() {
        return roles;
    }

    public final List<Department> getDepartments() {
        return departments;
    }

    public final ArrayList<Category> getSpecialties() {
        return specialties;
    }

    //used in determining whether to pull up corp or ext photo cache
    @Override
    public boolean isExternal() {
        // Reports the HasPhotoOnBlob flag, not any organization's external setting. The photo
        // cache uses it to pick which cache to read.
        return hasPhotoOnBlob;
    }

    @Override
    public String getProviderId() {
        // For photo requests, the provider ID reported is the effective photo URL, including any
        // override.
        return getPhotoUrl();
    }

    @Override
    public int hashCode() {
        // Hash and equality depend only on the ID, so two Providers with the same ID but different
        // organizations count as equal in sets and maps.
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object that) {
        if (that == this) { return true;}
        if (!(that instanceof Provider)) { return false; }
        // Equality requires a Provider with an equal ID string; name and organizations are
        // ignored.
        return (((Provider)that).getId().equals(this.getId()));
    }

    @Override
    public int compareTo(Provider rhs) {
        // Equal IDs return 0 before any PCP or name checks run.
        if (this.equals(rhs)) {
            return 0;
        }
        //Pcps should always be at top of list.
        if (isPcp && !rhs.isPcp()) {
            return -1;
        }
        if (rhs.isPcp() && !isPcp) {
            return 1;
        }

        // Names are compared with a Collator for the app locale. CANONICAL_DECOMPOSITION makes
        // composed and decomposed accented letters compare alike, and SECONDARY strength ignores
        // case but not accents. For example, "smith" and "Smith" compare as 0, while "Emile" sorts
        // before "Émile".
        Collator collator = Collator.getInstance(LocaleUtil.getAppLocale());
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        collator.setStrength(Collator.SECONDARY);
        return collator.compare(this.getName(), rhs.getName());
    }

    /**
     * Gson reads and writes each of these three maps through GsonUtil.ListToMapAdapter rather than
     * its default map handling.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("MessageOrgsWithProvIDs")
    private Map<OrganizationInfo, String> messageOrgs = new HashMap<OrganizationInfo, String>();

    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("DirectScheduleOrgsWithProvIDs")
    private Map<OrganizationInfo, String> directScheduleOrgs = new HashMap<>();

    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("RequestAppointmentOrgsWithProvIDs")
    private Map<OrganizationInfo, String> requestAppointmentOrgs = new HashMap<>();

    /**
     * Android uses CREATOR to rebuild instances, and createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Provider> CREATOR = new Parcelable.Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel source) {
            return new Provider(source);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };

    public final ArrayList<String> departmentIds = new ArrayList<>();
    /**
     * Controls HTML stripping in getName. It is carried through the Parcel but not through the
     * copy constructor.
     */
    public boolean nameTranslated = false;

    @SerializedName("ObjectID")
    private String objectId = "";
    public boolean isPcp;

    public boolean idEncrypted = false;

    public final ArrayList<Category> languages = new ArrayList<>(1);

    @SerializedName("Name")
    private String name = "";

    @SerializedName("PhotoURL")
    private String photoUrl = "";

    @SerializedName("Specialties")
    private final ArrayList<Category> specialties = new ArrayList<>(1);
    /**
     * Assigned in every constructor. The copy constructor shares the original's instance rather
     * than creating a new one.
     */
    public final Category sex;

    public String departmentName = "";
    public String phone = "";
    public String pcpType = "";
    public String outOfContactEnd = "";
    public String address = "";
    public boolean hasNoProviderRecord = false;

    @SerializedName("CanDirectSchedule")
    private boolean canDirectSchedule = false;

    @SerializedName("CanRequestAppointment")
    private boolean canRequestAppointment = false;

    @SerializedName("CanMessage")
    private boolean canMessage = false;

    public boolean canRequestCustomAppointment = false;

    @SerializedName("IsNewSchedulingEnabled")
    private boolean newSchedulingEnabled = false;

    @SerializedName("ProviderRoles")
    private List<RoleInfo> roles = new ArrayList<>();
    public List<VisitType> visitTypes = new ArrayList<>();

    @SerializedName("Departments")
    private List<Department> departments = new ArrayList<>();
    /**
     * Final and created by most constructors. The copy constructor shares the original's
     * Department, and the Parcel constructor takes whatever readParcelable returns.
     */
    public final Department department;
    /**
     * When non-empty, this replaces photoUrl in getPhotoUrl and therefore also in getProviderId.
     */
    public String photoUrlOverride;
    public String infoBlurbUrl = "";
    public String webPageUrl = "";

    @SerializedName("orgInfo")
    private final List<OrganizationInfo> organizations = new ArrayList<>();

    @SerializedName("HasPhotoOnBlob")
    private boolean hasPhotoOnBlob;

    @SerializedName("HasAccessToCommCenter")
    private boolean hasAccessToCommCenter;

    @SerializedName("ProviderCareTeamStatus")
    private ProviderCareTeamStatus careTeamStatus;

    public Provider() {
        // sex and department are created up front because readXml reads into these existing
        // objects rather than assigning new ones.
        sex = new Category();
        department = new Department();
    }

    /**
     * Use this when the name may contain HTML that getName should strip.
     */
    public Provider(boolean nameTranslated) {
        this();
        this.nameTranslated = nameTranslated;
    }

    public Provider(String objectId,
                    String name,
                    String photoUrl,
                    String photoUrlOverride,
                    String outOfContactEndDate,
                    boolean canMessage,
                    boolean nameTranslated,
                    boolean hasPhotoOnBlob,
                    boolean isPcp,
                    String pcpType,
                    boolean isExternal,
                    String roleCategoryName,
                    String roleCategoryExternalId,
                    boolean idEncrypted) {
        // This constructor builds a provider from loose values: it creates one organization
        // holding only the external flag and one role built from two named categories.
        sex = new Category();
        department = new Department();
        setObjectId(objectId);
        setName(name);
        setPhotoUrl(photoUrl);
        this.photoUrlOverride = photoUrlOverride;
        setOutOfContactEnd(outOfContactEndDate);
        this.canMessage = canMessage;
        this.nameTranslated = nameTranslated;
        this.hasPhotoOnBlob = hasPhotoOnBlob;
        this.isPcp = isPcp;
        setPcpType(pcpType);
        OrganizationInfo orgInfo = new OrganizationInfo(isExternal);
        organizations.clear();
        organizations.add(orgInfo);
        Category roleCategory = new Category();
        roleCategory.setName(roleCategoryName);
        Category pcpCategory = new Category();
        pcpCategory.setName(roleCategoryExternalId);
        // roleCategoryName becomes the role's relationship-side category name, and
        // roleCategoryExternalId becomes the name of the PCP-side category.
        RoleInfo roleInfo = new RoleInfo(roleCategory, pcpCategory);
        roles.clear();
        roles.add(roleInfo);
        setIdEncrypted(idEncrypted);
    }

    /**
     * Constructor for converting from any IWPProvider implementation.
     * @param provider a class implementing IWPProvider
     */
    public Provider(IWPProvider provider) {
        // Only the values exposed by IWPProvider are copied. Flags such as canMessage and
        // canDirectSchedule, and the org maps, keep their defaults.
        sex = new Category();
        department = new Department();
        //Setting fields from the provider that maps 1 to 1
        objectId = provider.getId();
        name = provider.getName();
        pcpType = provider.getPcpType();
        //Set IsPCP value
        isPcp = provider.isPcp();

        //Setting this as a string (comparison of dates becomes complicated)
        outOfContactEnd = DateUtil.formatWithPattern(provider.getOutOfContactEndDate(), "yyyy-MM-dd");
        // Takes the effective photo URL from the source, so any override in the source becomes
        // this copy's plain photoUrl.
        photoUrl = provider.getPhotoUrl();

        //Just use the organization for messaging
        organizations.clear();
        // The single organization comes from the source's messaging organization, converted from
        // PEOrganizationInfo.
        organizations.add(new OrganizationInfo(provider.getPEOrganizationForMessage()));
    }

    /**
     * Copies the main fields of a provider; sex, department and the org maps are shared with the original.
     * @param provider Original to copy
     */
    public Provider(Provider provider) {
        // departmentIds and organizations are copied into this instance's own lists, but the
        // elements are the same objects as in the original.
        departmentIds.addAll(provider.departmentIds);
        objectId = provider.objectId;
        isPcp = provider.isPcp;
        canDirectSchedule = provider.canDirectSchedule;
        canRequestAppointment = provider.canRequestAppointment;
        canMessage = provider.canMessage;
        name = provider.name;
        photoUrl = provider.photoUrl;
        sex = provider.sex;
        departmentName = provider.departmentName;
        pcpType = provider.pcpType;
        department = provider.department;
        photoUrlOverride = provider.photoUrlOverride;
        organizations.addAll(provider.organizations);
        careTeamStatus = provider.careTeamStatus;
        // The maps are the same instances as the original's. Clearing or refilling one, as
        // readOrganizationMap does, shows in both providers.
        messageOrgs = provider.messageOrgs;
        directScheduleOrgs = provider.directScheduleOrgs;
        requestAppointmentOrgs = provider.requestAppointmentOrgs;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Any change to one method must
     * be mirrored in the other, or every later field is misread.
     */
    public Provider(Parcel source) {
        source.readStringList(departmentIds);
        objectId = source.readString();
        // The length must match the 11 written by writeToParcel, because Parcel.readBooleanArray
        // fails when lengths differ. The indexes map to fields exactly as in writeToParcel.
        boolean[] boolArray = new boolean[11];
        source.readBooleanArray(boolArray);
        isPcp = boolArray[0];
        canDirectSchedule = boolArray[1];
        canRequestAppointment = boolArray[2];
        canMessage = boolArray[3];
        canRequestCustomAppointment = boolArray[4];
        hasNoProviderRecord = boolArray[5];
        nameTranslated = boolArray[6];
        newSchedulingEnabled = boolArray[7];
        hasPhotoOnBlob = boolArray[8];
        hasAccessToCommCenter = boolArray[9];
        idEncrypted = boolArray[10];
        name = source.readString();
        photoUrl = source.readString();
        // readParcelable uses Category's class loader to find its creator. A null written by
        // writeParcelable comes back as null.
        sex = (Category)source.readParcelable(Category.class.getClassLoader());
        departmentName = source.readString();
        phone = source.readString();
        pcpType = source.readString();
        outOfContactEnd = source.readString();
        address = source.readString();
        // readTypedList and readList fill the already-created lists in place, each using its
        // element class's creator or class loader.
        source.readTypedList(languages, Category.CREATOR);
        source.readTypedList(specialties, Category.CREATOR);
        department = (Department)source.readParcelable(Department.class.getClassLoader());
        photoUrlOverride = source.readString();
        source.readList(roles, RoleInfo.class.getClassLoader());
        source.readList(visitTypes, VisitType.class.getClassLoader());
        source.readList(departments, Department.class.getClassLoader());
        infoBlurbUrl = source.readString();
        webPageUrl = source.readString();
        source.readList(organizations, OrganizationInfo.class.getClassLoader());
        // The byte written by writeToParcel is mapped back to a status through fromValue.
        careTeamStatus = ProviderCareTeamStatus.fromValue(source.readByte());
        // readMap fills the initialized HashMaps, restoring the organization keys with
        // OrganizationInfo's class loader.
        source.readMap(messageOrgs, OrganizationInfo.class.getClassLoader());
        source.readMap(directScheduleOrgs, OrganizationInfo.class.getClassLoader());
        source.readMap(requestAppointmentOrgs, OrganizationInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract the Parcel constructor reads back.
        dest.writeStringList(departmentIds);
        dest.writeString(objectId);
        // Eleven flags are packed into one array. Adding a flag means growing both arrays and
        // assigning the same index in both methods.
        boolean[] boolArray = new boolean[11];
        boolArray[0] = isPcp;
        boolArray[1] = canDirectSchedule;
        boolArray[2] = canRequestAppointment;
        boolArray[3] = canMessage;
        boolArray[4] = canRequestCustomAppointment;
        boolArray[5] = hasNoProviderRecord;
        boolArray[6] = nameTranslated;
        boolArray[7] = newSchedulingEnabled;
        boolArray[8] = hasPhotoOnBlob;
        boolArray[9] = hasAccessToCommCenter;
        boolArray[10] = idEncrypted;
        dest.writeBooleanArray(boolArray);
        dest.writeString(name);
        dest.writeString(photoUrl);
        dest.writeParcelable(sex, flags);
        dest.writeString(departmentName);
        dest.writeString(phone);
        dest.writeString(pcpType);
        dest.writeString(outOfContactEnd);
        dest.writeString(address);
        dest.writeTypedList(languages);
        dest.writeTypedList(specialties);
        dest.writeParcelable(department, flags);
        dest.writeString(photoUrlOverride);
        dest.writeList(roles);
        dest.writeList(visitTypes);
        dest.writeList(departments);
        dest.writeString(infoBlurbUrl);
        dest.writeString(webPageUrl);
        dest.writeList(organizations);
        // A null status is written as NoStatus, code 0, so that reading it back gives a constant
        // rather than null.
        ProviderCareTeamStatus projectType = (careTeamStatus == null) ? ProviderCareTeamStatus.NoStatus : careTeamStatus;
        dest.writeByte((byte) (projectType.getValue()));
        dest.writeMap(messageOrgs);
        dest.writeMap(directScheduleOrgs);
        dest.writeMap(requestAppointmentOrgs);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }
}
