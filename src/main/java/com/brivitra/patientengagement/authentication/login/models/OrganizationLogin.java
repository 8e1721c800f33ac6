/*
 * Keeps one object per organization ID, which the login screen asks for colors, images, banner
 * text and login options. getInstance finds or creates that object in a static map, swaps in the
 * newest phonebook entry and calls ensureFullyLoaded. ensureFullyLoaded starts the theme load
 * through the hosting application and downloads and parses the login configuration XML on a
 * background thread, posting the result to the main thread. Listeners registered while a load is
 * running are told through notifyUpdated each time the theme or the configuration arrives. Until
 * data arrives, getters fall back to the phonebook entry, the default theme, fixed colors or empty
 * values.
 */
package com.brivitra.patientengagement.authentication.login.models;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.activities.SAMLLoginActivity;
import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;
import com.brivitra.patientengagement.authentication.login.models.options.LoginMethod;
import com.brivitra.patientengagement.authentication.login.utilities.LoginWebLinkUtil;
import com.brivitra.patientengagement.authentication.login.utilities.OrgLoginHelper;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One organization on the login screen: its phonebook entry, its theme (loaded through the hosting
 * application) and its login configuration file (the phonebook entry's LoginConfigFileUrl: login methods,
 * features and information banner). There is one instance per org ID; a listener hears when the theme or
 * the configuration arrives.
 */
public class OrganizationLogin {

    /**
     * The kind of the last login attempt. LoginHelper picks messages by the ordinal, so the order stays.
     */
    public enum LoginAttemptType {
        UsernamePassword,
        Biometric,
        Passcode,
        Token
    }

    /**
     * Keyed by org ID and reached only under getInstance's class lock, so two entries with the
     * same ID share one instance.
     */
    private static final Map<String, OrganizationLogin> s_instances = new HashMap<>();

    /**
     * Not final: getInstance replaces it with the latest entry for the same org ID, so every
     * getter reads the newest entry.
     */
    private IAuthenticationComponentAPI.IPhonebookEntry _phonebookEntry;
    private final Context _context;
    private LoginAttemptType _lastAttemptType = LoginAttemptType.UsernamePassword;
    private IPETheme _theme;
    /**
     * Together with _themeLocale, this records which locale the current theme belongs to; a later
     * call with another locale loads the theme again.
     */
    private boolean _themeLoaded;
    private boolean _themeLoading;
    private String _themeLocale;
    private LoginConfigurationFile _configuration;
    /**
     * Loaded means the attempt has finished, not that it succeeded: _configuration can still be
     * null after a missing URL or a failed download.
     */
    private boolean _configurationLoading;
    private boolean _configurationLoaded;
    /** Every listener that asked while a load was running; each hears of every arrival. */
    private final Set<OrgLoginHelper.OnOrgUpdatedListener> _listeners = new LinkedHashSet<>();

    private OrganizationLogin(Context context, IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry) {
        // Holding the application context rather than the caller's keeps the static map from
        // retaining an activity.
        _context = context.getApplicationContext();
        _phonebookEntry = phonebookEntry;
    }

    /**
     * The lookup and the insert happen under one lock, so two callers asking for the same org ID
     * at once get the same instance.
     */
    public static synchronized OrganizationLogin getInstance(Context context, IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry,
                                                             String locale, OrgLoginHelper.OnOrgUpdatedListener listener) {
        OrganizationLogin org = s_instances.get(phonebookEntry.getOrgId());
        if (org == null) {
            org = new OrganizationLogin(context, phonebookEntry);
            s_instances.put(phonebookEntry.getOrgId(), org);
        } else {
            // An existing instance keeps its loaded theme and configuration; only its entry is
            // refreshed.
            org._phonebookEntry = phonebookEntry;
        }
        // Runs for new and existing instances alike, so every call registers its listener and
        // starts whatever is still missing.
        org.ensureFullyLoaded(context, locale, listener);
        return org;
    }

