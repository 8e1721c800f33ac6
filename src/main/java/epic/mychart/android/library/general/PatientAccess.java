/*
 * Holds one patient's account data for the session: identity, names, feature sets, status and
 * access end date, service areas, color index and photo. An instance is built from an
 * authentication response, from the authentication component's patient model, or from a Parcel, or
 * it is filled in place by readXml. writeToParcel and the Parcel constructor must write and read
 * fields in the same order. Display helpers derive the nickname, photo and colors from these
 * fields, and the decoded photo is cached in cachedPhoto until its source changes. Equality and
 * hashing use the account id alone.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.todo.component.IPEToDoPatient;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

/**
 * Class containing Patient specific information.
 */
public class PatientAccess implements IWPPatient, IPEToDoPatient, IPEPatient, IPEPatientIndex, XmlReader, Parcelable {
    /**
     * Serves as the identifier returned by getWPRID and getIdentifier, and is used for equality,
     * hashing, the photo preference key and the fallback color.
     */
    public String accountId;
    public String name;
    public String nickname;
    public String secondaryId;
    public String legalName;
    public Uri photoUri = null;
    public String photoBase64 = "";
    /**
     * Stays at -1 until set; the response constructor uses 0, and getWebServiceUrl passes this
     * value on to look up the service URL.
     */
    public int patientIndex = -1;
    /**
     * Both sets are null after the no-argument constructor and must be assigned before toString,
     * writeToParcel or hasSecurityPoint reads them.
     */
    public Set<String> disabledFeatures;
    public Set<String> enabledFeatures;
    public boolean admitted;
    public boolean careCompanionEnrolled;
    public boolean inED;
    /**
     * ACTIVE is the fallback whenever the server gives no usable status.
     */
    public AccessStatus status;
    public String nowContextId;
    /**
     * Index into the branding's person colors; getColor treats a 0 result from it as no match.
     */
    public int colorIndex;
    /**
     * List of allowed service areas, used for proxy refusal.
     */
    public List<String> allowedServiceAreas = new ArrayList<>();

    /**
     * tillDate is the server's display text and tillDateValue its parsed ISO form; formatTillDate
     * prefers the parsed value.
     */
    public String tillDate;
    public Date tillDateValue;

    public boolean needsDataFromHomeDeployment;
    public boolean selfProxy;
    public String homeUrl;
    /**
     * Filled lazily by loadPhoto and cleared when the photo source changes; it is not written to a
     * Parcel.
     */
    public Bitmap cachedPhoto;

    public PatientAccess() {
        this.accountId = "";
        disabledFeatures = null;
        enabledFeatures = null;
        homeUrl = "";
        admitted = false;
        inED = false;
        name = "";
        legalName = "";

        needsDataFromHomeDeployment = false;
        status = AccessStatus.ACTIVE;
        tillDate = null;
        tillDateValue = null;

        selfProxy = false;
        nowContextId = null;
        this.secondaryId = "";
        this.careCompanionEnrolled = false;
    }

    public PatientAccess(AuthenticateResponse rsp) {
        // With a null response the constructor returns early, leaving strings, feature sets and
        // status null and patientIndex at -1.
        if (rsp == null) {
            return;
        }
        accountId = rsp.getAccountId();
        disabledFeatures = rsp.getDisabledFeatures2();
        enabledFeatures = rsp.getEnabledFeatures2();
        homeUrl = rsp.getHomeUrl();
        admitted = rsp.isAdmitted();
        inED = rsp.isInED();
        name = rsp.getName();
        legalName = rsp.getLegalName();

        needsDataFromHomeDeployment = false;
        status = AccessStatus.ACTIVE;
        tillDate = null;
        tillDateValue = null;

        patientIndex = 0; // Default patient index when setting from PatientAccess.

        //Patient picture, is it available from the web response?
        photoBase64 = rsp.getPhotoBase64();
        this.nickname = rsp.getNickname();

        // The list is taken as the response returns it and replaces the empty default.
        allowedServiceAreas = rsp.getAllowedServiceAreas();
        this.nowContextId = rsp.getNowContextId();
        this.secondaryId = rsp.getSsoUsername();
        this.careCompanionEnrolled = rsp.isCareCompanionEnrolled();
        this.colorIndex = rsp.getColorIndex();
    }

