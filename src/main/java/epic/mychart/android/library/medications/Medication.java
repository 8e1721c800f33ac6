/*
 * Models one medication entry read from server XML, lets it travel between Android components as a
 * Parcelable, and supplies the prescriber's id and organization for photo lookup. readXml walks
 * the element's children until the closing tag. It lower-cases each tag name and strips a leading
 * "is" before a switch stores the text, and it hands nested pharmacy, organization and
 * friendly-name elements to their own readers. The two nested enums turn status text, given as a
 * number or a name, into constants. equals and hashCode rest on the order id, falling back to the
 * eid. writeToParcel and the Parcel constructor must keep one field order, including a
 * fourteen-slot flag array.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import provider.photo.PhotoCache;
import provider.photo.ProviderPhotoRequest;

/**
 * One medication of the patient's medication list (tag Medication in the medications response, or
 * RefillMedication in a refill response).
 */
public class Medication implements IParcelable, ProviderPhotoRequest {

    /**
     * Status of the latest refill request of a medication.
     */
    public enum WPMedicationRefillStatus {
        /**
         * Declaration order is meaningful: fromValue maps a number to the constant at that
         * position, and the parcel stores positions. Reordering or inserting constants changes
         * what stored or received numbers mean.
         */
        kWPMedRefillNone,
        kWPMedRefillSent,
        kWPMedRefillInProgress,
        kWPMedRefillReadyForDispense,
        kWPMedRefillDispensed;

        /**
         * The server sends the status as its number or its name; anything else is no status.
         */
        static WPMedicationRefillStatus fromValue(String value) {
            // Text that is missing or blank after trimming is treated as no status rather than as
            // an error.
            String text = TextFormatter.trimSafe(value);
            if (TextFormatter.isNullOrEmpty(text)) {
                return kWPMedRefillNone;
            }
            try {
                // Numeric text picks by position: "3" gives kWPMedRefillReadyForDispense, while
                // "7" or "-1" fall outside the range and give kWPMedRefillNone. Non-numeric text
                // drops through to the name search.
                int index = Integer.parseInt(text);
                return index >= 0 && index < values().length ? values()[index] : kWPMedRefillNone;
            } catch (NumberFormatException ignore) {
            }
            // Names match with or without the "kWPMedRefill" prefix, ignoring case. Both
            // "dispensed" and "KWPMEDREFILLDISPENSED" give kWPMedRefillDispensed, and "none" gives
            // kWPMedRefillNone.
            for (WPMedicationRefillStatus status : values()) {
                if (status.name().equalsIgnoreCase(text) || status.name().substring("kWPMedRefill".length()).equalsIgnoreCase(text)) {
                    return status;
                }
            }
            return kWPMedRefillNone;
        }
    }

    /**
     * Who documented the medication.
     */
    public enum WPMedicationDocumentationSource {
        kWPMedPrescribed,
        kWPMedReportedPatient,
        kWPMedReportedProvider;

        /**
         * Unlike the refill status, blank, out-of-range or unknown text yields null here, so
         * callers of getDocumentationSource must expect null.
         */
        static WPMedicationDocumentationSource fromValue(String value) {
            String text = TextFormatter.trimSafe(value);
            if (TextFormatter.isNullOrEmpty(text)) {
                return null;
            }
            try {
                // "1" gives kWPMedReportedPatient; "3" is past the last position and gives null.
                int index = Integer.parseInt(text);
                return index >= 0 && index < values().length ? values()[index] : null;
            } catch (NumberFormatException ignore) {
            }
            for (WPMedicationDocumentationSource source : values()) {
                // The stripped form drops "kWPMed", so "Prescribed" or "reportedprovider" match as
                // well as the full constant names.
                if (source.name().equalsIgnoreCase(text) || source.name().substring("kWPMed".length()).equalsIgnoreCase(text)) {
                    return source;
                }
            }
            return null;
        }
    }

