/*
 * Holds the account and session data returned by a login and presents it through the user
 * interfaces it implements. The data arrives either through the constructor, which copies it from
 * the newer authentication model, or through readXml, which fills the same fields from an XML
 * element. writeToParcel flattens most fields in a fixed order. The person-facing methods (color,
 * name, nickname, photo) hand off to the patient record from Session when isPatient is true, and
 * otherwise use this object's own fields and branding lookups. Tokens, device ID, app ID and
 * service URL come from shared static helpers, not from fields here. Both ways of filling the
 * object also push education contexts into the shared InlineEducationContextProvider instance.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse.TicketEncryptionMethod;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.api.user.IWPUser;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TicketEncryptionUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.ServiceRequest;

import epic.mychart.android.library.utilities.IdleTimer;
import epic.mychart.android.library.utilities.CacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Mutable data holder with public fields. The constructor, readXml and the setters can all write
 * them, so later calls overwrite earlier values without any locking.
 */
public class AuthenticateResponse implements IParcelable, IWPUser, IPEUser {
    /**
     * Initial capacity 200 lets about 150 codes fit before the set resizes at HashSet's default
     * 0.75 load factor. The field is final, so readXml clears and refills this same instance, and
     * callers holding the set from getDisabledFeatures2 see the new contents.
     */
    public final Set<String> disabledFeatures = new HashSet<>(200);
    /**
     * Security-point codes checked by hasSecurityPoint. That method upper-cases its argument
     * before the lookup, so only codes stored here in upper case can match.
     */
    public final Set<String> enabledFeatures = new HashSet<>(200);

    /**
     * May be null. getAccountId turns null into an empty string, but getIdentifier returns it as
     * is.
     */
    public String accountId;
    public String homeUrl;
    /**
     * Defaults to true, so an object built with the no-argument constructor, or from XML with no
     * ispatient element, routes color, name and photo lookups to Session's patient record.
     */
    public boolean isPatient = true;

    public String name;
    public String legalName;
    public String nowContextId;
    /**
     * Base64 image text that decodePhoto turns into a Bitmap the first time it is needed.
     * updatePhoto sets it to "" when the photo is removed.
     */
    public String photoBase64 = "";
    public String displayName;
    /**
     * Index into the server branding's person colors. getColor and getTextColor use it before
     * falling back to a per-person color.
     */
    public int colorIndex;

    public String showTerms;
    /**
     * Memo for decodePhoto. Once it is set, photoBase64 is no longer decoded. updatePhoto writes
     * it directly.
     */
    public Bitmap cachedPhoto;
    public AuthenticationService.LoginResult loginResult;

    public String ticket;
    /**
     * readXml stores these two timeouts in milliseconds, converted from a count of minutes in the
     * XML. The constructor copies the model's values without converting them.
     */
    public long ticketTimeout;
    public long deviceTimeout;
    public boolean readOnlyServer;
    public boolean usingBluetoothBeacons;
    public boolean admitted;
    public boolean inED;
    public boolean allowRxRefill;
    public boolean showNonProductionWarning;
    public boolean cachedLocally;

    /**
     * Each of these longs is stored, parcelled and copied exactly as received. This class never
     * tests bits in them. The nested Available…Features enums give single-bit values for the 2014
     * through 2021 masks.
     */
    public long available2011Features;
    public long available2012Features;
    public long available2013Features;
    public long available2014Features;
    public long available2015Features;
    public long available2016Features;
    public long available2017Features;
    public long available2018Features;
    public long available2019Features;
    public long available2020Features;
    public long available2021Features;

    public TicketEncryptionMethod ticketEncryptionMethod;
    public TwoFactorAuthenticationStatus twoFactorStatus;
    public String twoFactorAllowedDestinations;
    public String maskedEmail;
    public String maskedPhone;
    public boolean allowTrustedDevices;
    public CommunityUtil.CommunityConsentStatus communityConsentStatus = CommunityUtil.CommunityConsentStatus.NoStatus;
    public boolean finlandEnv;
    public boolean careCompanionEnrolled;
    public ArrayList<String> allowedServiceAreas = new ArrayList<>();
    public ArrayList<String> allowedHosts = new ArrayList<>();
    public String brandingConfigurationUrl;
    public boolean canRedirectToPasswordReset;
    public boolean maxPasswordResetTriesReached;
    public String authUsername;
    public String ssoUsername;
    public String bannerLogoFileName;

