/*
 * Models the server's authentication reply, which Gson fills from the JSON key named on each
 * field, plus a few client-side flags and a patient access list set later through setters. Raw
 * integers from the reply are turned into the nested enums on every read, and each enum has its
 * own fallback for codes it does not list. The two timeouts are scaled by 60,000 on read, minutes
 * to milliseconds. The photo bytes are Base64-encoded once and cached. Feature availability is
 * kept as one bit mask per year field, tested with hasAvailableFeaturesHelper.
 */
package com.brivitra.patientengagement.authentication.login.models;

import android.util.Base64;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AuthenticateResponse {
    @SerializedName("AccountID")
    private String _accountID;

    @SerializedName("BannerLogoFileName")
    private String _bannerLogoFileName;

    @SerializedName("DisplayName")
    private String _displayName;

    @SerializedName("HomeURL")
    private String _homeUrl;

    @SerializedName("AuthUsername")
    private String _authUsername;

    @SerializedName("LegalName")
    private String _legalName;

    @SerializedName("Ticket")
    private String _ticket;

    /**
     * Raw login status code, read through getStatus; if the key is absent Gson leaves 0, which
     * LoginStatus does not list, so it reads as LoginServerError.
     */
    @SerializedName("Status")
    private int _status;

    /**
     * Raw ticket encryption code; an absent key leaves 0, for which getMethod returns null.
     */
    @SerializedName("Method")
    private int _method;

    @SerializedName("IsAdmitted")
    private boolean _isAdmitted;

    @SerializedName("MaskedPhone")
    private String _maskedPhone;

    @SerializedName("IsPatient")
    private boolean _isPatient;

    @SerializedName("AllowedHosts")
    private String[] _allowedHosts;

    @SerializedName("AllowedServiceAreas")
    private String[] _allowedServiceAreas;

    @SerializedName("MaskedEmail")
    private String _maskedEmail;

    @SerializedName("FeatureInformation")
    private AccessInformation _featureInformation;

    /**
     * Stored exactly as sent; getDeviceTimeout scales it on every read, so this field must not be
     * pre-scaled.
     */
    @SerializedName("DeviceTimeout")
    private long _deviceTimeout;

    @SerializedName("TicketTimeout")
    private long _ticketTimeout;

    @SerializedName("ColorIndex")
    private int _colorIndex;

    @SerializedName("NowContextID")
    private String _nowContextID;

    /**
     * Raw terms code; an absent key leaves 0, which getShowTerms maps to DoNotShow.
     */
    @SerializedName("ShowTerms")
    private int _showTerms;

    /**
     * Each AvailableYYYYFeatures value is a bit mask of features for that year group; test a flag
     * by passing the mask and the flag to hasAvailableFeaturesHelper.
     */
    @SerializedName("Available2011Features")
    private long _available2011Features;

    @SerializedName("Available2012Features")
    private long _available2012Features;

    @SerializedName("Available2013Features")
    private long _available2013Features;

    @SerializedName("Available2014Features")
    private long _available2014Features;

    @SerializedName("Available2015Features")
    private long _available2015Features;

    @SerializedName("Available2016Features")
    private long _available2016Features;

    @SerializedName("Available2017Features")
    private long _available2017Features;

    @SerializedName("Available2018Features")
    private long _available2018Features;

    @SerializedName("Available2019Features")
    private long _available2019Features;

    @SerializedName("Available2020Features")
    private long _available2020Features;

    @SerializedName("Available2021Features")
    private long _available2021Features;

    @SerializedName("EducationContentSourceFlags")
    private String[] _educationContentSourceFlags;

    /**
     * Raw photo bytes; getPhotoBase64 encodes them on first use.
     */
    @SerializedName("Photo")
    private byte[] _photo;

    @SerializedName("IsUsingBluetoothBeacons")
    private boolean _isUsingBluetoothBeacons;

    @SerializedName("IsCareCompanionEnrolled")
    private boolean _isCareCompanionEnrolled;

    @SerializedName("AllowTrustedDevices")
    private boolean _allowTrustedDevices;

    @SerializedName("TermsConditions")
    private String _termsConditions;

    @SerializedName("MaxPasswordResetTriesReached")
    private boolean _maxPasswordResetTriesReached;

    @SerializedName("ShowNonProductionWarning")
    private boolean _showNonProductionWarning;

    /**
     * Raw two-factor code; codes outside 0 to 8 read back as Unknown through getTwoFactorStatus.
     */
    @SerializedName("TwoFactorStatus")
    private int _twoFactorStatus;

    @SerializedName("TwoFactorAllowedDestinations")
    private String _twoFactorAllowedDestinations;

    @SerializedName("ReadOnlyServer")
    private boolean _readOnlyServer;

    @SerializedName("CommunityConsentStatus")
    private int _communityConsentStatus;

    @SerializedName("CanRedirectToPasswordReset")
    private boolean _canRedirectToPasswordReset;

    @SerializedName("SsoUsernameForCache")
    private String _ssoUsernameForCache;

    @SerializedName("MyChartBrandingConfigurationUrl")
    private String _myChartBrandingConfigurationUrl;

    @SerializedName("IsInED")
    private boolean _isInED;

    @SerializedName("IsFinlandEnv")
    private boolean _isFinlandEnv;

    /**
     * Has no serialized name; stays null until setPatientAccesses is called.
     */
    private List<PatientAccess> _patientAccesses = null;

    /**
     * Cache for getPhotoBase64: null means not computed yet, an empty string means there was no
     * photo.
     */
    private String _base64Photo;

    /**
     * This and the next three flags start false and, in the code shown, are written only by their
     * setters, not by the server reply.
     */
    private boolean _termsAndConditionsSuccessful = false;

    private boolean _twoFactorSuccessful = false;

    private boolean _passwordExpiredSuccessful = false;

    private boolean _myChartRefAsyncLoginDone = false;

    public boolean canRedirectToPasswordReset() {
        return _canRedirectToPasswordReset;
    }

    public String getAccountID() {
        return _accountID;
    }

    public String[] getAllowedHosts() {
        return _allowedHosts;
    }

    public String[] getAllowedServiceAreas() {
        return _allowedServiceAreas;
    }

    public String getAuthUsername() {
        return _authUsername;
    }

    public long getAvailable2011Features() {
        return _available2011Features;
    }

    public long getAvailable2012Features() {
        return _available2012Features;
    }

    public long getAvailable2013Features() {
        return _available2013Features;
    }

    public long getAvailable2014Features() {
        return _available2014Features;
    }

    public long getAvailable2015Features() {
        return _available2015Features;
    }

    public long getAvailable2016Features() {
        return _available2016Features;
    }

    public long getAvailable2017Features() {
        return _available2017Features;
    }

    public long getAvailable2018Features() {
        return _available2018Features;
    }

    public long getAvailable2019Features() {
        return _available2019Features;
    }

    public long getAvailable2020Features() {
        return _available2020Features;
    }

    public long getAvailable2021Features() {
        return _available2021Features;
    }

    public String getBannerLogoFileName() {
        return _bannerLogoFileName;
    }

    public int getColorIndex() {
        return _colorIndex;
    }

    public int getCommunityConsentStatus() {
        return _communityConsentStatus;
    }

    /**
     * The multiplication is done in long arithmetic because the field is long, so large values do
     * not overflow int; for example 30 becomes 30 * 60 * 1000 = 1,800,000.
     */
    public long getDeviceTimeout() {
        return _deviceTimeout * 60 * 1000;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public String[] getEducationContentSourceFlags() {
        return _educationContentSourceFlags;
    }

    public AccessInformation getFeatureInformation() {
        return _featureInformation;
    }

    public String getHomeUrl() {
        return _homeUrl;
    }

    public String getLegalName() {
        return _legalName;
    }

    public String getMaskedEmail() {
        return _maskedEmail;
    }

    public String getMaskedPhone() {
        return _maskedPhone;
    }

    /**
     * Returns null for any code other than 1 or 2, including 0 when the key was absent, so callers
     * must check for null.
     */
    public TicketEncryptionMethod getMethod() {
        return TicketEncryptionMethod.getEnum(_method);
    }

    public String getMyChartBrandingConfigurationUrl() {
        return _myChartBrandingConfigurationUrl;
    }
    /**
     * Reads _name, which is declared further down and filled from the "Name" key.
     */
    public String getName() {
        return _name;
    }

    public String getNowContextID() {
        return _nowContextID;
    }

    public List<PatientAccess> getPatientAccesses() {
        return _patientAccesses;
    }

    public byte[] getPhoto() {
        return _photo;
    }

    /**
     * Encodes lazily and caches the result, so later calls return the same string without encoding
     * again. A null photo is cached as an empty string, which also keeps later calls from
     * re-checking the bytes.
     */
    public String getPhotoBase64() {
        if (_base64Photo != null) {
            return _base64Photo;
        }

        _base64Photo = getPhoto() != null ? Base64.encodeToString(getPhoto(), Base64.DEFAULT) : "";
        return _base64Photo;
    }

    /**
     * Unknown codes fall back to NewTerms rather than DoNotShow; for example 9 reads as NewTerms.
     */
    public TermsStatus getShowTerms() {
        return TermsStatus.getEnum(_showTerms);
    }

    public String getSsoUsernameForCache() {
        return _ssoUsernameForCache;
    }

    /**
     * Converted on every call; any code LoginStatus does not list reads as LoginServerError.
     */
    public LoginStatus getStatus() {
        return LoginStatus.fromInt(_status);
    }

    public String getTicket() {
        return _ticket;
    }

    /**
     * Same scaling as getDeviceTimeout: a value of 20 returns 1,200,000.
     */
    public long getTicketTimeout() {
        return _ticketTimeout * 60 * 1000;
    }

    public String getTwoFactorAllowedDestinations() {
        return _twoFactorAllowedDestinations;
    }

    /**
     * Codes outside the enum read as Unknown.
     */
    public TwoFactorAuthenticationStatus getTwoFactorStatus() {
        return TwoFactorAuthenticationStatus.getEnum(_twoFactorStatus);
    }

    @SerializedName("Name")
    private String _name;

    /**
     * True only if every bit of the requested flag is set in the mask. With mask 11 (binary 1011),
     * flag 3 (0011) gives 11 & 3 = 3, so true; flag 6 (0110) gives 11 & 6 = 2, so false. A flag of
     * 0 always gives true. No field is read, so callers pass one of the year masks themselves.
     */
    public boolean hasAvailableFeaturesHelper(long available_service_area, long requestedServiceAreaFlag) {
        return (available_service_area & requestedServiceAreaFlag) == requestedServiceAreaFlag;
    }

    public boolean isAdmitted() {
        return _isAdmitted;
    }

    public boolean isAllowTrustedDevices() {
        return _allowTrustedDevices;
    }

    public boolean isCareCompanionEnrolled() {
        return _isCareCompanionEnrolled;
    }

    public boolean isFinlandEnv() {
        return _isFinlandEnv;
    }

    public boolean isInED() {
        return _isInED;
    }

    public boolean isMaxPasswordResetTriesReached() {
        return _maxPasswordResetTriesReached;
    }

    public boolean isMyChartRefAsyncLoginDone() {
        return _myChartRefAsyncLoginDone;
    }

    public boolean isPasswordExpiredSuccessful() {
        return _passwordExpiredSuccessful;
    }

    public boolean isPatient() {
        return _isPatient;
    }

    public boolean isReadOnlyServer() {
        return _readOnlyServer;
    }

    public boolean isShowNonProductionWarning() {
        return _showNonProductionWarning;
    }

    public boolean isTermsAndConditionsSuccessful() {
        return _termsAndConditionsSuccessful;
    }

    public boolean isTwoFactorSuccessful() {
        return _twoFactorSuccessful;
    }

    public boolean isUsingBluetoothBeacons() {
        return _isUsingBluetoothBeacons;
    }

    public void setAuthUsername(String authUserName) {
        _authUsername = authUserName;
    }

    public void setMyChartRefAsyncLoginDone(boolean done) {
        _myChartRefAsyncLoginDone = done;
    }

    public void setPasswordExpiredSuccessful(boolean success) {
        _passwordExpiredSuccessful = success;
    }

    /**
     * Stores the list reference as given; getPatientAccesses returns that same list.
     */
    public void setPatientAccesses(List<PatientAccess> patientAccesses) {
        this._patientAccesses = patientAccesses;
    }

    public void setTermsAndConditionsSuccessful(boolean result) {
        this._termsAndConditionsSuccessful = result;
    }

    public void setTwoFactorSuccessful(boolean result) {
        this._twoFactorSuccessful = result;
    }

    /**
     * Integer codes sent in the Status key. Numbers with no constant here, such as 17 or 19
     * through 39, are not errors in themselves; fromInt maps them to LoginServerError.
     */
    public enum LoginStatus {
        Success(1),
        Failed(2),
        PasswordExpired(3),
        LoginInactive(4),
        LoginDeleted(5),
        LoginExpired(6),
        UnauthorizedWebsite(7),
        NonHomeAccess(8),
        ReHomeOrMergeInProgress(9),
        RemotelyAuthorized(10),
        RemoteAuthorizationFailed(11),
        RemoteProxyLogin(12),
        RemoteProxySelfLogin(13),
        PointerMisMatch(14),
        ProxyOnly(15),
        MaxAttemptsExceeded(16),
        RequestForEncryptedPassword(18),
        RedirectToHome(40),
        LoginServerError(50),
        AppVersionTooLow(60),
        SecondaryLoginUnknownError(4001),
        SecondaryLoginInvalidAuthToken(4002),
        SecondaryLoginPasswordChanged(4003),
        SecondaryLoginDeviceInActive(4004),
        SecondaryLoginDeviceNotFound(4005);

        private int _value;

        LoginStatus(int value) {
            this._value = value;
        }

        /**
         * Linear scan over all constants. For example, 4003 returns SecondaryLoginPasswordChanged
         * and 17 returns LoginServerError.
         */
        public static LoginStatus fromInt(int value) {
            for (LoginStatus status : LoginStatus.values()) {
                if (status._value == value) {
                    return status;
                }
            }
            // unknown values are treated as a server error
            return LoginServerError;
        }
    }

    /**
     * Integer codes sent in the Method key.
     */
    public enum TicketEncryptionMethod{
        NO_ENCRYPTION(1),
        AES128_ENCRYPTION(2);

        private final int _value;

        TicketEncryptionMethod(int value){this._value = value;}

        public int getValue(){return _value;}

        /**
         * Unlike the other enums here, there is no fallback constant: an unlisted code returns
         * null.
         */
        public static TicketEncryptionMethod getEnum(int value){
            for(TicketEncryptionMethod status : TicketEncryptionMethod.values())
                if(status.getValue() == value)
                    return status;
            return null;
        }
    }

    /**
     * Integer codes sent in the ShowTerms key.
     */
    public enum TermsStatus{
        DoNotShow(0),
        NewTerms(1),
        UpdatedTerms(2),
        ProxyDisclaimerOnly(3);

        private final int _value;

        TermsStatus(int loginValue){this._value = loginValue;}

        public int getValue(){return _value;}

        /**
         * An unlisted code, for example 7, returns NewTerms.
         */
        public static TermsStatus getEnum(int value){
            for(TermsStatus status : TermsStatus.values())
                if(status.getValue() == value)
                    return status;
            return NewTerms;
        }
    }

    /**
     * Integer codes sent in the TwoFactorStatus key.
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

        TwoFactorAuthenticationStatus(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Returns Unknown both for code 0 and for any unlisted code, so the two cases cannot be
         * told apart here.
         */
        public static TwoFactorAuthenticationStatus getEnum(int value) {
            for (TwoFactorAuthenticationStatus status : TwoFactorAuthenticationStatus.values())
                if (status.getValue() == value)
                    return status;
            return Unknown;
        }
    }
}