    private String eid;
    private String orderId;
    private String name;
    private String displayName;
    private String commonName;
    private String dosage;
    private String instructions;
    private String prescriberName;
    private String prescriberId;
    private String prescriptionNumber;
    private String rxNumber;
    private String refillText;
    private String refillDetails;
    private String refillRequestDetails;
    private String lastUpdateInstant;
    private Date startDate;
    private Date approvedDate;
    private Date expirationDate;
    private Date refillDate;
    /**
     * Starts as kWPMedRefillNone, so a medication whose XML has no RefillStatus tag still reports
     * a non-null status.
     */
    private WPMedicationRefillStatus refillStatus = WPMedicationRefillStatus.kWPMedRefillNone;
    private WPMedicationDocumentationSource documentationSource;
    private Pharmacy pharmacy;
    private OrganizationInfo organization;
    /**
     * Starts empty and is only ever replaced as a whole list, by readXml or the Parcel
     * constructor.
     */
    private ArrayList<PatientFriendlyName> patientFriendlyNames = new ArrayList<>();
    private boolean refillable;
    private boolean canRequestRefill;
    private boolean refillPending;
    private boolean hasRefillRequest;
    private boolean pendingAuthorization;
    private boolean pendingUpdate;
    private boolean possibleDuplicate;
    private boolean duplicate;
    private boolean priorAuthRequired;
    private boolean expired;
    /**
     * Defaults to true, so a medication with no Started or HasStarted tag counts as started.
     */
    private boolean started = true;
    private boolean startDateIgnored;
    private boolean anticoagulation;
    /**
     * readXml never sets this; only setNeedsRefresh does, and the value survives parceling as the
     * last flag.
     */
    private boolean needsRefresh;

    public Medication() {
        super();
    }

    /**
     * Reads the child elements of the medication until endTag closes. Tags match without regard to
     * case; a flag tag may be named with or without its "Is" prefix.
     */
    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // The first next() steps past the opening tag of the medication element itself, so the
        // loop starts at its first child.
        int eventType = xpp.next();