    /**
     * Populate a PatientAccess object given a corresponding PatientAccess object from the Authentication component.
     */
    public PatientAccess(com.brivitra.patientengagement.authentication.login.models.PatientAccess patientAccess, int patientIndex) {
        this.accountId = patientAccess.getAccountID();
        this.disabledFeatures = new HashSet <>();
        this.enabledFeatures = new HashSet <>();

        // Missing feature information or null lists leave the sets empty, so this constructor
        // always produces non-null feature sets.
        if (patientAccess.getFeatureInformation() != null) {
            if (patientAccess.getFeatureInformation().getDisabledFeatures() != null) {
                this.disabledFeatures.addAll(patientAccess.getFeatureInformation().getDisabledFeatures());
            }
            if (patientAccess.getFeatureInformation().getEnabledFeatures() != null) {
                this.enabledFeatures.addAll(patientAccess.getFeatureInformation().getEnabledFeatures());
            }
        }

        this.homeUrl = patientAccess.getHomeURL();
        this.admitted = patientAccess.isAdmitted();
        this.inED = patientAccess.isInED();
        this.name = patientAccess.getName();
        this.legalName = patientAccess.getLegalName();

        this.needsDataFromHomeDeployment = patientAccess.isNeedsDataFromHomeDeployment();
        // The server status is lower-cased before lookup, and a null status is passed as an empty
        // string.
        this.status = AccessStatus.fromValue((patientAccess.getStatus() != null) ? patientAccess.getStatus().toLowerCase() : "");
        this.tillDate = patientAccess.getTillDate();
        this.tillDateValue = DateUtil.parseDate(patientAccess.getTillDateISO(), DateUtil.DateFormatType.SERVER_DATE);

        this.patientIndex = patientIndex;
        this.photoBase64 = patientAccess.getPhotoBase64();
        this.nickname = patientAccess.getDisplayName();

        if (patientAccess.getAllowedServiceAreas() != null) {
            // Arrays.asList gives a fixed-size list backed by the array, so entries cannot be
            // added to or removed from it afterwards.
            this.allowedServiceAreas = Arrays.asList(patientAccess.getAllowedServiceAreas());
        }

        this.nowContextId = patientAccess.getNowContextID();
        this.careCompanionEnrolled = patientAccess.isCareCompanionEnrolled();
        this.colorIndex = patientAccess.getColorIndex();
        this.selfProxy = patientAccess.isSelfProxy();
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. photoBase64 and the cached bitmap are not read, so a copy rebuilt
     * from a parcel can load its photo only from photoUri.
     */
    public PatientAccess(Parcel in) {
        String uriString;

        accountId = in.readString();
        homeUrl = in.readString();
        name = in.readString();
        legalName = in.readString();
        tillDate = in.readString();
        long dateLong = in.readLong();
        // -1 is the marker writeToParcel uses when there is no parsed date.
        if (dateLong != -1) {
            tillDateValue = new Date(dateLong);
        }
        // The status travels as the enum constant's name, not as the server value that fromValue
        // parses.
        status = AccessStatus.valueOf(in.readString());
        enabledFeatures = new HashSet <>(Arrays.asList(in.createStringArray()));
        disabledFeatures = new HashSet <>(Arrays.asList(in.createStringArray()));
        nickname = in.readString();
        patientIndex = in.readInt();

        uriString = in.readString();
        photoUri = !TextFormatter.isNullOrEmpty(uriString) ? Uri.parse(uriString) : null;
        // Appends into the empty list that the field initializer created.
        in.readStringList(allowedServiceAreas);
        // Five flags are packed into one array, and their index order matches the array built in
        // writeToParcel.
        boolean[] boolArr = new boolean[5];
        in.readBooleanArray(boolArr);
        admitted = boolArr[0];
        needsDataFromHomeDeployment = boolArr[1];
        selfProxy = boolArr[2];
        inED = boolArr[3];
        careCompanionEnrolled = boolArr[4];

        nowContextId = in.readString();
        secondaryId = in.readString();
        colorIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNickname() {
        // A null or empty nickname falls back to getFullname, which prefers the name over the
        // legal name.
        if (!TextFormatter.isNullOrEmpty(nickname)) {
            return nickname;
        } else {
            return getFullname();
        }
    }

    /**
     * @param useRefusalName Whether to prefer the proxy refusal name when one is available.
     * @return The refusal name if requested and available, otherwise the patient's nickname.
     */
    @Override
    public String getNickname(Context context, boolean useRefusalName) {
        String refusalName;
        // getRefusalName returns an empty string when the patient has no allowed service areas, so
        // the plain nickname is used in that case too.
        if (useRefusalName) {
            refusalName = PatientAccessNames.getRefusalName(context, this, true);
        } else {
            refusalName = null;
        }
        return StringUtils.isNullOrWhiteSpace(refusalName) ? getNickname() : refusalName;
    }

    @Override
    public int getPatientIndex() {
        return patientIndex;
    }

    public void setPatientIndex(int patientIndex) {
        this.patientIndex = patientIndex;
    }

    @Override
    public Bitmap getPhoto(Context context) {
        return getPhoto(context, true);
    }

    /**
     * @param withInitials Whether to build the image with the patient's initials and color.
     */
    @Override
    public Bitmap getPhoto(Context context, boolean withInitials) {
        if (withInitials) {
            // 150 dp converted to pixels for the current density; at a density of 2.0 that is 300
            // px.
            int size = (int) UiUtil.convertDPtoPX(context, 150.0F);
            // loadPhoto returns null when there is no URI or base-64 photo, and that value is
            // passed on as is.
            return UiUtil.getImageWithInitials(context, loadPhoto(context), getColor(context), getNickname(), size);
        }
        return loadPhoto(context);
    }

    /**
     * Gets the raw patient photo.
     */
    public final Bitmap loadPhoto(Context context) {
        // A cached bitmap is returned as is, even if photoUri or photoBase64 changed without
        // clearPhotoCache being called.
        if (cachedPhoto != null) {
            return cachedPhoto;
        }

        // If there is a URI, load from URI
        if (photoUri != null) {
            // The URI wins when both a URI and base-64 data are set.
            cachedPhoto = ViewUtils.decodeBitmapFromUri(context, photoUri);
        } else if (!TextFormatter.isNullOrEmpty(photoBase64)) {
            // Decodes the base-64 text to bytes and then to a bitmap; a null decode result leaves
            // the cache empty, so the next call tries again.
            byte[] decoded = Base64.decode(photoBase64, Base64.DEFAULT);
            cachedPhoto = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        }

        return cachedPhoto;
    }

    /**
     * Removes the stored photo preference for this account once a new base-64 photo has been parsed.
     */
    public final void cachePhotoFromBase64() {
        // The key is derived from accountId as it stands at call time.
        String key = ViewUtils.getPhotoKey(accountId);
        PreferenceStore.removePreference(key);
    }

    /**
     * Sets the photo to a new uri and clears the cached bitmap.
     *
     * @param uri The uri to the bitmap image of the profile
     */
    public void setPhotoUri(Uri uri) {
        photoUri = uri;
        // Clearing the base-64 data leaves the new URI as the only photo source.
        photoBase64 = "";
        clearPhotoCache();
    }

    /**
     * Clears the cached Bitmap of the profile picture.
     * Should call whenever the user acts to change their profile picture.
     */
    public void clearPhotoCache() {
        cachedPhoto = null;
    }

    public List<String> getAllowedServiceAreas() {
        return allowedServiceAreas;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean hasAllowedServiceAreas() {
        // True when at least one service area is listed; PatientAccessNames uses this to decide
        // whether a refusal name exists.
        return allowedServiceAreas.size() > 0;
    }

    /**
     * Gets the "unique" identifier used for this patient.
     */
    @Override
    public String getWPRID() {
        return accountId;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public AccessStatus getStatus() {
        return status;
    }

    public String getTillDateString(Context context) {
        return formatTillDate(context, DateUtil.DateFormatType.FULL);
    }

    /**
     * Formats the parsed date in the requested format when there is one, otherwise returns the raw
     * server text, and otherwise returns an empty string.
     */
    public String formatTillDate(Context context, DateUtil.DateFormatType format) {
        String dateStr = "";
        if(tillDateValue != null) {
            dateStr = DateUtil.formatDateOfType(context, tillDateValue, format);
        } else if(tillDate != null) {
            dateStr = tillDate;
        }
        return dateStr;
    }

    /**
     * @return The patient's name, if available, otherwise the patient's legal name.
     */
    @Override
    public String getFullname() {
        // A name that is null or only whitespace falls back to the legal name, which may itself be
        // null.
        if (!StringUtils.isNullOrWhiteSpace(getName())) {
            return getName();
        }
        return getLegalName();
    }

    /**
     * @param context A context used to retrieve the color.
     * @return The color for the patient.
     */
    @Override
    public int getColor(Context context) {
        int color = 0;
        // Theme colors apply only when the current organization supports the HOME_PAGE feature;
        // otherwise the color comes from resolveColor, keyed by account id.
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        boolean shouldUseThemeColor =
                organizationContext != null &&
                organizationContext.getOrganization() != null &&
                organizationContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE);
        if (shouldUseThemeColor) {
            // The color at colorIndex is tried first; 0 means no color, and the branding then
            // picks a color for this patient object.
            color = Session.getServer().getBranding().getPersonColorByIndex(context, colorIndex);
            if (color == 0) {
                color = Session.getServer().getBranding().getPersonColorFor(context, this);
            }
        } else {
            return UiStyleUtil.resolveColor(context, getAccountId());
        }
        return color;
    }

    /**
     * Retrieves the slightly darkened text color, to be used as contrast against the person color.
     * @param context A context used to retrieve the color.
     * @return Darkened text color for the person.
     */
    @Override
    public int getTextColor(Context context) {
        int color = 0;
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        boolean shouldUseThemeTextColor =
                organizationContext != null &&
                organizationContext.getOrganization() != null &&
                organizationContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE);
        if (shouldUseThemeTextColor) {
            color = Session.getServer().getBranding().getPersonTextColorByIndex(context, colorIndex);
            if (color == 0) {
                color = Session.getServer().getBranding().getPersonTextColorFor(context, this);
            }
        } else {
            // Without theme colors, the same account-keyed color that getColor returns is darkened
            // so text stands out against it.
            color = UiStyleUtil.resolveColor(context, getAccountId());
            color = Session.getServer().getBranding().darkenColor(color);
        }
        return color;
    }

    public boolean isSelfProxy() {
        return selfProxy;
    }

    public String getLegalName() {
        return legalName;
    }

    @Override
    public String getNowContextId() {
        return nowContextId;
    }

    public void setNowContextId(String nowContextId) {
        this.nowContextId = nowContextId;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean hasSecurityPoint(String securityString) {
        // The query is upper-cased but the stored entries are not, so only features stored in
        // upper case can match.
        return getEnabledFeatures().contains(securityString.toUpperCase());
    }


    @Override
    public String getWebServiceUrl(UrlType serviceGroup) {
        String urlLeg = null;
        // Only the Interconnect group yields a URL, looked up by patient index; every other group
        // returns null.
        if (serviceGroup == UrlType.Interconnect) {
            urlLeg = MyChartManager.getUrlForWebServices(getPatientIndex());
        }
        return urlLeg;
    }

    /**
     * @return True if the patient is admitted.
     */
    @Override
    public boolean isAdmitted() {
        return admitted;
    }

    /**
     * @return True if the patient is enrolled in Care Companion.
     */
    @Override
    public boolean isCareCompanionEnrolled() {
        return careCompanionEnrolled;
    }

    /**
     * @return true if the patient is currently an ED patient.
     */
    @Override
    public boolean isInED() {
        return inED;
    }

    public Set<String> getEnabledFeatures() {
        return enabledFeatures;
    }

    @Override
    public String toString() {
        // Builds an XML-like dump of the account id, home URL, name, status and both feature sets;
        // all other fields are left out.
        String toStringValue = "<AccountID>" + accountId + "</AccountID>\n" +
                "<HomeURL>" + homeUrl + "</HomeURL>\n" +
                "<Name>" + name + "</Name>\n" +
                "<Status>" + status + "</Status>\n" +
                "<DisabledFeatures>\n";

        for (String feature : disabledFeatures) {
            toStringValue += "\t<Feature>" + feature + "</Feature>\n";
        }

        toStringValue += "</DisabledFeatures>\n" +
                "<EnabledFeatures>\n";
        for (String feature : enabledFeatures) {
            toStringValue += "\t<Feature>" + feature + "</Feature>\n";
        }

        toStringValue += "</EnabledFeatures>";
        return toStringValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PatientAccess)) {
            return false;
        }
        PatientAccess patientAccess = (PatientAccess) o;
        // Two different instances are equal only when both account ids are non-null and match, so
        // an instance with a null id equals nothing but itself.
        return patientAccess.getAccountId() != null && getAccountId() != null && patientAccess.getAccountId().equals(getAccountId());
    }

    @Override
    public int hashCode() {
        // Adds 403 to the account id's hash, which gives 403 for a null id; equal objects share an
        // id and therefore share a hash.
        int result = getAccountId() == null ? 0 : getAccountId().hashCode();
        result += 403;
        return result;
    }

    @Override
    public String getIdentifier() {
        return getWPRID();
    }

    @Override
    public List<? extends IPEAlert> getAlerts() {
        return AlertManager.getInstance().getAlerts(this);
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Moves past the opening tag and then walks events until endTag closes. Only start tags
        // are examined, and unknown element names are skipped.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Element names are lower-cased so matching ignores the server's casing.
                String name = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp));
                switch (name) {
                    case "accountid":
                        accountId = xpp.nextText();
                        break;
                    case "disabledfeatures":
                        // A new set replaces any earlier one rather than merging with it.
                        disabledFeatures = new HashSet <>();
                        eventType = parseFeatureSet(xpp, eventType, disabledFeatures, "DisabledFeatures");
                        break;
                    case "enabledfeatures":
                        enabledFeatures = new HashSet <>();
                        eventType = parseFeatureSet(xpp, eventType, enabledFeatures, "EnabledFeatures");
                        break;
                    case "homeurl":
                        homeUrl = xpp.nextText();
                        break;
                    case "isadmitted":
                        admitted = Boolean.valueOf(xpp.nextText());
                        break;
                    case "iscarecompanionenrolled":
                        this.careCompanionEnrolled = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isined":
                        inED = Boolean.valueOf(xpp.nextText());
                        break;
                    case "name":
                        this.name = xpp.nextText();
                        break;
                    case "legalname":
                        this.legalName = xpp.nextText();
                        break;
                    case "needsdatafromhomedeployment":
                        needsDataFromHomeDeployment = Boolean.valueOf(xpp.nextText());
                        break;
                    case "status":
                        // An empty status, or one that fromValue rejects with an exception, falls
                        // back to ACTIVE.
                        String statusStr = xpp.nextText();
                        if (!TextFormatter.isNullOrEmpty(statusStr)) {
                            try {
                                status = AccessStatus.fromValue(statusStr);
                            } catch (Exception e) {
                                status = AccessStatus.ACTIVE;
                            }
                        } else {
                            status = AccessStatus.ACTIVE;
                        }
                        break;
                    case "tilldate":
                        tillDate = xpp.nextText();
                        break;
                    case "tilldateiso":
                        tillDateValue = DateUtil.parseDate(xpp.nextText(), DateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "displayname":
                        // HTML is stripped from the display name before it is stored as the
                        // nickname.
                        nickname = TextFormatter.stripHtml(xpp.nextText());
                        break;
                    case "photo":
                        //Patient picture
                        photoBase64 = xpp.nextText();
                        // The stored photo preference is cleared under a key built from accountId,
                        // so AccountID must appear before Photo in the document.
                        if (!StringUtils.isNullOrWhiteSpace(photoBase64)) {
                            cachePhotoFromBase64();
                        }
                        break;
                    case "allowedserviceareas":
                        // Strings are appended to the existing list rather than to a fresh one.
                        XmlUtils.readStrings(xpp, eventType, allowedServiceAreas, "allowedserviceareas");
                        break;
                    case "nowcontextid":
                        this.nowContextId = xpp.nextText();
                        break;
                    case "isselfproxy":
                        this.selfProxy = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "colorindex":
                        this.colorIndex = Integer.valueOf(xpp.nextText());
                        break;
                    default:
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    /**
     * parse feature sets -> account disabled/enabled
     */
    public final int parseFeatureSet(XmlPullParser xpp, int eventType, Set<String> set, String endTag) throws XmlPullParserException, IOException {
        // Reads the strings into set and returns the eventType that was passed in, unchanged.
        XmlUtils.readStrings(xpp, eventType, set, endTag);
        return eventType;
    }

    @Override
    public void updatePhoto(Bitmap bmp) {

        this.cachedPhoto = bmp;
        // Clearing photoBase64 keeps loadPhoto from decoding the old data again; photoUri is left
        // as is, so a set URI is still loaded.
        if (bmp == null) {
            //If bitmap set to null, setting photoBase64 to "" will prevent it from trying to recreate the bitmap
            photoBase64 = "";
        }
    }

    @Override
    public void updateNickname(String updatedNickname) {
        this.nickname = updatedNickname;
    }

    @Override
    public void updateColorIndex(int newIndex) {
        this.colorIndex = newIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(homeUrl);
        dest.writeString(name);
        dest.writeString(legalName);
        dest.writeString(tillDate);
        // -1 stands for no parsed date; the Parcel constructor checks for it.
        dest.writeLong((tillDateValue == null) ? -1 : tillDateValue.getTime());
        // A null status is written as ACTIVE, and the name form is what valueOf reads back.
        dest.writeString((status == null) ? AccessStatus.ACTIVE.name() : status.name());
        dest.writeStringArray(enabledFeatures.toArray(new String[enabledFeatures.size()]));
        dest.writeStringArray(disabledFeatures.toArray(new String[disabledFeatures.size()]));
        dest.writeString(nickname);
        dest.writeInt(patientIndex);
        // A null URI is written as an empty string, which the reader turns back into null.
        dest.writeString((photoUri == null) ? "" : photoUri.toString());
        dest.writeStringList(allowedServiceAreas);
        // The order must match the indices the Parcel constructor reads: admitted,
        // needsDataFromHomeDeployment, selfProxy, inED, careCompanionEnrolled.
        dest.writeBooleanArray(new boolean[]{admitted, needsDataFromHomeDeployment, selfProxy, inED, careCompanionEnrolled});
        dest.writeString(nowContextId);
        // A null secondaryId is written as an empty string, so it comes back empty rather than
        // null.
        dest.writeString((secondaryId != null) ? secondaryId : "");
        dest.writeInt(colorIndex);
    }

    /**
     * Lets the platform rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<PatientAccess> CREATOR = new Parcelable.Creator<PatientAccess>() {
        @Override
        public PatientAccess createFromParcel(Parcel in) {
            return new PatientAccess(in);
        }

        @Override
        public PatientAccess[] newArray(int size) {
            return new PatientAccess[size];
        }
    };

}
