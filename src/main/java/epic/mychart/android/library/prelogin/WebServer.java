/*
 * Describes one organization the app can log in to: its web service and website addresses, login
 * labels and hints, colors, regions and login options. Instances come from readXml for a phonebook
 * element, from getBrandedServer for the app's own Branding_* resources, or from
 * createCustomServer for the URL in the custom server preference. Per-organization settings, such
 * as the remembered username, the remember-username switch and the SAML flag, are stored in
 * PreferenceStore under a fixed prefix plus the org id, so the org id must be final before those
 * are used. Feature checks read the current session's login flags. The object crosses components
 * as a Parcelable whose writer and reader share one field order; the branding and banner are not
 * parceled.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.SupportedFeature;

import app.callbacks.XmlReader;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.BrandedTheme;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.MyChartBrandingConfiguration;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One organization of the phonebook (element WebServer of orginfo.xml): where its web services
 * and website are, how its login screen is labelled and branded. The branded app's own
 * organization comes from the Branding_* resources instead of the phonebook.
 */
public class WebServer implements XmlReader, Parcelable, IAuthenticationComponentAPI.IPhonebookEntry, IPEOrganization {

    /**
     * What the custom server preference holds: nothing, the URL of a phonebook file, or the URL of
     * one organization's web services.
     */
    public enum CustomServerType {
        /**
         * NONE means the preference is empty; the other two are chosen by whether the stored URL
         * ends in ".xml".
         */
        NONE,
        CUSTOM_SERVER_PHONEBOOK,
        CUSTOM_SERVER_WEBSERVER
    }

    /**
     * How well an organization matches the text typed in the organization search.
     */
    public enum CustomerSearchRank {
        EXACT_MATCH,
        FULL_WORD_MATCH,
        PARTIAL_WORD_MATCH,
        NO_MATCH
    }

    /**
     * Each key is a prefix followed by the org id, so "Preference_SamlLogin_" plus org id "ABC"
     * stores the SAML flag for that organization only.
     */
    private static final String PREF_SAML_LOGIN = "Preference_SamlLogin_";
    private static final String PREF_REMEMBER_USERNAME = "Preference_RememberUsername_";
    /** The username the login screen remembers; the device's passcode/biometric username stays DeviceStore's. */
    private static final String PREF_SAVED_USERNAME = "Preference_SavedUsername_";

    /**
     * Text fields start as "" rather than null, so an organization whose XML omits a tag returns
     * empty text from its getter.
     */
    private String orgId = "";
    private String name = "";
    private String brandName = "";
    private String url = "";
    private String websiteName = "";
    private String websiteUrl = "";
    private String loginUrl = "";
    private String signupUrl = "";
    private String passwordRecoveryUrl = "";
    private String usernameRecoveryUrl = "";
    private String resetPasswordUrl = "";
    private String customLoginUrl = "";
    private String loginConfigFileUrl = "";
    private String faqUrl = "";
    private String supportEmailAddress = "";
    private String supportPhoneNumber = "";
    private String usernameLabel = "";
    private String passwordLabel = "";
    private String usernameHint = "";
    private String passwordHint = "";
    private String country = "";
    private String brandLogoUrl = "";
    private String loginImageUrl = "";
    private String samlLoginDomain = "";
    /**
     * -1 both means no color and is the value of opaque white, so loginBgColorGiven is what tells
     * the two apart.
     */
    private int loginBgColor = -1;
    /** Whether the phonebook gave a login background color; white is also -1. */
    private boolean loginBgColorGiven;
    private boolean secondaryLoginDisabled;
    private boolean biometricLoginDisabled;
    /**
     * Defaults to true, as does usernamePasswordLoginAllowed, so these stay on unless the
     * phonebook sends false.
     */
    private boolean homePageAvailable = true;
    private boolean loadMenus;
    private boolean usernamePasswordLoginAllowed = true;
    private boolean appReviewSuppressed;
    /**
     * These lists are final and filled in place by readXml, the Parcel constructor and
     * setOrganizationAllowedHosts; nothing replaces the list objects.
     */
    private final ArrayList<String> regions = new ArrayList<>();
    private final ArrayList<String> regionKeywords = new ArrayList<>();
    private final ArrayList<String> allowedHosts = new ArrayList<>();
    private HashMap<String, String> options = new HashMap<>();
    private HashMap<String, String> additionalFields = new HashMap<>();
    /**
     * Neither of these is written to the Parcel. A parceled copy therefore has no banner, and
     * getBranding creates a new default configuration for it.
     */
    private transient MyChartBrandingConfiguration branding;
    private transient Bitmap loginBanner;