        while (XmlUtils.isInsideElement(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Locale.US keeps lower-casing independent of the device language. For example,
                // "IsExpired" becomes "isexpired" and then "expired" below.
                String tagName = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                // Any tag name beginning with "is" loses those two letters, which is why the cases
                // below are written without it. The length check keeps a tag named exactly "is" as
                // it is.
                if (tagName.startsWith("is") && tagName.length() > 2) {
                    tagName = tagName.substring(2);
                }

                switch (tagName) {
                    // Id and Eid both fill eid; if both appear, the later one wins.
                    case "id":
                    case "eid":
                        eid = xpp.nextText();
                        break;
                    case "orderid":
                        orderId = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "displayname":
                        displayName = xpp.nextText();
                        break;
                    case "commonname":
                        commonName = xpp.nextText();
                        break;
                    case "dosage":
                        dosage = xpp.nextText();
                        break;
                    case "instructions":
                        instructions = xpp.nextText();
                        break;
                    case "prescribername":
                        prescriberName = xpp.nextText();
                        break;
                    case "prescriberid":
                        prescriberId = xpp.nextText();
                        break;
                    case "prescriptionnumber":
                        prescriptionNumber = xpp.nextText();
                        break;
                    case "rxnumber":
                        rxNumber = xpp.nextText();
                        break;
                    case "refilltext":
                    // RefillText and RefillsRemaining share one field, so the later tag's text is
                    // kept.
                    case "refillsremaining":
                        refillText = xpp.nextText();
                        break;
                    case "refilldetails":
                        refillDetails = xpp.nextText();
                        break;
                    case "refillrequestdetails":
                        refillRequestDetails = xpp.nextText();
                        break;
                    case "lastupdateinstant":
                        lastUpdateInstant = xpp.nextText();
                        break;
                    case "startdate":
                        // Dates pass through parseDate, so an empty tag leaves the field null
                        // instead of reaching the date parser.
                        startDate = parseDate(xpp.nextText());
                        break;
                    case "approveddate":
                        approvedDate = parseDate(xpp.nextText());
                        break;
                    case "expirationdate":
                        expirationDate = parseDate(xpp.nextText());
                        break;
                    case "refilldate":
                        refillDate = parseDate(xpp.nextText());
                        break;
                    case "refillstatus":
                        refillStatus = WPMedicationRefillStatus.fromValue(xpp.nextText());
                        break;
                    case "documentationsource":
                        documentationSource = WPMedicationDocumentationSource.fromValue(xpp.nextText());
                        break;
                    case "pharmacy":
                        pharmacy = new Pharmacy();
                        // The nested reader is given the current tag name as its end tag, so it
                        // consumes up to that element's closing tag and this loop resumes after
                        // it.
                        pharmacy.readXml(xpp, XmlUtils.getLocalName(xpp));
                        break;
                    case "organization":
                        organization = new OrganizationInfo();
                        organization.readXml(xpp, XmlUtils.getLocalName(xpp));
                        break;
                    case "patientfriendlynames":
                        // The list reader collects PatientFriendlyName children up to this
                        // element's end. A null result becomes an empty list, so the field never
                        // holds null.
                        ObjectList<PatientFriendlyName> names = XmlUtils.parseList(xpp, "PatientFriendlyName", XmlUtils.getLocalName(xpp), PatientFriendlyName.class);
                        patientFriendlyNames = names == null ? new ArrayList<>() : new ArrayList<>(names.getObjectList());
                        break;
                    case "refillable":
                        // Boolean.parseBoolean is true only for "true" in any case; "1", "yes" or
                        // empty text all give false.
                        refillable = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "canrequestrefill":
                        canRequestRefill = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "refillpending":
                        refillPending = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "hasrefillrequest":
                        hasRefillRequest = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "pendingauthorization":
                        pendingAuthorization = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "pendingupdate":
                        pendingUpdate = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "possibleduplicate":
                        possibleDuplicate = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "duplicate":
                        duplicate = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "priorauthrequired":
                        priorAuthRequired = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "expired":
                        expired = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "started":
                    // IsStarted (stripped to "started") and HasStarted both set the same flag.
                    case "hasstarted":
                        started = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "startdateignored":
                        startDateIgnored = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "anticoagulation":
                        anticoagulation = Boolean.parseBoolean(xpp.nextText());
                        break;
                }
            }
            // nextText leaves the parser on the element's end tag, so this next() moves on to the
            // following sibling or to the closing tag that ends the loop.
            eventType = xpp.next();
        }
    }

    private static Date parseDate(String text) {
        // Null or empty text returns null directly; other text is parsed by the server date
        // parser.
        return TextFormatter.isNullOrEmpty(text) ? null : DateUtil.parseServerDate(text);
    }

    /**
     * The same medication order is the same medication, so a refreshed list can be searched with
     * indexOf for the entry of an older one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || Medication.class != obj.getClass()) return false;
        Medication other = (Medication) obj;
        // With an order id, two medications are equal exactly when their order ids match, whatever
        // their eids. Without one, both must lack an order id and share a non-null eid. For
        // example, (null, "E1") equals (null, "E1"), but (null, null) equals only itself.
        return orderId == null ? other.orderId == null && eid != null && eid.equals(other.eid) : orderId.equals(other.orderId);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: equal objects share either the same order id or, with none, the same
        // eid, so they hash alike.
        return orderId != null ? orderId.hashCode() : (eid != null ? eid.hashCode() : 0);
    }

    public String getEid() {
        return eid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getDosage() {
        return dosage;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getPrescriberName() {
        return prescriberName;
    }

    /**
     * The prescription's id: the refill list hands it on as "MedicationIDsList", and the refill screen finds the
     * medication by it (MedicationFinder matches the eid).
     */
    public String getPrescriptionNumber() {
        return eid;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public String getRefillText() {
        return refillText;
    }

    public String getRefillDetails() {
        return refillDetails;
    }

    public void setRefillDetails(String refillDetails) {
        this.refillDetails = refillDetails;
    }

    public String getRefillRequestDetails() {
        return refillRequestDetails;
    }

    public void setRefillRequestDetails(String refillRequestDetails) {
        this.refillRequestDetails = refillRequestDetails;
    }

    public String getLastUpdateInstant() {
        return lastUpdateInstant;
    }

    public void setLastUpdateInstant(String lastUpdateInstant) {
        this.lastUpdateInstant = lastUpdateInstant;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Date getRefillDate() {
        return refillDate;
    }

    public WPMedicationRefillStatus getRefillStatus() {
        return refillStatus;
    }

    public WPMedicationDocumentationSource getDocumentationSource() {
        return documentationSource;
    }

    public Pharmacy getPharmacy() {
        return pharmacy;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    public ArrayList<PatientFriendlyName> getPatientFriendlyNames() {
        return patientFriendlyNames;
    }

    public boolean isRefillable() {
        return refillable;
    }

    public boolean canRequestRefill() {
        return canRequestRefill;
    }

    public boolean isRefillPending() {
        return refillPending;
    }

    public void setRefillPending(boolean refillPending) {
        this.refillPending = refillPending;
    }

    public boolean hasRefillRequest() {
        return hasRefillRequest;
    }

    public boolean isPendingAuthorization() {
        return pendingAuthorization;
    }

    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public boolean isPossibleDuplicate() {
        return possibleDuplicate;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isPriorAuthRequired() {
        return priorAuthRequired;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean hasStarted() {
        return started;
    }

    public boolean isStartDateIgnored() {
        return startDateIgnored;
    }

    public boolean isAnticoagulation() {
        return anticoagulation;
    }

    public boolean needsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    // ProviderPhotoRequest: the prescriber's photo.
    @Override
    public String getProviderId() {
        // Returns the prescriber id as read; getSerId is the trimmed form used for the cache key.
        return prescriberId;
    }

    @Override
    public String getSerId() {
        return TextFormatter.trimSafe(prescriberId);
    }

    @Override
    public OrganizationInfo getOrgInfo() {
        return organization;
    }

    @Override
    public boolean isExternal() {
        // Counts as external only when an organization was read and reports itself external; with
        // no organization it is treated as local.
        return organization != null && organization.isExternal();
    }

    @Override
    public String getCacheKey() {
        // No cache key when the trimmed prescriber id is empty. Otherwise the key combines that id
        // with the organization, so the same prescriber id at two organizations gets two keys.
        return TextFormatter.isNullOrEmpty(getSerId()) ? null : PhotoCache.buildProviderKey(getSerId(), getOrgInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeString(eid);
        // Every value written here is read back in the same position by Medication(Parcel). Adding
        // a field means adding it at the same spot in both.
        dest.writeString(orderId);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(commonName);
        dest.writeString(dosage);
        dest.writeString(instructions);
        dest.writeString(prescriberName);
        dest.writeString(prescriberId);
        dest.writeString(prescriptionNumber);
        dest.writeString(rxNumber);
        dest.writeString(refillText);
        dest.writeString(refillDetails);
        dest.writeString(refillRequestDetails);
        dest.writeString(lastUpdateInstant);
        // Dates go as Serializable objects, so a null date is written and read back as null.
        dest.writeSerializable(startDate);
        dest.writeSerializable(approvedDate);
        dest.writeSerializable(expirationDate);
        dest.writeSerializable(refillDate);
        // -1 stands for a null enum; any other value is the constant's position in values().
        dest.writeInt(refillStatus == null ? -1 : refillStatus.ordinal());
        dest.writeInt(documentationSource == null ? -1 : documentationSource.ordinal());
        dest.writeParcelable(pharmacy, flags);
        dest.writeParcelable(organization, flags);
        dest.writeList(patientFriendlyNames);
        // The flags are packed in a fixed order, and the constructor reads them back by index 0 to
        // 13.
        dest.writeBooleanArray(new boolean[]{refillable, canRequestRefill, refillPending, hasRefillRequest,
                pendingAuthorization, pendingUpdate, possibleDuplicate, duplicate, priorAuthRequired, expired,
                started, startDateIgnored, anticoagulation, needsRefresh});
    }

    public Medication(Parcel in) {
        eid = in.readString();
        orderId = in.readString();
        name = in.readString();
        displayName = in.readString();
        commonName = in.readString();
        dosage = in.readString();
        instructions = in.readString();
        prescriberName = in.readString();
        prescriberId = in.readString();
        prescriptionNumber = in.readString();
        rxNumber = in.readString();
        refillText = in.readString();
        refillDetails = in.readString();
        refillRequestDetails = in.readString();
        lastUpdateInstant = in.readString();
        startDate = (Date) in.readSerializable();
        approvedDate = (Date) in.readSerializable();
        expirationDate = (Date) in.readSerializable();
        refillDate = (Date) in.readSerializable();
        int status = in.readInt();
        // A negative value restores null; otherwise the constant at that position is used, which
        // relies on the enum order being unchanged since writing.
        refillStatus = status < 0 ? null : WPMedicationRefillStatus.values()[status];
        int source = in.readInt();
        documentationSource = source < 0 ? null : WPMedicationDocumentationSource.values()[source];
        pharmacy = in.readParcelable(Pharmacy.class.getClassLoader());
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
        // readList adds into an existing list, so a fresh empty one is created first.
        patientFriendlyNames = new ArrayList<>();
        in.readList(patientFriendlyNames, PatientFriendlyName.class.getClassLoader());
        // The array must be exactly as long as the one written, fourteen, for readBooleanArray to
        // fill it.
        boolean[] flags = new boolean[14];
        in.readBooleanArray(flags);
        refillable = flags[0];
        canRequestRefill = flags[1];
        refillPending = flags[2];
        hasRefillRequest = flags[3];
        pendingAuthorization = flags[4];
        pendingUpdate = flags[5];
        possibleDuplicate = flags[6];
        duplicate = flags[7];
        priorAuthRequired = flags[8];
        expired = flags[9];
        started = flags[10];
        startDateIgnored = flags[11];
        anticoagulation = flags[12];
        needsRefresh = flags[13];
    }

    /**
     * Android uses this creator to rebuild medications, and arrays of them, from a Parcel through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<Medication> CREATOR = new Parcelable.Creator<Medication>() {
        public Medication createFromParcel(Parcel in) {
            return new Medication(in);
        }

        public Medication[] newArray(int size) {
            return new Medication[size];
        }
    };
}