    @Override
    @NonNull
    public String getAccountId() {
        // Never returns null: an unset ID comes back as "", as the @NonNull contract requires.
        return (accountId == null) ? "" : accountId;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public boolean isPatient() {
        return isPatient;
    }


    @Override
    public String getName() {
        return name;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getNowContextId() { return nowContextId; }

    public String getShowTerms() {
        return showTerms;
    }

    public AuthenticationService.LoginResult getLoginResult() {
        return loginResult;
    }

    public String getTicket() { return ticket; }

    public final void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public long getTicketTimeout() {
        return ticketTimeout;
    }

    public long getDeviceTimeout() {
        return deviceTimeout;
    }

    public boolean isReadOnlyServer() {
        return readOnlyServer;
    }

    public final void setReadOnlyServer(boolean readOnlyServer) {
        this.readOnlyServer = readOnlyServer;
    }

    public boolean isUsingBluetoothBeacons() {
        return usingBluetoothBeacons;
    }

    public boolean isAdmitted() { return admitted; }

    public boolean isInED() {
        return inED;
    }

    public boolean isShowNonProductionWarning() {
        return showNonProductionWarning;
    }

    public boolean isAllowRxRefill() {
        return allowRxRefill;
    }

    public long getAvailable2011Features() {
        return available2011Features;
    }

    public final void setAvailable2011Features(long available2011Features) {
        this.available2011Features = available2011Features;
    }

    public long getAvailable2012Features() {
        return available2012Features;
    }

    public final void setAvailable2012Features(long available2012Features) {
        this.available2012Features = available2012Features;
    }

    public long getAvailable2013Features() {
        return available2013Features;
    }

    public final void setAvailable2013Features(long available2013Features) {
        this.available2013Features = available2013Features;
    }

    public long getAvailable2014Features() {
        return available2014Features;
    }

    public final void setAvailable2014Features(long available2014Features) {
        this.available2014Features = available2014Features;
    }

    public long getAvailable2015Features() {
        return available2015Features;
    }

    public final void setAvailable2015Features(long available2015Features) {
        this.available2015Features = available2015Features;
    }

    public long getAvailable2016Features() {
        return available2016Features;
    }

    public final void setAvailable2016Features(long available2016Features) {
        this.available2016Features = available2016Features;
    }

    public long getAvailable2017Features() {
        return available2017Features;
    }

    public final void setAvailable2017Features(long available2017Features) {
        this.available2017Features = available2017Features;
    }

    public long getAvailable2018Features() {
        return available2018Features;
    }

    public final void setAvailable2018Features(long available2018Features) {
        this.available2018Features = available2018Features;
    }

    public long getAvailable2019Features() {
        return available2019Features;
    }

    public final void setAvailable2019Features(long available2019Features) {
        this.available2019Features = available2019Features;
    }

    public long getAvailable2020Features() {
        return available2020Features;
    }

    public final void setAvailable2020Features(long available2020Features) {
        this.available2020Features = available2020Features;
    }

    public long getAvailable2021Features() {
        return available2021Features;
    }

    public final void setAvailable2021Features(long available2021Features) {
        this.available2021Features = available2021Features;
    }

    public TicketEncryptionMethod getTicketEncryptionMethod() {
        return ticketEncryptionMethod;
    }

    public final void setTicketEncryptionMethod(TicketEncryptionMethod ticketEncryptionMethod) {
        this.ticketEncryptionMethod = ticketEncryptionMethod;
    }

    public TwoFactorAuthenticationStatus getTwoFactorStatus() {
        return this.twoFactorStatus;
    }

    public String getTwoFactorAllowedDestinations() {
        return twoFactorAllowedDestinations;
    }


    /**
     * Query if the MyChart application is allowed to trust the current device.
     *
     * @return True if the MyChart application is allowed to trust the current device.
     */
    public boolean isAllowTrustedDevices() {
        return allowTrustedDevices;
    }

    /**
     * Get the masked email on the patient's account, if they have one
     *
     * @return A string indicating the email address on the patient's account
     */
    @Nullable
    public String getMaskedEmail() {
        return maskedEmail;
    }

    /**
     * Get the masked phone number on the patient's account, if they have one
     *
     * @return A string indicating the phone number on the patient's account
     */
    @Nullable
    public String getMaskedPhone() {
        return maskedPhone;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller alter this object's feature
     * list.
     */
    public Set<String> getDisabledFeatures2() {
        return disabledFeatures;
    }

    public Set<String> getEnabledFeatures2() {
        return enabledFeatures;
    }

    public ArrayList<String> getAllowedServiceAreas() {
        return allowedServiceAreas;
    }

    public ArrayList<String> getAllowedHosts() {
        return allowedHosts;
    }

    public String getBrandingConfigurationUrl() {
        return brandingConfigurationUrl;
    }

    public String getPhotoBase64() {
        return photoBase64;
    }

    public boolean isCachedLocally() {
        return cachedLocally;
    }

    public void setCachedLocally(boolean cachedLocally) {
        this.cachedLocally = cachedLocally;
    }

    public boolean isFinlandEnv() {
        return finlandEnv;
    }


    public String getAuthUsername() {
        return authUsername;
    }

    @Override
    public String getUsername() {
        return authUsername;
    }

    public CommunityUtil.CommunityConsentStatus getCommunityConsentStatus() {
        return communityConsentStatus;
    }

    public boolean isCareCompanionEnrolled() { return careCompanionEnrolled; }

    public int getColorIndex() {
        return colorIndex;
    }

    public boolean canRedirectToPasswordReset() {
        return canRedirectToPasswordReset;
    }

    public boolean isMaxPasswordResetTriesReached() {
        return maxPasswordResetTriesReached;
    }

    /**
     * Get the SSO username kept for the cache
     *
     * @return The username
     */
    public String getSsoUsername() {
        return ssoUsername;
    }

    public String getBannerLogoFileName() { return bannerLogoFileName; }

    /**
     * A login is fully authenticated when it ended in Success (not, e.g., an expired password).
     */
    public boolean isFullyAuthenticated() {
        return loginResult == AuthenticationService.LoginResult.Success;
    }

    /**
     * Billing needs a fully authenticated login; the billing features' own security is checked by the callers.
     */
    public boolean hasBillingAccess() {
        return isFullyAuthenticated();
    }

    /**
     * Prefers legalName, unless it is null or only whitespace. For example, legalName "  " with
     * name "Sam" returns "Sam".
     */
    public String getPreferredName() {
        if (!StringUtils.isNullOrWhiteSpace(legalName)) {
            return legalName;
        } else {
            return name;
        }
    }

    public void decryptTicket() {
        setTicket(TicketEncryptionUtil.encryptTicket(getTicket(), getTicketEncryptionMethod()));
    }

    public AuthenticateResponse() {
    }

    /**
     * Copies a login result from the newer authentication model into this class's fields. Feature
     * sets and list fields are added to the existing (empty) collections. Enum-valued fields are
     * converted through name or numeric value. cachedLocally is forced to false.
     */
    public AuthenticateResponse(com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse authenticateResponse) {
        // Feature information may be absent. Both the sets and allowRxRefill are then left at
        // their defaults (empty, false).
        if (authenticateResponse.getFeatureInformation() != null) {
            if (authenticateResponse.getFeatureInformation().getDisabledFeatures() != null) {
                this.disabledFeatures.addAll(authenticateResponse.getFeatureInformation().getDisabledFeatures());
            }
            if (authenticateResponse.getFeatureInformation().getEnabledFeatures() != null) {
                this.enabledFeatures.addAll(authenticateResponse.getFeatureInformation().getEnabledFeatures());
            }
        }
        this.accountId = authenticateResponse.getAccountID();
        this.homeUrl = authenticateResponse.getHomeUrl();
        this.name = authenticateResponse.getName();
        this.legalName = authenticateResponse.getLegalName();
        // Stores the model's show-terms enum by its constant name. readXml instead stores whatever
        // text the XML element holds.
        this.showTerms = authenticateResponse.getShowTerms().name();
        // The model's status is translated by LoginResult.fromNewAuth. isFullyAuthenticated
        // compares the result against Success.
        this.loginResult = AuthenticationService.LoginResult.fromNewAuth(authenticateResponse.getStatus());
        this.ticket = authenticateResponse.getTicket();
        this.ticketTimeout = authenticateResponse.getTicketTimeout();
        this.deviceTimeout = authenticateResponse.getDeviceTimeout();
        this.isPatient = authenticateResponse.isPatient();
        this.readOnlyServer = authenticateResponse.isReadOnlyServer();
        this.admitted = authenticateResponse.isAdmitted();
        this.inED = authenticateResponse.isInED();
        if (authenticateResponse.getFeatureInformation() != null) {
            this.allowRxRefill = authenticateResponse.getFeatureInformation().isAllowRxRefill();
        }
        this.showNonProductionWarning = authenticateResponse.isShowNonProductionWarning();
        this.available2011Features = authenticateResponse.getAvailable2011Features();
        this.available2012Features = authenticateResponse.getAvailable2012Features();
        this.available2013Features = authenticateResponse.getAvailable2013Features();
        this.available2014Features = authenticateResponse.getAvailable2014Features();
        this.available2015Features = authenticateResponse.getAvailable2015Features();
        this.available2016Features = authenticateResponse.getAvailable2016Features();
        this.available2017Features = authenticateResponse.getAvailable2017Features();
        this.available2018Features = authenticateResponse.getAvailable2018Features();
        this.available2019Features = authenticateResponse.getAvailable2019Features();
        this.available2020Features = authenticateResponse.getAvailable2020Features();
        this.available2021Features = authenticateResponse.getAvailable2021Features();
        this.cachedLocally = false;
        this.ticketEncryptionMethod = authenticateResponse.getMethod();
        // Maps through the status's integer value. A number with no matching constant becomes
        // Unknown (see getEnum).
        this.twoFactorStatus = TwoFactorAuthenticationStatus.getEnum(authenticateResponse.getTwoFactorStatus().getValue());
        this.twoFactorAllowedDestinations = authenticateResponse.getTwoFactorAllowedDestinations();
        this.allowTrustedDevices = authenticateResponse.isAllowTrustedDevices();
        this.maskedEmail = authenticateResponse.getMaskedEmail();
        this.maskedPhone = authenticateResponse.getMaskedPhone();
        this.displayName = authenticateResponse.getDisplayName();
        // Consent status is converted through CommunityConsentStatus.getEnum, replacing the
        // NoStatus default given at the field.
        this.communityConsentStatus = CommunityUtil.CommunityConsentStatus.getEnum(authenticateResponse.getCommunityConsentStatus());
        this.finlandEnv = authenticateResponse.isFinlandEnv();
        // The model hands over arrays. A null array leaves the list empty instead of adding
        // nothing through a null.
        if (authenticateResponse.getAllowedServiceAreas() != null) {
            this.allowedServiceAreas.addAll(Arrays.asList(authenticateResponse.getAllowedServiceAreas()));
        }
        this.nowContextId = authenticateResponse.getNowContextID();
        if (authenticateResponse.getAllowedHosts() != null) {
            this.allowedHosts.addAll(Arrays.asList(authenticateResponse.getAllowedHosts()));
        }
        this.ssoUsername = authenticateResponse.getSsoUsernameForCache();
        this.careCompanionEnrolled = authenticateResponse.isCareCompanionEnrolled();
        this.brandingConfigurationUrl = authenticateResponse.getMyChartBrandingConfigurationUrl();
        this.photoBase64 = authenticateResponse.getPhotoBase64();
        this.colorIndex = authenticateResponse.getColorIndex();
        this.canRedirectToPasswordReset = authenticateResponse.canRedirectToPasswordReset();
        this.maxPasswordResetTriesReached = authenticateResponse.isMaxPasswordResetTriesReached();
        this.usingBluetoothBeacons = authenticateResponse.isUsingBluetoothBeacons();
        this.authUsername = authenticateResponse.getAuthUsername();
        this.bannerLogoFileName = authenticateResponse.getBannerLogoFileName();
        // The shared provider is always called: with this response's flags, or with an empty list
        // when there are none. That way the provider is never left without contexts from this
        // login.
        if (authenticateResponse.getEducationContentSourceFlags() != null) {
            InlineEducationContextProvider.getInlineEducationContextProviderInstance().setAvailableContexts(Arrays.asList(authenticateResponse.getEducationContentSourceFlags()));
        } else {
            InlineEducationContextProvider.getInlineEducationContextProviderInstance().setAvailableContexts(new ArrayList<String>());
        }
    }

    /**
     * Two-factor states keyed by the integer the server sends. getEnum resolves a number, and
     * readXml also accepts the constant name.
     */
    public enum TwoFactorAuthenticationStatus {
        Unknown(0),
        CodeSent(1),
        NotRequired(2),
        NoDestinations(3),
        InvalidDestination(4),
        Disabled(5),
        MustChooseDestination(6),
        CouldNotObtainLock(7),
        EnrollmentRequired(8);

        private final int _value;

        private TwoFactorAuthenticationStatus(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Linear search over all nine constants. Any number not listed, such as 9 or -1, yields
         * Unknown rather than null or an exception.
         */
        public static TwoFactorAuthenticationStatus getEnum(int intValue) {
            for (TwoFactorAuthenticationStatus status : values()) {
                if (status.getValue() == intValue) {
                    return status;
                }
            }
            return Unknown;
        }
    }


    /**
     * Values here are single bits written as products. For example, 1024*16L is 16384 (bit 14) and
     * 1024*512 is 524288 (bit 19). Mixing int and long factors still yields the right long,
     * because every product fits in an int.
     */
    public enum Available2017Features {
        MESSAGE_VIEWERS(2),
        GEOLOCATION_SIGNIN(4),
        VISIT_GUIDE(8),
        APPOINTMENT_FDI_LINKS(16),
        H2G_ENABLED(32),
        PASSWORD_SERVICES(64),
        EXTERNALBILLINGPAGE(128),
        CARETEAM_SCHEDULING(256),
        PATIENT_ESTIMATES(512),
        MARK_HMTOPIC_COMPLETE(2048),
        MED_LEVEL_COMMENTS(1024*4),
        MYC3_PERSONALIZATION(1024*8),
        TODO(1024*16L),
        EVISIT(1L*1024*32L),
        CAMPAIGNS(1L*1024*64L),
        SHARE_EVERYWHERE(1L*1024*128L),
        GOOGLE_FIT(1L*1024*256L),
        TICKET_SCHEDULING(1024*512);

        /**
         * Public and non-final, so the bit a constant reports can be reassigned at run time.
         * getValue returns whatever is stored.
         */
        public long _value;

        private Available2017Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    /**
     * Bits 1 through 1024, with 64 and 128 unused by any constant. Each value is one power of two.
     */
    public enum Available2016Features {
        PUSH_NOTIFICATIONS(1),
        CLINICAL_INFO(2),
        PREFERENCES_EDIT(4),
        ALERTS(8),
        SPLIT_MESSAGES(16),
        TEST_RESULTS_LIST(32),
        PROVIDER_PHOTOS(256),
        GET_PREFERENCES(512),
        PATIENT_FRIENDLY_NAME(1024);

        public long _value;

        private Available2016Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    public enum Available2015Features {
        MobileOptimizedWeb(1),
        CheckMessageReply(2),
        NonPatientBilling(4);

        public long _value;

        private Available2015Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    /**
     * Bits 1 through 32, one per constant, for the 2014 feature mask.
     */
    public enum Available2014Features {
        /**
         * Whether patients are allowed to view custom features.
         */
        CustomFeatures(1),

        /**
         * Whether patients are allowed to enter flowsheet data.
         */
        PatientEnteredFlowsheets(2),
        /**
         *  Get Medications security point
         */
        GetMedications(4),

        AutoWaitList(8),

        /**
         * Is insurance end point have been enabled
         */
        Insurance(16),

        /**
         * Is multi row support has been enabled for google fit.
         */
        GoogleFitMultiRow(32);

        public long _value;

        private Available2014Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    /**
     * Bits are written as shifts; bits 11 and 13 have no constant. The int shifts stay below bit
     * 31, so the widening to long keeps them positive. For example, 1 << 25 is 33554432.
     */
    public enum Available2018Features {
        LOGOUT(1),
        SENT_MESSAGES(1 << 1),
        MO_BILLING(1 << 2),
        COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS(1 << 3),
        MYC3_NOTIFICATION_SETTINGS(1 << 4),
        ON_MY_WAY(1 << 5),
        MO_SYMPTOMCHECKER(1 << 6),
        RECENT_ENCOUNTER_ALERT(1 << 7),
        MO_LETTERS(1 << 8),
        WEB_ONLY_ALERT_JUMP(1 << 9),
        TREATMENT_TEAM(1 << 10),
        EDUCATION(1 << 12),
        HAPPENING_SOON(1 << 14),
        NEW_EMAIL_VALIDATE_API(1 << 15),
        PHARMACY_FILTERING(1 << 16),
        ENCOUNTER_PROBLEM_LIST(1 << 17),
        NPP_MOBILE_OPTIMIZED_JUMP(1 << 18),
        ENCOUNTERSPECIFIC_MEDICATIONS(1 << 19),
        ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD(1 << 20),
        XORG_TELEHEALTH(1 << 21),
        MO_HAPPYTOGETHER(1 << 22),
        MO_PREMIUM_BILLING(1 << 23),
        MO_DIRECT_URL(1 << 24),
        MYCVC_TIMEZONE_CUSTOMIZATION(1 << 25);

        public long _value;

        private Available2018Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    /**
     * Long shifts from bit 0 to bit 22; bit 15 has no constant.
     */
    public enum Available2019Features {
        SCREENINGS(1L),
        HomePage(1L << 1),
        TwoFactorOptIn(1L << 2),
        MO_DOCUMENT_CENTER(1L << 3),
        MO_MEDICATIONS(1L << 4),
        HMScheduling(1L << 5),
        CUSTOMER_SERVICE_MESSAGES(1L << 6),
        PANEL_APPOINTMENTS(1L << 7),
        Patient_Created_Task(1L << 8),
        PushNotificationDeepLink(1L << 9),
        TODO_PROGRESS(1L << 10),
        NewCommunityConnectionAlert(1L << 11),
        H2GActions(1L << 12),
        MYC3_TASK_TYPE_NOTIFICATIONS(1L << 13),
        H2GPPR2D2(1L << 14),
        UPCOMING_ED_VISITS(1L << 16),
        TREATMENT_TEAM(1L << 17),
        GENERIC_MO_JUMP(1L << 18),
        PAST_ADMISSIONS(1L << 19),
        H2GAffiliateBranding(1L << 20),
        H2GPP_ASYN_LOADING(1L << 21),
        UseHomePage(1L << 22);

        public long _value;

        private Available2019Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    /**
     * Constants are not declared in bit order: BRANDING_PATHS_LOOKUP (bit 7) comes before
     * MO_TO_DO_CHANGE_DETAILS (bit 5). Use getValue, never ordinal(), to get a constant's bit.
     */
    public enum Available2020Features {
        MO_MESSAGES (1L),
        MO_SHORTCUT_PERSONALIZATION (1L << 1),
        EXPLORE_MORE_AUDITING (1L << 2),
        COVID_STATUS (1L << 3),
        MO_CONTACT_VERIFICATION (1L << 4),
        BRANDING_PATHS_LOOKUP (1L << 7),
        MO_TO_DO_CHANGE_DETAILS (1L << 5),
        TO_DO_PERSISTENT_QUESTIONNAIRES (1L << 9);

        public long _value;

        private Available2020Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    /**
     * Bits skip 1, 2, 7, 14, 17 and 21. Each constant still holds exactly one bit.
     */
    public enum Available2021Features {
        TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS (1L),
        UPCOMING_ORDERS (1L << 3),
        HP_REMOVE_FUN_ICONS (1L << 4),
        HOW_TO_VIDEOS (1L << 5),
        MO_PERSONAL_INFORMATION (1L << 6),
        MO_TO_DO (1L << 8),
        MO_IMMUNIZATIONS (1L << 9),
        MO_EDUCATION (1L << 10),
        COVID_PDF (1L << 11),
        PRELOGIN_COVID (1L << 12),
        EMMI_EDUCATION (1L << 13),
        COVID_REGISTRY_QUERY (1L << 15),
        HOME_PAGE_MENU_AUDIT (1L << 16),
        COVID_VACCINE_RECONCILIATION (1L << 18),
        COVID_STATUS_ALWAYS_ON (1L << 19),
        COVID_TEST_RESULTS (1L << 20),
        COVID_CREDENTIALS_HOW_TO_VIDEO (1L << 22);

        public long _value;

        private Available2021Features(long flag) {
            _value = flag;
        }

        public long getValue() {
            return _value;
        }
    }

    /**
     * A patient user takes the patient record's color. Otherwise the branding color for colorIndex
     * is used, and a result of 0 is taken to mean no color for that index, which triggers the
     * per-person lookup. This needs Session to have a server with branding.
     */
    @Override
    public int getColor(Context context) {
        IPEPerson patient = getPatient();
        if (patient != null) {
            return patient.getColor(context);
        }

        // Session.getServer() is called twice without a null check, so a session with no server
        // configured fails here.
        int color = Session.getServer().getBranding().getPersonColorByIndex(context, colorIndex);
        if (color == 0) {
            color = Session.getServer().getBranding().getPersonColorFor(context, this);
        }
        return color;
    }

    @Override
    public int getTextColor(Context context) {
        IPEPerson patient = getPatient();
        if (patient != null) {
            return patient.getTextColor(context);
        }

        int color = Session.getServer().getBranding().getPersonTextColorByIndex(context, colorIndex);
        if (color == 0) {
            color = Session.getServer().getBranding().getPersonTextColorFor(context, this);
        }
        return color;
    }

    /**
     * Fallback chain: the patient's full name, then name if it is not blank, then legalName, which
     * may itself be null.
     */
    @Override
    public String getFullname() {
        IPEPerson patient = getPatient();
        if (patient != null) {
            return patient.getFullname();
        }
        else if (!StringUtils.isNullOrWhiteSpace(getName())) {
            return getName();
        }
        else {
            return getLegalName();
        }
    }

    @Override
    public String getLocaleString() {
        return LocaleUtil.getDefaultLocaleTag();
    }

    /**
     * Only the one token type returns a value, read from ServiceRequest. Any other type gets null.
     */
    @Override
    public String getToken(TokenType type) {
        if (type == TokenType.MyChart) {
            return ServiceRequest.getAuthToken();
        }
        return null;
    }

    @Override
    public String getAppID() {
        return MyChartManager.getAppId();
    }

    /**
     * Unlike getAccountId, this can return null when no account ID was set.
     */
    @Override
    public String getIdentifier() {
        return accountId;
    }

    @Override
    public String getNickname() {
        // Passes a null context and no capitalization. In the non-patient path the context is not
        // used, so null is fine there.
        return getNickname(null, false);
    }

    @Override
    public Bitmap getPhoto(Context context) {
        // Passes true, so a non-patient user gets the initials-style image, not the raw decoded
        // photo.
        return getPhoto(context, true);
    }

    @Override
    public String getDeviceID() {
        return DeviceStore.getDeviceId();
    }

    @Override
    public String getWebServiceUrl(UrlType type) {
        if (type == UrlType.Interconnect) {
            return MyChartManager.getUrlForWebServices();
        }
        return null;
    }

    /**
     * Always reads the first patient-access slot (index 0) from Session. A non-patient user never
     * has a patient, so every person method then uses this object's own fields.
     */
    @Override
    public IPEPatient getPatient() {
        return isPatient() ? Session.getPatientAccess(0) : null;
    }

    /**
     * Stores the token in Session, not in the ticket field, and clears the page cache. A null or
     * whitespace token returns early, so neither the stored ticket nor the cache changes.
     */
    @Override
    public void setToken(@Nullable String token, TokenType type) {
        if (StringUtils.isNullOrWhiteSpace(token)) {
            return;
        }

        // With no selected method in Session the raw token is stored. Otherwise the selected
        // method string is parsed as an integer, mapped to an encryption method, and the token is
        // stored encrypted with it.
        Session.put("keep_sTicket",
                TextFormatter.isNullOrEmpty(Session.getSelectedMethod()) ? token :
                        TicketEncryptionUtil.encryptTicket(token, TicketEncryptionMethod.getEnum(Integer.valueOf(Session.getSelectedMethod()))));

        // Clearing happens only after a non-blank token was stored.
        CacheHelper.clearPageCache();
    }

    /**
     * Replaces the memoized photo.
     */
    @Override
    public void updatePhoto(@Nullable Bitmap bitmap) {
        cachedPhoto = bitmap;
        // Clearing the Base64 text as well stops decodePhoto from rebuilding the old image the
        // next time it is called.
        if (cachedPhoto == null) {
            photoBase64 = "";
        }
    }

    @Override
    public void updateColorIndex(int newColorIndex) {
        colorIndex = newColorIndex;
    }

    @Override
    public void updateNickname(@Nullable String newDisplayName) {
        displayName = newDisplayName;
    }

    /**
     * A patient's nickname comes from the patient record. Otherwise displayName is used, and when
     * it is blank the fallback is getFullname. The context and capitalized flag affect only the
     * patient path.
     */
    @Override
    public String getNickname(@Nullable Context context, boolean capitalized) {
        String nickname;
        IPEPerson patient = getPatient();
        if (patient != null) {
            nickname = patient.getNickname(context, capitalized);
        }
        else {
            nickname = displayName;
            if (StringUtils.isNullOrWhiteSpace(nickname)) {
                nickname = getFullname();
            }
        }
        return nickname;
    }

    /**
     * Three paths: the patient record's photo; an initials image when grayscale is true; or the
     * decoded photo alone when grayscale is false. In that last case the result may be null.
     */
    @Override
    public Bitmap getPhoto(Context context, boolean grayscale) {
        Bitmap bitmap;
        IPEPerson patient = getPatient();
        if (patient != null) {
            bitmap = patient.getPhoto(context, grayscale);
        }
        else if (grayscale) {
            // The initials image is 150dp square, converted to pixels for the device. For example,
            // a 2.0 density gives 300 pixels.
            int photoSize = (int)UiUtil.convertDPtoPX(context, 150);
            bitmap = UiUtil.getImageWithInitials(context, decodePhoto(), getColor(context), getNickname(), photoSize);
        }
        else {
            bitmap = decodePhoto();
        }
        return bitmap;
    }

    /**
     * Decodes photoBase64 once and memoizes the result in cachedPhoto. Null or empty text returns
     * null and leaves the cache empty.
     */
    public final Bitmap decodePhoto() {
        if (cachedPhoto != null) {
            return cachedPhoto;
        }

        // Base64.decode throws IllegalArgumentException on malformed text. BitmapFactory returns
        // null for bytes it cannot decode, which leaves cachedPhoto null, so the decode is tried
        // again on the next call.
        if (!TextFormatter.isNullOrEmpty(photoBase64)) {
            byte[] myEncodeByte = Base64.decode(photoBase64, Base64.DEFAULT);
            cachedPhoto = BitmapFactory.decodeByteArray(myEncodeByte, 0, myEncodeByte.length);
        }

        return cachedPhoto;
    }

    @Override
    public boolean isTimeout() {
        return IdleTimer.isTimedOut();
    }

    /**
     * Case-insensitive on the argument only: "billing" is upper-cased to "BILLING" before the set
     * lookup, so lower-case codes stored in enabledFeatures are never found.
     */
    @Override
    public boolean hasSecurityPoint(String securityCode) {
        return getEnabledFeatures2().contains(securityCode.toUpperCase());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order and with fixed types. Any reader must consume them in
     * exactly this sequence: each feature set as a count followed by an array, then strings,
     * longs, the encryption method name, eleven packed booleans, then the remaining strings, lists
     * and colorIndex.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(disabledFeatures.size());
        parcel.writeStringArray(disabledFeatures.toArray(new String[disabledFeatures.size()]));
        parcel.writeInt(enabledFeatures.size());
        parcel.writeStringArray(enabledFeatures.toArray(new String[enabledFeatures.size()]));
        parcel.writeString(accountId);
        parcel.writeString(homeUrl);
        parcel.writeString(name);
        parcel.writeString(legalName);
        parcel.writeString(showTerms);
        // loginResult and the ticket encryption method are written by their toString names, so
        // both must be set before parcelling.
        parcel.writeString(loginResult.toString());
        parcel.writeString(ticket);
        parcel.writeLong(ticketTimeout);
        parcel.writeLong(deviceTimeout);
        parcel.writeLong(available2011Features);
        parcel.writeLong(available2012Features);
        parcel.writeLong(available2013Features);
        parcel.writeLong(available2014Features);
        parcel.writeLong(available2015Features);
        parcel.writeLong(available2016Features);
        parcel.writeLong(available2017Features);
        parcel.writeLong(available2018Features);
        parcel.writeLong(available2019Features);
        parcel.writeLong(available2020Features);
        parcel.writeLong(available2021Features);
        parcel.writeString(getTicketEncryptionMethod().toString());
        // Packs the eleven flags into one array in this order. Reading them back relies on the
        // same positions, such as index 0 for isPatient and index 10 for usingBluetoothBeacons.
        parcel.writeBooleanArray(new boolean[]{isPatient, readOnlyServer, admitted, allowRxRefill, showNonProductionWarning, inED,
                finlandEnv, careCompanionEnrolled, canRedirectToPasswordReset, maxPasswordResetTriesReached, usingBluetoothBeacons});
        parcel.writeString(displayName);
        parcel.writeString(brandingConfigurationUrl);
        parcel.writeString(bannerLogoFileName);
        parcel.writeStringList(allowedServiceAreas);
        parcel.writeString(nowContextId);
        parcel.writeStringList(allowedHosts);
        parcel.writeInt(colorIndex);
    }

    /**
     * Reads children of the element named tag until XmlUtils reports the end of that element. Each
     * START_TAG's local name is lower-cased and matched, so element names are case-insensitive.
     * Names not listed are skipped without effect. Fields with no element keep their current
     * values.
     */
    @Override
    public void readXml(@NonNull XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        for (int type = parser.next(); XmlUtils.isInsideElement(parser, type, tag); type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                // Lower-casing means both "AccountID" and "accountid" reach the same case below.
                String name = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

                switch (name) {
                    case "accountid":
                        accountId = parser.nextText();
                        break;

                    case "homeurl":
                        homeUrl = parser.nextText();
                        break;

                    case "name":
                        this.name = parser.nextText();
                        break;

                    case "legalname":
                        this.legalName = parser.nextText();
                        break;

                    case "showterms":
                        showTerms = parser.nextText();
                        break;

                    // Empty text is treated as LoginServerError. Text that names no LoginResult
                    // constant makes valueOf throw, and the catch also lands on LoginServerError.
                    case "status":
                        try {
                            String status = parser.nextText();
                            if (TextFormatter.isNullOrEmpty(status)) {
                                status = AuthenticationService.LoginResult.LoginServerError.toString();
                            }
                            loginResult = AuthenticationService.LoginResult.valueOf(status);
                        }
                        catch (Exception e) {
                            loginResult = AuthenticationService.LoginResult.LoginServerError;
                        }
                        break;

                    case "ispatient":
                        // Boolean.parseBoolean gives true only for "true" in any letter case. "1",
                        // "yes" or an empty string give false, here and in the other boolean
                        // cases.
                        isPatient = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "readonlyserver":
                        // The catch covers a failure to read the element's text. parseBoolean
                        // itself never throws, and in that failure case the flag falls back to
                        // false.
                        try {
                            setReadOnlyServer(Boolean.parseBoolean(parser.nextText()));
                        }
                        catch (Exception e) {
                            setReadOnlyServer(false);
                        }
                        break;

                    case "isadmitted":
                        admitted = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "isined":
                        inED = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "allowrxrefill":
                        allowRxRefill = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "shownonproductionwarning":
                        showNonProductionWarning = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "tickettimeout":
                        try {
                            // The XML gives minutes, converted to milliseconds. For example, "20"
                            // becomes 20 * 60 * 1000 = 1,200,000.
                            ticketTimeout = Long.parseLong(parser.nextText()) * 60 * 1000;
                        }
                        catch (NumberFormatException e) {
                            // Ignore, ticketTimeout keeps its current value
                        }
                        break;

                    case "devicetimeout":
                        try {
                            deviceTimeout = Long.parseLong(parser.nextText()) * 60 * 1000;
                        }
                        catch (NumberFormatException e) {
                            // Ignore, deviceTimeout keeps its current value
                        }
                        break;

                    case "ticket":
                        ticket = parser.nextText();
                        break;

                    case "available2011features":
                        // Unlike the timeouts, these mask values are not guarded. Non-numeric text
                        // throws NumberFormatException out of readXml and stops parsing the
                        // remaining elements.
                        setAvailable2011Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2012features":
                        setAvailable2012Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2013features":
                        setAvailable2013Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2014features":
                        setAvailable2014Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2015features":
                        setAvailable2015Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2016features":
                        setAvailable2016Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2017features":
                        setAvailable2017Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2018features":
                        setAvailable2018Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2019features":
                        setAvailable2019Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2020features":
                        setAvailable2020Features(Long.parseLong(parser.nextText()));
                        break;

                    case "available2021features":
                        setAvailable2021Features(Long.parseLong(parser.nextText()));
                        break;

                    case "isfinlandenv":
                        finlandEnv = Boolean.parseBoolean(parser.nextText());
                        break;

                    // Empty text is treated as method 0. Text that is not an integer, or any other
                    // failure, keeps the previous encryption method.
                    case "method":
                        try {
                            String method = parser.nextText();
                            if (TextFormatter.isNullOrEmpty(method)) {
                                method = "0";
                            }
                            setTicketEncryptionMethod(TicketEncryptionMethod.getEnum(Integer.parseInt(method)));
                        }
                        catch (Exception e) {
                            // Ignore, the encryption method keeps its current value
                        }
                        break;

                    // Accepts either form. Numeric text goes through getEnum, so unmatched numbers
                    // become Unknown. Other text is looked up as a constant name, such as
                    // "CodeSent".
                    case "twofactorstatus":
                        String twoFactorStatus = parser.nextText();

                        try {
                            this.twoFactorStatus = TwoFactorAuthenticationStatus.getEnum(Integer.parseInt(twoFactorStatus));
                        }
                        catch (NumberFormatException e) {
                            this.twoFactorStatus = TwoFactorAuthenticationStatus.valueOf(twoFactorStatus);
                        }
                        break;

                    case "twofactoralloweddestinations":
                        twoFactorAllowedDestinations = parser.nextText();
                        break;

                    // Clearing first makes each enabledfeatures element replace the set rather
                    // than merge into it.
                    case "enabledfeatures":
                        enabledFeatures.clear();
                        parseFeatureSet(parser, type, enabledFeatures, "EnabledFeatures");
                        break;

                    case "disabledfeatures":
                        disabledFeatures.clear();
                        parseFeatureSet(parser, type, disabledFeatures, "DisabledFeatures");
                        break;

                    case "maskedemail":
                        maskedEmail = parser.nextText();
                        break;

                    case "maskedphone":
                        maskedPhone = parser.nextText();
                        break;

                    case "allowtrusteddevices":
                        allowTrustedDevices = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "displayname":
                        // HTML markup is stripped from the display name before it is stored, so
                        // nicknames are kept as plain text.
                        this.displayName = TextFormatter.stripHtml(parser.nextText());
                        break;

                    case "nowcontextid":
                        this.nowContextId = parser.nextText();
                        break;

                    case "communityconsentstatus":
                        // Non-numeric text leaves the previous consent status in place. A numeric
                        // value is mapped by CommunityConsentStatus.getEnum.
                        String communityConsentStatus = parser.nextText();
                        try {
                            this.communityConsentStatus = CommunityUtil.CommunityConsentStatus.getEnum(Integer.parseInt(communityConsentStatus));
                        }
                        catch (NumberFormatException e) { }
                        break;

                    // Strings are appended to the existing list. The list is not cleared first,
                    // unlike the feature sets.
                    case "allowedserviceareas":
                        XmlUtils.readStrings(parser, type, this.allowedServiceAreas, "allowedserviceareas");
                        break;

                    case "allowedhosts":
                        XmlUtils.readStrings(parser, type, this.allowedHosts, "allowedhosts");
                        break;

                    // Builds a fresh list and hands it to the shared provider. Any failure in
                    // reading or in reaching the provider is swallowed, and parsing continues with
                    // the next element.
                    case "educationcontentsourceflags":
                        try {
                            ArrayList<String> contextList = new ArrayList<>();
                            XmlUtils.readStrings(parser, type, contextList, "educationcontentsourceflags");
                            InlineEducationContextProvider.getInlineEducationContextProviderInstance().setAvailableContexts(contextList);
                        } catch (Exception e) {
                            // If the contexts can't be parsed or the InlineEducationContextProvider can't be instantiated, just ignore for now.
                        }
                        break;

                    case "mychartbrandingconfigurationurl":
                        brandingConfigurationUrl = parser.nextText();
                        break;

                    case "canredirecttopasswordreset":
                        canRedirectToPasswordReset = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "iscarecompanionenrolled":
                        careCompanionEnrolled = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "photo":
                        photoBase64 = parser.nextText();
                        break;

                    case "maxpasswordresettriesreached":
                        maxPasswordResetTriesReached = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "isusingbluetoothbeacons":
                        usingBluetoothBeacons = Boolean.parseBoolean(parser.nextText());
                        break;

                    case "ssousernameforcache":
                        ssoUsername = parser.nextText();
                        break;

                    case "authusername":
                        authUsername = parser.nextText();
                        break;

                    case "colorindex":
                        // Integer.valueOf is unboxed into the int field. Non-numeric text throws
                        // NumberFormatException, which readXml does not catch.
                        colorIndex = Integer.valueOf(parser.nextText());
                        break;

                    case "bannerlogofilename":
                        bannerLogoFileName = parser.nextText();
                        break;
                }
            }
        }
    }

    /**
     * Reads the string items of a feature element into outList through XmlUtils.readStrings and
     * returns that call's result. Callers clear the set beforehand when they want the result to
     * replace it.
     */
    public final int parseFeatureSet(@NonNull XmlPullParser parser, int type, @NonNull Set<String> outList, String rootName)
            throws XmlPullParserException, IOException {
        return XmlUtils.readStrings(parser, type, outList, rootName);
    }

}