    public WebServer() {
    }

    //region static

    /**
     * The custom server preference holds either a phonebook file (an .xml URL) or the web services
     * URL of one organization.
     */
    public static CustomServerType getCustomServerType() {
        // The value comes from the default shared preferences under the custom server key.
        String custom = PreferenceStore.getDefaultString(MyChartManager.sPrefKeyCustomServer);
        if (TextFormatter.isNullOrEmpty(custom)) {
            return CustomServerType.NONE;
        }
        return custom.trim().toLowerCase(Locale.US).endsWith(".xml") ? CustomServerType.CUSTOM_SERVER_PHONEBOOK : CustomServerType.CUSTOM_SERVER_WEBSERVER;
    }

    public static void setCustomServerUrl(String customUrl) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value. Storing null or "" makes getCustomServerType return NONE.
        PreferenceStore.defaultPreferences.edit().putString(MyChartManager.sPrefKeyCustomServer, customUrl).apply();
    }

    /**
     * @return the custom server URL when one is set, otherwise the branded organization's URL
     */
    public static String getBaseServerUrl(Context context) {
        String custom = PreferenceStore.getDefaultString(MyChartManager.sPrefKeyCustomServer);
        // Any non-empty custom value wins, and it is returned untrimmed, unlike the check in
        // getCustomServerType.
        return !TextFormatter.isNullOrEmpty(custom) ? custom : context.getString(R.string.Branding_URL);
    }

    /**
     * The branded app's own organization, read from the Branding_* resources.
     */
    public static WebServer getBrandedServer(Context context) {
        // Labels, colors, regions and options keep their defaults here, so login background color
        // falls back to the resource color and labels fall back to the hints set below.
        WebServer server = new WebServer();
        server.orgId = context.getString(R.string.Branding_OrganizationID);
        server.name = context.getString(R.string.Branding_OrganizationName);
        server.brandName = context.getString(R.string.Branding_MyChartBrandName);
        // A custom web services URL (the testing URL setting) stands in for the branded one.
        server.url = getCustomServerType() == CustomServerType.CUSTOM_SERVER_WEBSERVER
                ? getBaseServerUrl(context) : context.getString(R.string.Branding_URL);
        server.websiteName = context.getString(R.string.Branding_WebsiteName);
        server.websiteUrl = context.getString(R.string.Branding_Login_Website_Branding_Url);
        server.loginUrl = context.getString(R.string.Branding_Login_URL);
        server.signupUrl = context.getString(R.string.Branding_Signup_URL);
        server.passwordRecoveryUrl = context.getString(R.string.Branding_Recover_Password_URL);
        server.usernameRecoveryUrl = context.getString(R.string.Branding_Recover_Username_URL);
        server.loginConfigFileUrl = context.getString(R.string.Branding_Login_Config_File_Url);
        server.faqUrl = context.getString(R.string.Branding_FAQ_URL);
        server.supportEmailAddress = context.getString(R.string.Branding_Support_Email_Address);
        server.supportPhoneNumber = context.getString(R.string.Branding_Support_Phone_Number);
        server.usernameHint = context.getString(R.string.Branding_Login_UsernameHint);
        server.passwordHint = context.getString(R.string.Branding_Login_PasswordHint);
        return server;
    }

    public static WebServer getDefaultServer(Context context) {
        // Builds a new branded server on each call; nothing is cached, so resource or preference
        // changes show up next time.
        return getBrandedServer(context);
    }

    public static WebServer createSubmittedAppServer(Context context) {
        // Same as getDefaultServer: a fresh branded server per call.
        return getBrandedServer(context);
    }

    /**
     * An organization whose web services are at the URL in the custom server preference.
     */
    public static WebServer createCustomServer(Context context, String name, String usernameLabel, String passwordLabel) {
        WebServer server = new WebServer();
        // The given name serves as id, name and brand name, so the preferences and device state
        // for this server are keyed by that name.
        server.orgId = name;
        server.name = name;
        server.brandName = name;
        // The URL is copied once at creation; a later change to the preference does not update
        // this object.
        server.url = PreferenceStore.getDefaultString(MyChartManager.sPrefKeyCustomServer);
        server.usernameLabel = usernameLabel;
        server.passwordLabel = passwordLabel;
        return server;
    }

    public static boolean isSamlLogin(String orgId) {
        // An organization never marked by setSamlLogin reads as false.
        return PreferenceStore.getBoolean(PREF_SAML_LOGIN + orgId, false);
    }

    /**
     * Remembers that the organization's users log in through SAML.
     */
    public static void setSamlLogin(String orgId) {
        // Only ever stores true; nothing here clears the flag once set.
        PreferenceStore.saveBoolean(PREF_SAML_LOGIN + orgId, true);
    }

    //endregion static

    //region XML

    @Override
    public void readXml(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        // Each pass advances one parser event, and only start tags are handled. The loop ends when
        // isInsideElement reports that the given tag has closed.
        for (int type = parser.next(); XmlUtils.isInsideElement(parser, type, tag); type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            // Tag names are compared in lower case, so "LoginURL" and "loginurl" fill the same
            // field; unknown tags fall to default and are skipped.
            String element = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
            switch (element) {
                case "orgid":
                    orgId = parser.nextText();
                    break;
                case "name":
                    name = parser.nextText();
                    break;
                case "brandname":
                    brandName = parser.nextText();
                    break;
                case "url":
                    url = parser.nextText();
                    break;
                case "websitename":
                    websiteName = parser.nextText();
                    break;
                case "websiteurl":
                    websiteUrl = parser.nextText();
                    break;
                case "loginurl":
                    loginUrl = parser.nextText();
                    break;
                case "signupurl":
                    signupUrl = parser.nextText();
                    break;
                case "passwordrecoveryurl":
                    passwordRecoveryUrl = parser.nextText();
                    break;
                case "usernamerecoveryurl":
                    usernameRecoveryUrl = parser.nextText();
                    break;
                case "resetpasswordurl":
                    resetPasswordUrl = parser.nextText();
                    break;
                case "customloginurl":
                    customLoginUrl = parser.nextText();
                    break;
                case "loginconfigfileurl":
                    loginConfigFileUrl = parser.nextText();
                    break;
                case "faqurl":
                    faqUrl = parser.nextText();
                    break;
                case "supportemailaddress":
                    supportEmailAddress = parser.nextText();
                    break;
                case "supportphonenumber":
                    supportPhoneNumber = parser.nextText();
                    break;
                case "usernamelabel":
                    usernameLabel = parser.nextText();
                    break;
                case "passwordlabel":
                    passwordLabel = parser.nextText();
                    break;
                case "usernamehint":
                    usernameHint = parser.nextText();
                    break;
                case "passwordhint":
                    passwordHint = parser.nextText();
                    break;
                case "country":
                    country = parser.nextText();
                    break;
                case "brandlogourl":
                    brandLogoUrl = parser.nextText();
                    break;
                case "loginimageurl":
                    loginImageUrl = parser.nextText();
                    break;
                case "samllogindomain":
                    samlLoginDomain = parser.nextText();
                    break;
                case "loginbackgroundcolor":
                    // The text is read once and used for both the color value and the given flag,
                    // since nextText consumes it.
                    String colorText = parser.nextText();
                    loginBgColor = parseColor(colorText);
                    // "#FFFFFFFF" gives color -1 with the flag true, while "bogus" gives -1 with
                    // the flag false, which keeps white apart from no color.
                    loginBgColorGiven = isColor(colorText);
                    break;
                case "secondarylogindisabled":
                    secondaryLoginDisabled = Boolean.parseBoolean(parser.nextText());
                    break;
                case "biometriclogindisabled":
                    biometricLoginDisabled = Boolean.parseBoolean(parser.nextText());
                    break;
                case "homepageavailable":
                    homePageAvailable = Boolean.parseBoolean(parser.nextText());
                    break;
                case "loadmenus":
                    loadMenus = Boolean.parseBoolean(parser.nextText());
                    break;
                case "appreviewsuppressed":
                    appReviewSuppressed = Boolean.parseBoolean(parser.nextText());
                    break;
                case "usernamepasswordloginallowed":
                    usernamePasswordLoginAllowed = Boolean.parseBoolean(parser.nextText());
                    break;
                case "regions":
                    // readStrings appends into the existing list and is given this element's
                    // lower-case name as its end tag.
                    XmlUtils.readStrings(parser, type, regions, "regions");
                    break;
                case "regionkeywords":
                    XmlUtils.readStrings(parser, type, regionKeywords, "regionkeywords");
                    break;
                case "allowedhosts":
                    XmlUtils.readStrings(parser, type, allowedHosts, "allowedhosts");
                    break;
                case "options":
                    // The pairs are copied into a new map, replacing any map read earlier in the
                    // same element.
                    options = new HashMap<>(XmlUtils.readKeyValuePairs(parser, "options"));
                    break;
                case "additionalfields":
                    additionalFields = new HashMap<>(XmlUtils.readKeyValuePairs(parser, "additionalfields"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * "#RRGGBB" or "#AARRGGBB"; anything else is -1, no color.
     */
    private static int parseColor(String text) {
        try {
            // Color.parseColor throws on text it cannot read; trimming first lets " #336699 "
            // parse. A failure returns -1, which is also opaque white, hence the separate isColor
            // check.
            return Color.parseColor(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isColor(String text) {
        try {
            Color.parseColor(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //endregion XML

    //region getters

    @Override
    public String getOrgId() {
        return orgId;
    }

    public String getOrganizationName() {
        return name;
    }

    @Override
    public String getMyChartBrandName() {
        // A blank brand name falls back to the organization name; for example, brand "" with name
        // "North Clinic" gives "North Clinic".
        return TextFormatter.isNullOrEmpty(brandName) ? name : brandName;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getWebsiteName() {
        return websiteName;
    }

    @Override
    public String getWebsiteBrandingUrl() {
        return websiteUrl;
    }

    /**
     * The web login page; without one the website address is used.
     */
    public String getLoginUrl(Context context) {
        // An empty login URL falls back to the website URL, which itself may be "".
        return TextFormatter.isNullOrEmpty(loginUrl) ? websiteUrl : loginUrl;
    }

    public String getSignupUrl() {
        return signupUrl;
    }

    public String getSignUpUrl() {
        return signupUrl;
    }

    public String getPasswordRecoveryUrl() {
        return passwordRecoveryUrl;
    }

    public String getUsernameRecoveryUrl() {
        return usernameRecoveryUrl;
    }

    public String getResetPasswordUrl() {
        return resetPasswordUrl;
    }

    @Override
    public String getCustomLoginUrl() {
        return customLoginUrl;
    }

    @Override
    public String getLoginConfigFileUrl() {
        return loginConfigFileUrl;
    }

    @Override
    public String getFaqUrl() {
        return faqUrl;
    }

    @Override
    public String getSupportEmailAddress() {
        return supportEmailAddress;
    }

    @Override
    public String getSupportPhoneNumber() {
        return supportPhoneNumber;
    }

    public String getUsernameLabel(Context context) {
        // Falls back from label to this organization's hint, then to the branded resource hint.
        // With label "" and hint "", the result is Branding_Login_UsernameHint.
        return TextFormatter.isNullOrEmpty(usernameLabel) ? getUsernameHint(context) : usernameLabel;
    }

    public String getPasswordLabel(Context context) {
        // Same chain as the username label: own label, then own hint, then resource hint.
        return TextFormatter.isNullOrEmpty(passwordLabel) ? getPasswordHint(context) : passwordLabel;
    }

    public String getUsernameHint(Context context) {
        return TextFormatter.isNullOrEmpty(usernameHint) ? context.getString(R.string.Branding_Login_UsernameHint) : usernameHint;
    }

    public String getPasswordHint(Context context) {
        return TextFormatter.isNullOrEmpty(passwordHint) ? context.getString(R.string.Branding_Login_PasswordHint) : passwordHint;
    }

    @Override
    public String getUsernameText() {
        // This variant has no context, so it falls back only to the organization's own hint and
        // may return "".
        return TextFormatter.isNullOrEmpty(usernameLabel) ? usernameHint : usernameLabel;
    }

    @Override
    public String getPasswordText() {
        return TextFormatter.isNullOrEmpty(passwordLabel) ? passwordHint : passwordLabel;
    }

    public String getCountry() {
        return country;
    }

    /**
     * @return the regions the server serves, or null when it names none
     */
    public String[] getRegions() {
        // Returns a new array copy on each call, and null rather than an empty array when no
        // regions were read.
        return regions.isEmpty() ? null : regions.toArray(new String[0]);
    }

    /**
     * @return the region keywords, or null when the organization has none
     */
    public String[] getRegionKeywords() {
        // Same as getRegions: a fresh copy, or null when empty.
        return regionKeywords.isEmpty() ? null : regionKeywords.toArray(new String[0]);
    }

    public String getBrandLogoUrl() {
        return brandLogoUrl;
    }

    public String getLoginImageUrl() {
        return loginImageUrl;
    }

    @Override
    public String getOrgLoginLogoUrl() {
        return loginImageUrl;
    }

    /**
     * The image shown on the organization's row; also tells whether a recycled row still shows
     * this organization.
     */
    public String getImageHandle() {
        return loginImageUrl;
    }

    public void setLoginBanner(Bitmap bitmap) {
        loginBanner = bitmap;
    }

    /**
     * The logo the action bar shows when the organization gives no brand logo URL: its login banner
     * once loaded, else the app's launcher icon.
     */
    public Bitmap getActionBarLogo(Context context, boolean isDarkBackground) {
        // The banner exists only after setLoginBanner. Until then, the launcher icon is decoded
        // from resources on each call.
        if (loginBanner != null) {
            return loginBanner;
        }
        return android.graphics.BitmapFactory.decodeResource(context.getResources(), R.mipmap.branding_launcher_icon);
    }

    public Bitmap getLoginBanner() {
        return loginBanner;
    }

    public String getSamlLoginDomainToUseForCookiesToPersist() {
        return samlLoginDomain;
    }

    public int getLoginBgColor() {
        return loginBgColor;
    }

    public boolean isLoginBgColorGiven() {
        return loginBgColorGiven;
    }

    public int getDefaultColor() {
        return loginBgColor;
    }

    @Override
    public Collection<? extends String> getAllowedHosts() {
        // Returns the live list itself, so changes made through setOrganizationAllowedHosts show
        // up to earlier callers too.
        return allowedHosts;
    }

    /**
     * The hosts the organization's web pages may open, as setOrganizationAllowedHosts keeps them.
     */
    public ArrayList<String> getOrganizationAllowedHosts() {
        return allowedHosts;
    }

    /**
     * Replaces the hosts the organization's web pages may open (from the login response).
     */
    public void setOrganizationAllowedHosts(List<String> hosts) {
        // Clearing first means a null argument leaves the organization with no allowed hosts.
        allowedHosts.clear();
        if (hosts != null) {
            allowedHosts.addAll(hosts);
        }
    }

    public HashMap<String, String> getOptions() {
        return options;
    }

    public HashMap<String, String> getAdditionalFields() {
        return additionalFields;
    }

    public boolean isSecondaryLoginDisabled() {
        return secondaryLoginDisabled;
    }

    public boolean isBiometricLoginDisabled() {
        return biometricLoginDisabled;
    }

    public boolean isHomePageAvailable() {
        return homePageAvailable;
    }

    /**
     * @return whether the organization asks the app not to prompt for a store review
     */
    public boolean isAppReviewSuppressed() {
        return appReviewSuppressed;
    }

    public boolean shouldLoadMenus() {
        return loadMenus;
    }

    @Override
    public boolean isUsernamePasswordLoginAllowed() {
        return usernamePasswordLoginAllowed;
    }

    public MyChartBrandingConfiguration getBranding() {
        // Created lazily, so a server built from XML, resources or a Parcel gets a default
        // configuration until setBranding supplies one.
        if (branding == null) {
            branding = new MyChartBrandingConfiguration();
        }
        return branding;
    }

    public void setBranding(MyChartBrandingConfiguration branding) {
        this.branding = branding;
    }

    /**
     * Exact: the whole name is the text; full word: a word of the name is the text; partial: a
     * word of the name starts with the text. Case is ignored.
     */
    public CustomerSearchRank getSearchRank(String input) {
        // Only the input is trimmed, and both sides are lower-cased with the device locale. Blank
        // input returns NO_MATCH even for an unnamed organization.
        String text = input == null ? "" : input.trim().toLowerCase(Locale.getDefault());
        String organizationName = getMyChartBrandName() == null ? "" : getMyChartBrandName().toLowerCase(Locale.getDefault());
        if (text.length() == 0) {
            return CustomerSearchRank.NO_MATCH;
        }
        if (organizationName.equals(text)) {
            return CustomerSearchRank.EXACT_MATCH;
        }
        CustomerSearchRank rank = CustomerSearchRank.NO_MATCH;
        // For the name "north clinic", "clinic" gives FULL_WORD_MATCH, "cli" gives
        // PARTIAL_WORD_MATCH and "nic" gives NO_MATCH. A full word returns at once, but a partial
        // match keeps scanning in case a later word matches fully.
        for (String word : organizationName.split("\\s+")) {
            if (word.equals(text)) {
                return CustomerSearchRank.FULL_WORD_MATCH;
            }
            if (word.startsWith(text)) {
                rank = CustomerSearchRank.PARTIAL_WORD_MATCH;
            }
        }
        return rank;
    }

    /**
     * A branded organization is read from resources each time; phonebook entries are refreshed by
     * reloading the phonebook, so there is nothing to refresh here.
     *
     * @return whether the entry changed
     */
    public boolean refreshIfNeeded(Context context) {
        return false;
    }

    //endregion getters

    //region phonebook entry

    @Override
    public int getLoginBackgroundColor(Context context) {
        // The phonebook color is used only when it parsed. Otherwise the branded resource color is
        // used, which covers the branded and custom servers too.
        return loginBgColorGiven ? loginBgColor : context.getResources().getColor(R.color.Branding_LoginBackground, null);
    }

    @Override
    public int getLoginStatusBarColor(Context context) {
        return context.getResources().getColor(R.color.Branding_StatusBarTintColor, null);
    }

    @Override
    public int getNeutralButtonColor(Context context) {
        return context.getResources().getColor(R.color.Branding_NeutralButtonColor, null);
    }

    @Override
    public int getNeutralButtonTextColor(Context context) {
        return context.getResources().getColor(R.color.Branding_NeutralButtonTextColor, null);
    }

    @Override
    public Boolean hasSupportOptions() {
        // True when any of the email address, phone number or FAQ URL is non-empty.
        return !TextFormatter.isNullOrEmpty(supportEmailAddress) || !TextFormatter.isNullOrEmpty(supportPhoneNumber) || !TextFormatter.isNullOrEmpty(faqUrl);
    }

    @Override
    public boolean hasPreloginBuild() {
        // Counts as having a prelogin build exactly when a custom login URL was given.
        return !TextFormatter.isNullOrEmpty(customLoginUrl);
    }

    @Override
    public boolean hasBiometricsSetUp(Context context) {
        // Device state is looked up by org id, so organizations with the same id share this
        // answer.
        return DeviceStore.isFingerprintEnabledFor(orgId);
    }

    @Override
    public boolean hasPasscodeSetUp() {
        return DeviceStore.hasPasscodeFor(orgId);
    }

    @Override
    public void saveUsername(String username) {
        // Stored per organization under PREF_SAVED_USERNAME plus the org id; getSavedUsername
        // returns "" once it is deleted.
        PreferenceStore.saveString(PREF_SAVED_USERNAME + orgId, username);
    }

    @Override
    public void deleteSavedUsername() {
        PreferenceStore.removePreference(PREF_SAVED_USERNAME + orgId);
    }

    @Override
    public String getSavedUsername() {
        return PreferenceStore.getString(PREF_SAVED_USERNAME + orgId, "");
    }

    @Override
    public void removeSecondaryLogin(Context context) {
        // Clears the device-side secondary login state kept for this org id.
        DeviceStore.clearDeviceState(context, orgId);
    }

    @Override
    public void setRememberUsernameSetting(boolean setting) {
        PreferenceStore.saveBoolean(PREF_REMEMBER_USERNAME + orgId, setting);
    }

    @Override
    public void deleteRememberUserSetting() {
        PreferenceStore.removePreference(PREF_REMEMBER_USERNAME + orgId);
    }

    @Override
    public boolean getRememberUsernameSetting() {
        // Reads as false when the setting was never saved or was deleted.
        return PreferenceStore.getBoolean(PREF_REMEMBER_USERNAME + orgId, false);
    }

    //endregion phonebook entry

    //region organization

    @Override
    public String getIdentifier() {
        return orgId;
    }

    /**
     * The organization's colors, from its branding configuration.
     */
    @Override
    public IPETheme getTheme() {
        // Each call builds a new theme, but all of them share the one branding configuration from
        // getBranding.
        BrandedTheme theme = new BrandedTheme();
        theme.brandingConfiguration = getBranding();
        return theme;
    }

    /**
     * The features the organization's server offers to the logged-in session (the login
     * response's AvailableYYYYFeatures flags); false before login.
     */
    @Override
    public boolean isFeatureAvailable(SupportedFeature feature) {
        // Each supported feature maps to one flag in one of the session's yearly feature sets. A
        // feature without a case here always reports false.
        switch (feature) {
            case CARETEAM_SCHEDULING:
                return Session.hasFeature2017(AuthenticateResponse.Available2017Features.CARETEAM_SCHEDULING);
            case COVID_CREDENTIALS_HOW_TO_VIDEO:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.COVID_CREDENTIALS_HOW_TO_VIDEO);
            case COVID_REGISTRY_QUERY:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.COVID_REGISTRY_QUERY);
            case COVID_STATUS:
                return Session.hasFeature2020(AuthenticateResponse.Available2020Features.COVID_STATUS);
            case COVID_STATUS_ALWAYS_ON:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.COVID_STATUS_ALWAYS_ON);
            case COVID_VACCINE_RECONCILIATION:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.COVID_VACCINE_RECONCILIATION);
            case EDUCATION:
                return Session.hasFeature2018(AuthenticateResponse.Available2018Features.EDUCATION);
            case EMMI_EDUCATION:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.EMMI_EDUCATION);
            case EXPLORE_MORE_AUDITING:
                return Session.hasFeature2020(AuthenticateResponse.Available2020Features.EXPLORE_MORE_AUDITING);
            case H2G_ACTIONS:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.H2GActions);
            case HAPPY_TOGETHER:
                return Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED);
            case HM_SCHEDULING:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.HMScheduling);
            case HOME_PAGE:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.HomePage);
            case HOW_TO_VIDEOS:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.HOW_TO_VIDEOS);
            case MARK_HMTOPIC_COMPLETE:
                return Session.hasFeature2017(AuthenticateResponse.Available2017Features.MARK_HMTOPIC_COMPLETE);
            case MOBILE_OPTIMIZED_WEB:
                return Session.hasFeature2015(AuthenticateResponse.Available2015Features.MobileOptimizedWeb);
            case MO_CONTACT_VERIFICATION:
                return Session.hasFeature2020(AuthenticateResponse.Available2020Features.MO_CONTACT_VERIFICATION);
            case MO_DIRECT_URL:
                return Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_DIRECT_URL);
            case MO_EDUCATION:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.MO_EDUCATION);
            case MO_IMMUNIZATIONS:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.MO_IMMUNIZATIONS);
            case MO_PERSONAL_INFORMATION:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.MO_PERSONAL_INFORMATION);
            case MO_SHORTCUT_PERSONALIZATION:
                return Session.hasFeature2020(AuthenticateResponse.Available2020Features.MO_SHORTCUT_PERSONALIZATION);
            case MYC3_NOTIFICATION_SETTINGS:
                return Session.hasFeature2018(AuthenticateResponse.Available2018Features.MYC3_NOTIFICATION_SETTINGS);
            case MYC3_PERSONALIZATION:
                return Session.hasFeature2017(AuthenticateResponse.Available2017Features.MYC3_PERSONALIZATION);
            case MYC3_TASK_TYPE_NOTIFICATIONS:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.MYC3_TASK_TYPE_NOTIFICATIONS);
            case MYC3_TIMEZONE_CUSTOMIZATION:
                return Session.hasFeature2018(AuthenticateResponse.Available2018Features.MYCVC_TIMEZONE_CUSTOMIZATION);
            case PANEL_APPOINTMENTS:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.PANEL_APPOINTMENTS);
            case PATIENT_CREATED_TASK:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.Patient_Created_Task);
            case PATIENT_ENTERED_FLOWSHEETS:
                return Session.hasFeature2014(AuthenticateResponse.Available2014Features.PatientEnteredFlowsheets);
            case PATIENT_FRIENDLY_NAME:
                return Session.hasFeature2016(AuthenticateResponse.Available2016Features.PATIENT_FRIENDLY_NAME);
            case PRELOGIN_COVID_STATUS:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.PRELOGIN_COVID);
            case TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS);
            case TO_DO_PERSISTENT_QUESTIONNAIRES:
                return Session.hasFeature2020(AuthenticateResponse.Available2020Features.TO_DO_PERSISTENT_QUESTIONNAIRES);
            case TO_DO_PROGRESS:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.TODO_PROGRESS);
            case TREATMENT_TEAM_2019:
                return Session.hasFeature2019(AuthenticateResponse.Available2019Features.TREATMENT_TEAM);
            case UPCOMING_ORDERS:
                return Session.hasFeature2021(AuthenticateResponse.Available2021Features.UPCOMING_ORDERS);
            default:
                return false;
        }
    }

    /**
     * The server string of that name for this organization, or "" when it sent none.
     */
    @Override
    public String getCustomString(Context context, OrganizationCustomString customString) {
        return getCustomString(context, customString, null);
    }

    /**
     * As {@link #getCustomString(Context, OrganizationCustomString)}, with each %Name% replaced by
     * the value of Name in the map.
     */
    @Override
    public String getCustomString(Context context, OrganizationCustomString customString, Map<String, String> defaultStrings) {
        // Looks up the string by the enum constant's name in this organization's custom string
        // store; a missing string becomes "".
        String value = CustomStrings.getInstance(orgId).get(customString.name());
        if (value == null) {
            value = "";
        }
        if (defaultStrings != null) {
            for (Map.Entry<String, String> entry : defaultStrings.entrySet()) {
                // Each %Key% is replaced everywhere it occurs, with a null value becoming "". For
                // example, "Open %Site%" with Site mapped to "portal" gives "Open portal".
                value = value.replace("%" + entry.getKey() + "%", entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return value;
    }

    @Override
    public void getBrandLogo(Context context, IImageLoaderListener listener, boolean isDarkBackground) {
        final String logoUrl = brandLogoUrl;
        // The URL is captured when the call is made, so a later change to the field does not
        // affect a load already started.
        ICacheableImageDataSource source = () -> logoUrl;
        ImageLoader.loadImage(context, source, listener);
    }

    @Override
    public String getUsernameHint() {
        return usernameHint;
    }

    @Override
    public String getPasswordHint() {
        return passwordHint;
    }

    //endregion organization

    //region Parcelable

    public WebServer(Parcel in) {
        // Positions 0 to 23 follow the array built in writeToParcel; both lists must change
        // together.
        String[] text = in.createStringArray();
        orgId = text[0];
        name = text[1];
        brandName = text[2];
        url = text[3];
        websiteName = text[4];
        websiteUrl = text[5];
        loginUrl = text[6];
        signupUrl = text[7];
        passwordRecoveryUrl = text[8];
        usernameRecoveryUrl = text[9];
        resetPasswordUrl = text[10];
        customLoginUrl = text[11];
        loginConfigFileUrl = text[12];
        faqUrl = text[13];
        supportEmailAddress = text[14];
        supportPhoneNumber = text[15];
        usernameLabel = text[16];
        passwordLabel = text[17];
        usernameHint = text[18];
        passwordHint = text[19];
        country = text[20];
        brandLogoUrl = text[21];
        loginImageUrl = text[22];
        samlLoginDomain = text[23];
        loginBgColor = in.readInt();
        // Seven flags in writeToParcel's order; index 6 restores loginBgColorGiven.
        boolean[] flags = in.createBooleanArray();
        secondaryLoginDisabled = flags[0];
        biometricLoginDisabled = flags[1];
        homePageAvailable = flags[2];
        loadMenus = flags[3];
        usernamePasswordLoginAllowed = flags[4];
        appReviewSuppressed = flags[5];
        loginBgColorGiven = flags[6];
        // readStringList fills the final lists in place; they are still empty on a newly built
        // object.
        in.readStringList(regions);
        in.readStringList(regionKeywords);
        in.readStringList(allowedHosts);
        // Both maps were written as serializable HashMaps, so they are cast back to that type.
        options = (HashMap<String, String>) in.readSerializable();
        additionalFields = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The string array, color, flag array, three lists and two maps must be written in exactly
        // the order the Parcel constructor reads them.
        dest.writeStringArray(new String[]{orgId, name, brandName, url, websiteName, websiteUrl, loginUrl, signupUrl,
                passwordRecoveryUrl, usernameRecoveryUrl, resetPasswordUrl, customLoginUrl, loginConfigFileUrl, faqUrl,
                supportEmailAddress, supportPhoneNumber, usernameLabel, passwordLabel, usernameHint, passwordHint, country,
                brandLogoUrl, loginImageUrl, samlLoginDomain});
        dest.writeInt(loginBgColor);
        dest.writeBooleanArray(new boolean[]{secondaryLoginDisabled, biometricLoginDisabled, homePageAvailable, loadMenus, usernamePasswordLoginAllowed, appReviewSuppressed, loginBgColorGiven});
        dest.writeStringList(regions);
        dest.writeStringList(regionKeywords);
        dest.writeStringList(allowedHosts);
        dest.writeSerializable(options);
        dest.writeSerializable(additionalFields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild organizations, and arrays of them, through the Parcel
     * constructor.
     */
    public static final Creator<WebServer> CREATOR = new Creator<WebServer>() {
        @Override
        public WebServer createFromParcel(Parcel in) {
            return new WebServer(in);
        }

        @Override
        public WebServer[] newArray(int size) {
            return new WebServer[size];
        }
    };

    //endregion Parcelable
}