    /**
     * Starts loading whatever of the theme (for the given locale) and the login configuration is not loaded
     * yet; the listener hears of each once it has arrived.
     */
    public void ensureFullyLoaded(Context context, String locale, final OrgLoginHelper.OnOrgUpdatedListener listener) {
        if (listener != null) {
            _listeners.add(listener);
        }
        // Example: the theme was loaded for "en-US" and the call asks for "es-ES", so the locales
        // differ and a reload starts. While any theme load is running, no second load starts, even
        // for a different locale, and the listener only hears the running one.
        if ((!_themeLoaded || !StringUtils.isEqual(locale, _themeLocale)) && !_themeLoading) {
            IAuthenticationComponentHostingApplication app = IAuthenticationComponentHostingApplication.getInstance();
            if (app != null) {
                _themeLoading = true;
                // The locale is recorded before the result arrives, so a repeat call with the same
                // locale during the load does not request it again.
                _themeLocale = locale;
                app.loadThemeForServer(_phonebookEntry, false, locale, new IAuthenticationComponentHostingApplication.IThemeListener() {
                    @Override
                    public void onThemeLoaded(IPETheme theme) {
                        _theme = theme;
                        _themeLoading = false;
                        _themeLoaded = true;
                        notifyUpdated();
                    }

                    // _theme is left as it was, so getTheme returns any theme loaded earlier, or
                    // else the default theme.
                    @Override
                    public void onThemeFailed() {
                        // The default theme is used from now on.
                        _themeLoading = false;
                        _themeLoaded = true;
                        notifyUpdated();
                    }
                });
            }
        }
        // The configuration does not depend on locale and is attempted once per instance; once
        // loaded, even as null, it is not fetched again.
        if (!_configurationLoaded && !_configurationLoading) {
            final String url = _phonebookEntry.getLoginConfigFileUrl();
            if (StringUtils.isNullOrWhiteSpace(url)) {
                // With no URL the load finishes at once with a null configuration, so getters
                // return empty lists and no banner.
                _configurationLoaded = true;
            } else {
                _configurationLoading = true;
                // The handler targets the main looper whatever thread calls in, so the fields
                // below and the listener calls always change on the main thread.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    // The network and parsing work stays off the main thread; any failure arrives
                    // here as null.
                    final LoginConfigurationFile configuration = downloadConfiguration(url);
                    mainHandler.post(() -> {
                        _configuration = configuration;
                        _configurationLoading = false;
                        _configurationLoaded = true;
                        notifyUpdated();
                    });
                }).start();
            }
        }
        // Nothing left to wait for: a listener kept now would only be held, never told.
        if (!_themeLoading && !_configurationLoading) {
            _listeners.clear();
        }
    }

    private void notifyUpdated() {
        // Iterating over a copy lets a listener register further listeners, through
        // ensureFullyLoaded, without a ConcurrentModificationException.
        for (OrgLoginHelper.OnOrgUpdatedListener listener : new ArrayList<>(_listeners)) {
            listener.onOrgUpdated(this);
        }
        // If the theme arrives while the configuration is still downloading, the listeners are
        // kept and called a second time when the configuration arrives.
        if (!_themeLoading && !_configurationLoading) {
            _listeners.clear();
        }
    }

    /**
     * Returns the parsed file only for a 2xx response; any other status, a timeout (30 s to
     * connect, 30 s per read), an I/O error or a parse error yields null.
     */
    private static LoginConfigurationFile downloadConfiguration(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Example: a 404 or a 500 returns null before the body is read.
            if (connection.getResponseCode() < 200 || connection.getResponseCode() >= 300) {
                return null;
            }
            try (InputStream stream = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the pull parser detect it from the XML declaration or the
                // byte order mark.
                parser.setInput(stream, null);
                // nextTag skips the prolog and whitespace, so parseXML starts on the root
                // element's start tag.
                parser.nextTag();
                LoginConfigurationFile configuration = new LoginConfigurationFile();
                configuration.parseXML(parser);
                return configuration;
            }
        } catch (Exception e) {
            // Without a configuration file the card offers username/password and the phonebook's options.
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return and the exception path.
                connection.disconnect();
            }
        }
    }

    public IAuthenticationComponentAPI.IPhonebookEntry getPhonebookEntry() {
        return _phonebookEntry;
    }

    public String getOrgId() {
        return _phonebookEntry.getOrgId();
    }

    public LoginAttemptType getLastAttemptType() {
        return _lastAttemptType;
    }

    public void setLastAttemptType(LoginAttemptType lastAttemptType) {
        _lastAttemptType = lastAttemptType;
    }

    public String getUsernameText(Context context) {
        String text = _phonebookEntry.getUsernameText();
        // A null or blank entry text falls back to the localized hint resource.
        return StringUtils.isNullOrWhiteSpace(text) ? context.getString(R.string.Branding_Login_UsernameHint) : text;
    }

    public String getPasswordText(Context context) {
        String text = _phonebookEntry.getPasswordText();
        return StringUtils.isNullOrWhiteSpace(text) ? context.getString(R.string.Branding_Login_PasswordHint) : text;
    }

    /**
     * True once the organization's theme has arrived (or failed, leaving the default theme).
     */
    public boolean hasBrandingData() {
        return _themeLoaded;
    }

    /**
     * Prefers the organization's theme; otherwise it uses the default theme from the component
     * API, and returns null when that API is not registered.
     */
    private IPETheme getTheme() {
        if (_theme != null) {
            return _theme;
        }
        IMyChartRefComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        return api != null ? api.getDefaultTheme() : null;
    }

    /**
     * defaultColor applies only when there is no theme at all, not when a theme lacks that color.
     */
    private int getBrandedColor(IPETheme.BrandedColor brandedColor, int defaultColor) {
        IPETheme theme = getTheme();
        return theme != null ? theme.getBrandedColor(_context, brandedColor) : defaultColor;
    }

    public int getPrimaryColor() {
        return getBrandedColor(IPETheme.BrandedColor.TINT_COLOR, Color.DKGRAY);
    }

    public int getLinkColor() {
        return getBrandedColor(IPETheme.BrandedColor.LINK_COLOR, Color.BLUE);
    }

    public int getPositiveButtonColor() {
        return getBrandedColor(IPETheme.BrandedColor.LOGIN_BUTTON_COLOR, Color.DKGRAY);
    }

    public int getPositiveButtonTextColor() {
        return getBrandedColor(IPETheme.BrandedColor.LOGIN_BUTTON_TEXT_COLOR, Color.WHITE);
    }

    public int getBannerWarningColor() {
        return getBrandedColor(IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR, Color.YELLOW);
    }

    public int getBannerInformationalColor() {
        return getBrandedColor(IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR, Color.LTGRAY);
    }

    public int getNeutralButtonColor() {
        // These colors come from the phonebook entry rather than the theme, so they are available
        // before the theme arrives.
        return _phonebookEntry.getNeutralButtonColor(_context);
    }

    public int getNeutralButtonTextColor() {
        return _phonebookEntry.getNeutralButtonTextColor(_context);
    }

    public int getBackgroundColor() {
        return _phonebookEntry.getLoginBackgroundColor(_context);
    }

    public int getStatusBarColor() {
        return _phonebookEntry.getLoginStatusBarColor(_context);
    }

    /**
     * The theme's background image, or null when it has none.
     */
    public ICacheableImageDataSource getBackgroundImage() {
        IPETheme theme = getTheme();
        // The URL is captured at call time, so the returned source keeps it even if the theme
        // changes later.
        final String url = theme != null ? theme.getBackgroundImageUrl() : null;
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return null;
        }
        return new ICacheableImageDataSource() {
            @Override
            public String getImageURL() {
                return url;
            }
        };
    }

    public IImageDataSource getOrgLogo(Context context) {
        // Unlike getBackgroundImage, this has no blank check: a source is returned even when the
        // entry has no logo URL.
        final String url = _phonebookEntry.getOrgLoginLogoUrl();
        return new ICacheableImageDataSource() {
            @Override
            public String getImageURL() {
                return url;
            }
        };
    }

    public List<LoginMethod> getLoginMethods() {
        // A fresh empty list is returned while the configuration is missing or lacks the section;
        // otherwise the configuration's own list is returned.
        if (_configuration == null || _configuration.getLoginMethods() == null) {
            return new ArrayList<>();
        }
        return _configuration.getLoginMethods().getMethods();
    }

    public List<LoginFeature> getLoginFeatures() {
        if (_configuration == null || _configuration.getFeatures() == null) {
            return new ArrayList<>();
        }
        return _configuration.getFeatures().getFeatures();
    }

    /**
     * The configuration file names no support options of its own; the support options come from the
     * phonebook entry (FAQ, phone, email).
     */
    public List<LoginFeature> getSupportFeatures() {
        return new ArrayList<>();
    }

    public boolean hasSupportOptions() {
        // Boolean.TRUE.equals treats a null result from the entry as false.
        return Boolean.TRUE.equals(_phonebookEntry.hasSupportOptions()) || !getSupportFeatures().isEmpty();
    }

    /**
     * Whether the card can offer a way of logging in besides username and password: biometrics or a
     * passcode set up on this device, or a login method of the organization.
     */
    public boolean areOtherLoginMethodsAvailable(Context context) {
        // Device setup is checked first. Example: a configuration whose only methods are ones
        // SAMLLoginActivity excludes, on a device with neither biometrics nor a passcode, returns
        // false.
        if (_phonebookEntry.hasBiometricsSetUp(context) || _phonebookEntry.hasPasscodeSetUp()) {
            return true;
        }
        for (LoginMethod method : getLoginMethods()) {
            if (!SAMLLoginActivity.isExcludedMethod(method)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasInfoBanner() {
        // A banner counts only when its short text is not blank; a banner with only long text is
        // treated as absent.
        return _configuration != null && _configuration.getInfoBanner() != null
                && !StringUtils.isNullOrWhiteSpace(_configuration.getInfoBanner().getShortText());
    }

    public String getInfoBannerText(Context context) {
        // Returns "" rather than null when there is no banner.
        return hasInfoBanner() ? _configuration.getInfoBanner().getShortText() : "";
    }

    public String getInfoBannerLongText() {
        return hasInfoBanner() ? _configuration.getInfoBanner().getLongText() : null;
    }

    public boolean isBannerWarning() {
        if (!hasInfoBanner()) {
            return false;
        }
        Banner.BannerType type = _configuration.getInfoBanner().getBannerType();
        // Only ALERT, WARNING and WEATHER count as warnings; every other type, including UNKNOWN,
        // is informational.
        return type == Banner.BannerType.ALERT || type == Banner.BannerType.WARNING || type == Banner.BannerType.WEATHER;
    }

    /**
     * Whether the information banner has a long text to show behind its "more" link.
     */
    public boolean hasMoreInfo() {
        return hasInfoBanner() && !StringUtils.isNullOrWhiteSpace(_configuration.getInfoBanner().getLongText());
    }

    public String getMoreInfoEpicHttp() {
        // The same constant for every organization; the text it leads to comes from
        // getInfoBannerLongText.
        return LoginWebLinkUtil.LONG_TEXT_LINK;
    }
}
